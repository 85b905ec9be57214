/*
 * Turns bytes into uppercase hex with no separators, e.g. 0AFF.
 */
package pl.rentazo.netraad.diagraad.parser.records.attributes;

final class HexFormat {

	static String toHex( byte[] bytes ) {
		return java.util.HexFormat.of().withUpperCase().formatHex( bytes );
	}
}
