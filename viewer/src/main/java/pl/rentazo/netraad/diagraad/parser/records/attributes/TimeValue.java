package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

/**
 * Three one-byte parts printed as a:b:c. Only a body of exactly three bytes fills them.
 */
final class TimeValue extends Attribute {

	private int first;
	private int second;
	private int third;
	private RecordParser parser7;

	public TimeValue( RecordParser parser, int tag, int length ) {
		super( parser );
		parser7 = parser;
		this.tag = tag;
		this.length = length;		
	}

	@Override
	protected final void readBody() throws IOException {
		if ( length == 3){
			first    = parser7.input.readUnsignedByte(); parser7.position += 1;  parser7.remaining -= 1;
			second       = parser7.input.readUnsignedByte(); parser7.position += 1;  parser7.remaining -= 1;
			third      = parser7.input.readUnsignedByte(); parser7.position += 1;  parser7.remaining -= 1;
		}else if ( length > 0){
			value      = new byte[ length ]; 
			parser7.input.readFully( value,0,length );
			parser7.remaining -=  length;
			parser7.position += length;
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
		buf.append(first);
		buf.append(":");
		buf.append(second);
		buf.append(":");
		buf.append(third);
		buf.append(">");
		return buf.toString();
	}
}
