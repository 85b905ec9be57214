/*
 * Models one tagged attribute read from a RecordParser's input, with subclasses overriding
 * readBody and valueText to decode their own layouts. Every body read advances parser.position and
 * lowers parser.remaining by the bytes consumed.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

class Attribute {
	protected int tag;
	protected int length;
	protected byte[] value;
	private RecordParser parser;
	
	public Attribute( RecordParser parser) {
		this.parser = parser;
	}

	public Attribute( RecordParser parser, int tag, int length ) {
		this.parser = parser;
		this.tag = tag;
		this.length = length;
	}
	
	/**
	 * Zero or negative length reads nothing and leaves value null, which valueText turns into an
	 * empty string.
	 */
	protected void readBody() throws IOException {
		if (length > 0) {
			value = new byte[length];
			parser.input.readFully(value, 0, length);
			parser.remaining -= length;
			parser.position += length;
		}
	}

	protected final boolean isTerminator() {
	      if ( tag == 0xFF ) { return true; }
	      return false;
	}
	
	protected String valueText() {
		if ( value == null){ return ""; }
		return HexFormat.toHex( value );
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( parser.tagName(tag) );
		buf.append(" Length=");
		buf.append(length);
		return buf.toString();
	}
	
}
