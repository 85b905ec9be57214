/*
 * Decodes a fixed-layout device description from an attribute body: readBody pulls the fields in
 * stream order, and valueText lays them out as name=value pairs, which toString wraps after the
 * tag name and length. Bytes the layout does not use end up in value. Each read moves
 * parser.position up and parser.remaining down by the same count.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

import java.io.IOException;

final class DeviceInfo extends Attribute {

	private int institutionNumber;
	private int departmentNumber;
	private int deviceId;
	private int deviceType;
	private int manufacturerCode;
	private int protocolRevisionLevel;
	private int protocolCompatibilityLevel;
	private int languageSupportCode;
	private int capabilitiesCode;
	private int mainsFrequency;
	private int analysingProgramRevisionNumberLength;

	private byte[] identifier;
	private byte[] modelDescription;
	private byte[] analysingProgramRevisionNumber;

	private RecordParser parser;

	public DeviceInfo(RecordParser parser, int tag, int length) {
		super(parser);
		this.parser = parser;
		this.tag = tag;
		this.length = length;
	}

	@Override
	protected final void readBody() throws IOException {
		// x tracks body bytes left. The fixed fields take 2+2+2+1+1+6+1+1+1+1+1+16+1 = 36 bytes,
		// hence the 36 threshold; below it none are parsed and the whole body is kept raw in
		// value.
		int x = length;
		if (x >= 36) {
			institutionNumber = parser.input.readUnsignedShort();
			parser.position += 2;
			parser.remaining -= 2;
			x -= 2;

			departmentNumber = parser.input.readUnsignedShort();
			parser.position += 2;
			parser.remaining -= 2;
			x -= 2;

			deviceId = parser.input.readUnsignedShort();
			parser.position += 2;
			parser.remaining -= 2;
			x -= 2;

			deviceType = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			manufacturerCode = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			// Six raw bytes, later shown through new String with the platform default charset.
			modelDescription = new byte[6];
			parser.input.readFully(modelDescription, 0, 6);
			parser.remaining -= 6;
			parser.position += 6;
			x -= 6;

			protocolRevisionLevel = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			protocolCompatibilityLevel = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			languageSupportCode = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			capabilitiesCode = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			mainsFrequency = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			// Sixteen raw bytes kept in identifier; valueText does not print them.
			identifier = new byte[16];
			parser.input.readFully(identifier, 0, 16);
			parser.remaining -= 16;
			parser.position += 16;
			x -= 16;

			// A one-byte count that sizes the revision-number block read next; those bytes come
			// out of x too. For example length 40 with count 4 leaves x=0, so value stays null.
			analysingProgramRevisionNumberLength = parser.input.readUnsignedByte();
			parser.position += 1;
			parser.remaining -= 1;
			--x;

			if (analysingProgramRevisionNumberLength > 0) {
				analysingProgramRevisionNumber = new byte[analysingProgramRevisionNumberLength];
				parser.input.readFully(analysingProgramRevisionNumber, 0, analysingProgramRevisionNumberLength);
				parser.remaining -= analysingProgramRevisionNumberLength;
				parser.position += analysingProgramRevisionNumberLength;
				x -= analysingProgramRevisionNumberLength;
			}

		}

		// Leftover bytes past the parsed fields, or the whole body when length is under 36, are
		// stored raw in value.
		if (x > 0) {
			value = new byte[x];
			parser.input.readFully(value, 0, x);
			parser.remaining -= x;
			parser.position += x;
		}
	}

	@Override
	protected final String valueText() {
		// Hex is used for the protocol compatibility, language and capability codes; other numbers
		// print in decimal. Fields not parsed print as 0 and byte arrays as empty text.
		StringBuffer buf = new StringBuffer();
		buf.append("institutionNumber=");
		buf.append(institutionNumber);
		buf.append(", departmentNumber=");
		buf.append(departmentNumber);
		buf.append(", deviceID=");
		buf.append(deviceId);
		buf.append(", deviceType=");
		buf.append(deviceType);
		buf.append(", manufacturerCode=");
		buf.append(manufacturerCode);
		buf.append(", modelDescription=");
		buf.append(modelDescription == null ? "" : new String(modelDescription));
		buf.append(", protocolRevisionLevel=");
		buf.append(protocolRevisionLevel);
		buf.append(", protocolCompatibilityLevel=0x");
		buf.append(Integer.toHexString(protocolCompatibilityLevel));
		buf.append(", languageSupportCode=0x");
		buf.append(Integer.toHexString(languageSupportCode));
		buf.append(", capabilitiesCode=0x");
		buf.append(Integer.toHexString(capabilitiesCode));
		buf.append(", mainsFrequency=");
		buf.append(mainsFrequency);
		buf.append(", analysingProgramRevisionNumberLength=");
		buf.append(analysingProgramRevisionNumberLength);
		buf.append(", analysingProgramRevisionNumber=");
		buf.append(analysingProgramRevisionNumber == null ? "" : new String(analysingProgramRevisionNumber));
		return buf.toString();
	}

	@Override
	public final String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append(" <");
		buf.append(valueText());
		buf.append(">");
		return buf.toString();
	}
}
