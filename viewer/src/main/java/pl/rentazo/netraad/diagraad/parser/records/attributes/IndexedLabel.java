/*
 * Decodes a one-byte body as an index into a caller-supplied label array and shows the matching
 * label.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class IndexedLabel extends Attribute {

	private int selected;
	private String[] labels;
	private RecordParser parser;
	
	public IndexedLabel( RecordParser parser, int tag, int length, String[] labels ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;
		this.labels = labels;
	}

	@Override
	protected final void readBody() throws IOException {
		// Only length 1 is decoded; other positive lengths go raw into value and selected stays 0,
		// so labels[0] is shown if the array is non-empty.
		if ( length == 1 ){
			selected  = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
		}else if ( length > 0){
			value     = new byte[ length ]; 
			parser.input.readFully( value,0,length );
			parser.remaining -=  length;
			parser.position += length;
		}
	}

	@Override
	protected final String valueText() {
		// Indexes at or past the array length, such as 4 with four labels, give "U".
		if ( selected < labels.length ){ return labels[ selected ]; }
		return "U";
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <");
		buf.append( valueText() );
		buf.append("> ");
		return buf.toString();
	}
}
