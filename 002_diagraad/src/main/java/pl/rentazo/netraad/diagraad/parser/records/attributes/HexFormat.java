package pl.rentazo.netraad.diagraad.parser.records.attributes;

final class HexFormat {

	static String toHex( byte[] bytes ) {
		StringBuilder buf = new StringBuilder( bytes.length * 2 );
		for ( byte b : bytes ){ buf.append( String.format( "%02X", b & 0xFF ) ); }
		return buf.toString();
	}
}
