/*
 * Walks a byte-limited run of tagged fields. Each pass reads a one-byte tag and a two-byte length,
 * then lets create pick a typed Attribute for the tag. That Attribute reads its own body through
 * the input, remaining and position fields it shares with this parser. Text fields are decoded
 * here, and every other kind supplies its own valueText. Non-empty results go into a map keyed by
 * display name.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import pl.rentazo.netraad.diagraad.ecg.EndianInputStream;

/**
 * Reads the tagged header fields of SCP-ECG Section 1 (tag byte, two-byte length, body) up to the
 * terminator tag 255, and keeps each field's text under its tag name.
 */
public final class RecordParser {

	/**
	 * The index equals the tag number, so tag 0 is LastName and tag 35 is FreeTextMedicalHistory,
	 * and tagName can look names up directly.
	 */
	private static final String[] NAMES = { "LastName", "FirstName", "PatientIdentificationNumber",
			"SecondLastName", "Age", "DateOfBirth", "Height", "Weight", "Sex", "Race", "Drugs",
			"SystolicBloodPressure", "DiastolicBloodPressure", "DiagnosisOrReferralIndication",
			"AcquiringDeviceID", "AnalyzingDeviceID", "AcquiringInstitutionDescription",
			"AnalyzingInstitutionDescription", "AcquiringDepartmentDescription",
			"AnalyzingDepartmentDescription", "ReferringPhysician", "LatestConfirmingPhysician",
			"TechnicianDescription", "RoomDescription", "StatCode", "DateOfAcquisition",
			"TimeOfAcquisition", "BaselineFilter", "LowPassFilter", "FilterBitMap", "FreeTextField",
			"ECGSequenceNumber", "MedicalHistoryCodes", "ElectrodeConfigurationCode", "DateTimeZone",
			"FreeTextMedicalHistory" };

	/**
	 * Shared with Attribute.readBody, which reads each body from input and moves remaining and
	 * position by the body length.
	 */
	EndianInputStream input;
	int remaining;
	int position;
	private TagName[] tags = new TagName[NAMES.length];
	private Map<String, String> values = new HashMap<String, String>();

	public RecordParser( EndianInputStream input, int length ) {
		this.input = input;
		this.remaining = length;
		for ( int i = 0; i < NAMES.length; i++ ){
			tags[i] = new TagName( this, NAMES[i], i, 0, 0, 0, i, NAMES[i] );
		}
	}

	String tagName( int tag ) {
		// Tags past the table get a generated name, so tag 40 gives Tag40; tags come from an
		// unsigned byte, so they are never negative.
		return tag < tags.length ? tags[tag].name : "Tag" + tag;
	}

	/** Reads all fields and returns tag name to value text. */
	public Map<String, String> parse() throws IOException {
		// Each field needs a three-byte header, so one or two trailing bytes are left unread.
		while ( remaining >= 3 ){
			int tag = input.readUnsignedByte();
			int length = input.readUnsignedShort();
			position += 3; remaining -= 3;
			Attribute att = create( tag, length );
			// The body is read before the terminator check, so a terminator's body is consumed
			// too.
			att.readBody();
			if ( att.isTerminator() ){ break; }
			String text;
			if ( att instanceof TextValue ){
				// ISO-8859-1 maps one byte to one char; NUL padding is removed and whitespace
				// trimmed, so a field of pure padding becomes empty.
				text = att.value == null ? "" : new String( att.value, "ISO-8859-1" ).replace( "\0", "" ).trim();
			}else{
				text = att.valueText();
			}
			// Empty text is dropped, and a repeated tag overwrites the earlier text under the same
			// name.
			if ( text.length() > 0 ){ values.put( tagName( tag ), text ); }
		}
		return values;
	}

	/**
	 * Tags without a case, such as 11, 12, 255 or anything above 35, become a plain Attribute
	 * whose text is the body in hex.
	 */
	private Attribute create( int tag, int length ) {
		switch ( tag ){
		case 0: case 1: case 2: case 3: case 13: case 16: case 17: case 18: case 19: case 20:
		case 21: case 22: case 23: case 30: case 31: case 35:
			return new TextValue( this, tag, length );
		case 4:
			return new IndexedCode( this, tag, length, new String[] { "", "Y", "M", "W", "D", "H" } );
		case 6:
			return new IndexedCode( this, tag, length, new String[] { "", "cm", "in", "mm" } );
		case 7:
			return new IndexedCode( this, tag, length, new String[] { "", "kg", "g", "lb", "oz" } );
		case 5: case 25:
			return new VersionNumber( this, tag, length );
		case 26:
			return new TimeValue( this, tag, length );
		case 8:
			return new IndexedLabel( this, tag, length, new String[] { "U", "M", "F" } );
		case 9:
			return new IndexedLabel( this, tag, length, new String[] { "U", "Caucasian", "Black", "Oriental" } );
		case 24:
			return new IndexedLabel( this, tag, length, new String[] { "Routine", "Emergency" } );
		case 10:
			return new VersionTriple( this, tag, length );
		case 32:
			return new CodeTable( this, tag, length );
		case 14: case 15:
			return new DeviceInfo( this, tag, length );
		case 33:
			return new DualIndexLabel( this, tag, length, new String[0], new String[0] );
		case 34:
			return new OffsetIndex( this, tag, length );
		default:
			return new Attribute( this, tag, length );
		}
	}
}
