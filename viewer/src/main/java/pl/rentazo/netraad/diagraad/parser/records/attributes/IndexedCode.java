/*
 * Decodes a three-byte body into a two-byte code and a one-byte index into a caller-supplied label
 * array, and shows the code followed directly by the chosen label.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class IndexedCode extends Attribute {

	private int code;
	private int index;
	private String[] labels;
	private RecordParser parser;

	public IndexedCode( RecordParser parser, int tag, int length, String[] labels ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;	
		this.labels = labels;
	}

	@Override
	protected final void readBody() throws IOException {
		// Only a length of exactly 3 is decoded; any other positive length is kept raw in value
		// and code and index stay 0.
		if ( length == 3){
			code    = parser.input.readUnsignedShort(); parser.position += 2;  parser.remaining -= 2;
			index   = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
		}else if ( length > 0){
			value   = new byte[ length ]; 
			parser.input.readFully( value,0,length );
			parser.remaining -=  length;
			parser.position += length;
		}
	}

	@Override
	protected final String valueText() {
		StringBuffer buf = new StringBuffer();
		buf.append(code);
		// An index at or past the array length shows "U"; for example code 12 with index 5 and
		// three labels gives "12U".
		buf.append(index < labels.length  ? labels[ index ]:"U" );
		return buf.toString();
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <");
		buf.append( valueText() );
		buf.append(">");
		return buf.toString();
	}

}
