/*
 * Reads its body as raw bytes through the inherited readBody and prints them as text with the
 * platform default charset.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

final class TextValue extends Attribute {

	public TextValue( RecordParser parser, int tag, int length ) {
		super( parser, tag, length );
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <");
		buf.append( value == null ? "":new String(value ) );
		buf.append(">");
		return buf.toString();
	}
	
}
