/*
 * Decodes an attribute body as a signed two-byte offset and an unsigned two-byte index, keeping
 * any remaining bytes raw, and prints all three.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class OffsetIndex extends Attribute {

	private int offset;
	private int index;
	private RecordParser parser;
	
	public OffsetIndex( RecordParser parser, int tag, int length ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;		
	}

	@Override
	protected final void readBody() throws IOException {
		// Each field is read only when two bytes remain, so length 3 gives an offset, index 0 and
		// one raw byte, while length 1 gives just one raw byte.
		int x = length;
		if ( x >= 2){
			// readShort keeps the sign, so the offset can be negative.
			offset   = parser.input.readShort(); parser.position += 2;  parser.remaining -= 2;
			x-=2;
		}
		if ( x >= 2){
			index         = parser.input.readUnsignedShort(); parser.position += 2;  parser.remaining -= 2;
			x-=2;
		}
		if ( x > 0){
			value      = new byte[ x ]; 
			parser.input.readFully( value,0,x );
			parser.remaining -=  x;
			parser.position += x;
		}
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

	@Override
	protected final String valueText() {
		StringBuffer buf = new StringBuffer();
		buf.append("offset=");buf.append(offset);
		buf.append(", index=");buf.append(index);
		buf.append(", <");
		buf.append( value == null ? "":new String(value ) );
		buf.append(">");
		return buf.toString();
	}
}
