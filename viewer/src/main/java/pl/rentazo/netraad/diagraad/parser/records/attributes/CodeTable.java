/*
 * Decodes an attribute body as one unsigned leading code byte followed by raw bytes, and renders
 * them as a comma-separated list.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class CodeTable extends Attribute {

	private int leadingCode;
	private RecordParser parser;
	
	public CodeTable( RecordParser parser, int tag, int length ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;		
	}

	@Override
	protected final void readBody() throws IOException {
		// x counts body bytes not yet read; for length 4 the leading byte leaves x=3, so three raw
		// bytes land in value.
		int x = length;
		if ( x > 0){ 
			leadingCode   = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			x-=1;
		}
		if ( x > 0){
			value         = new byte[ x ]; 
			parser.input.readFully( value,0,x );
			parser.remaining -=  x;
			parser.position += x;
		}
	}

	@Override
	protected final String valueText() {
		StringBuffer buf = new StringBuffer();
		// With length 1 value stays null, so the leading code is not shown.
		if ( value != null){
			buf.append(leadingCode);
			for ( int i=0; i < value.length; i++){
				buf.append(",");
				buf.append(value[i]);
			}
		}
		return buf.toString();
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <codeTable=");
		buf.append( valueText() );
		buf.append(">");
		return buf.toString();
	}

}
