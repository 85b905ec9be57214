/*
 * Pairs a tag number with a name and description; the constructor keeps only those three
 * arguments, and toString prints tag and name tab-separated.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

final class TagName  {
	String name;
	int tag;
	String description;
	
	public TagName( RecordParser parser,String name, int tag, int length, int kind, int flags, int attId, String description) {
		this.name = name;
		this.tag = tag;
		this.description = description;
	}
	
	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("\tTag ");buf.append(tag);
		buf.append("\tName ");buf.append(name);
		return buf.toString(); 
	}
}
