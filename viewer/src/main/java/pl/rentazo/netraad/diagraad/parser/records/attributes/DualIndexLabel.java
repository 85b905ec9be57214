/*
 * Reads a two-byte attribute body as two unsigned indexes and prints each one next to its label
 * from the matching caller-supplied list. readBody moves the shared parser's position forward and
 * lowers its remaining count by each byte it takes, and valueText and toString then format the
 * stored indexes.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

/**
 * Two one-byte indexes, each looked up in its own label list. Only a two-byte body fills them.
 */
final class DualIndexLabel extends Attribute {
	
	private int firstIndex;
	private int secondIndex;
	private String[] firstLabels;
	private String[] secondLabels;
	private RecordParser parser;
	
	public DualIndexLabel( RecordParser parser, int tag, int length, String[] firstLabels, String[] secondLabels ) {
		super( parser );
		this.parser = parser;
		this.tag = tag;
		this.length = length;
		this.firstLabels = firstLabels;
		this.secondLabels = secondLabels;
	}

	@Override
	protected final void readBody() throws IOException {
		// Any other positive length is copied raw into value, so both indexes stay 0 and valueText
		// still shows entry 0 of each list when that list is non-empty. A zero or negative length
		// reads nothing.
		if ( length == 2){
			firstIndex     = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
			secondIndex    = parser.input.readUnsignedByte(); parser.position += 1;  parser.remaining -= 1;
		}else if ( length > 0){
			value          = new byte[ length ]; 
			parser.input.readFully( value,0,length );
			parser.remaining -=  length;
			parser.position += length;
		}
	}

	@Override
	protected final String valueText() {
		StringBuffer buf = new StringBuffer();
		buf.append(firstIndex);
		buf.append(" [");
		// Indexes are unsigned, so only the upper bound is checked. With three second labels,
		// index 7 prints "7 [Unrecognized]".
		buf.append( firstIndex < firstLabels.length ?  firstLabels[ firstIndex ]:"Unrecognized" );
		buf.append("], ");
		buf.append(secondIndex);
		buf.append(" [");
		buf.append( secondIndex < secondLabels.length ?  secondLabels[ secondIndex ]:"Unrecognized" );
		buf.append("]");
		return buf.toString();
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append( super.toString());
		buf.append(" <");
		buf.append( valueText() );
		// The closing bracket is followed by a trailing space.
		buf.append("> ");
		return buf.toString();
	}

}
