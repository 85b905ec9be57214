/*
 * Reads a three-byte attribute body as three unsigned parts and formats them as colon-separated
 * numbers. Each read keeps the shared parser's position and remaining count in step with the bytes
 * taken.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

/**
 * Three one-byte parts printed as a:b:c. Only a body of exactly three bytes fills them.
 */
final class TimeValue extends Attribute {

	private int first;
	private int second;
	private int third;
	private RecordParser parser;

	public TimeValue( RecordParser parser, int tag, int length ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;		
	}

	@Override
	protected final void readBody() throws IOException {
		// Other positive lengths go raw into value and leave all three parts at 0, so the
		// attribute then prints as 0:0:0.
		if ( length == 3){
			first    = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			second       = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			third      = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
		}else if ( length > 0){
			value      = new byte[ length ]; 
			parser.input.readFully( value,0,length );
			parser.remaining -=  length;
			parser.position += length;
		}
	}

	@Override
	protected final String valueText() {
		// The parts are not zero-padded, so 9, 5, 3 prints as "9:5:3".
		StringBuffer buf = new StringBuffer();
		buf.append(first);
		buf.append(":");
		buf.append(second);
		buf.append(":");
		buf.append(third);
		return buf.toString();
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <");
		// toString builds the same a:b:c text itself rather than calling valueText, so a change to
		// one format must be made in both places.
		buf.append(first);
		buf.append(":");
		buf.append(second);
		buf.append(":");
		buf.append(third);
		buf.append(">");
		return buf.toString();
	}
}
