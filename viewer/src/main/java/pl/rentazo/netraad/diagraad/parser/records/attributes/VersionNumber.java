/*
 * Decodes a four-byte version as a two-byte first part and two one-byte parts, showing it
 * slash-separated in toString and as a compact digit string in valueText.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class VersionNumber extends Attribute {
	
	private int first;
	private int second;
	private int third;
	private RecordParser parser;

	public VersionNumber( RecordParser parser, int tag, int length ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;		
	}

	@Override
	protected final void readBody() throws IOException {
		// Only length 4 is decoded; any other positive length goes raw into value and the parts
		// stay 0, which reads as unspecified.
		if ( length == 4){
			first      = parser.input.readUnsignedShort(); parser.position += 2;  parser.remaining -= 2;
			second     = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			third      = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
		}else if ( length > 0){
			value      = new byte[ length ]; 
			parser.input.readFully( value,0,length );
			parser.remaining -=  length;
			parser.position += length;
		}
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <");
		buf.append(first);
		buf.append("/");
		buf.append(second);
		buf.append("/");
		buf.append(third);
		buf.append(">");
		buf.append(third==0 && second == 0 && first == 0 ? " Unspecified":"");
		return  buf.toString();
	}

	@Override
	protected final String valueText() {
		// Each minor part is padded to two digits, so 3/2/15 becomes "30215"; parts of 100 or more
		// are not cut, and all-zero gives "-".
		if ( first == 0 && second == 0 && third == 0 ){ return "-"; }
		StringBuilder b = new StringBuilder(10);
		b.append(first);
		String s = String.valueOf( second );
		if ( s.length() == 1){ s = "0" +s; }
		b.append(s);
		s = String.valueOf( third );
		if ( s.length() == 1){ s = "0" +s; }
		b.append(s);
		return b.toString();
	}

}
