/*
 * Decodes up to three one-byte parts from an attribute body, keeping the rest raw, and prints them
 * comma-separated with the leftover in hex.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class VersionTriple extends Attribute  {
	
	private int first;
	private int second;
	private int third;
	private RecordParser parser;

	public VersionTriple( RecordParser parser, int tag, int length ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;
	}

	@Override
	protected final void readBody() throws IOException {
		// Parts are filled in order while bytes remain: length 2 sets first and second and leaves
		// third 0; length 5 reads all three parts and stores two bytes in value.
		int x = length;
		if ( x > 0){ 
			first   = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			x-=1;
		}
		
		if ( x > 0){
			second   = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			x-=1;
		}

		if ( x > 0){
			third = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			x-=1;
		}
		
		if ( x > 0){
			value      = new byte[ x ]; 
			parser.input.readFully( value,0,x );
			parser.remaining -=  x;
			parser.position += x;
		}
	}

	@Override
	protected final String valueText() {
		StringBuffer buf = new StringBuffer();
		// The trailing comma after third is printed even when value is null and nothing follows.
		buf.append(first);buf.append(",");
		buf.append(second);buf.append(",");
		buf.append(third);buf.append(",");
		buf.append(value == null ? "":HexFormat.toHex(value ) );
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
