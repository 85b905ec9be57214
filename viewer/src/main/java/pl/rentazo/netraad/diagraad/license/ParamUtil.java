/*
 * Splits a query string on '&' and returns the piece at the given index, or an empty string when
 * the index is past the end.
 */
package pl.rentazo.netraad.diagraad.license;

public final class ParamUtil {
	
	public static int count = 0;
	
	public static String getParam(String query, int param) {
	
		String[] split = null;
		
		if ((split = query.split("\\&"))  != null) {
			if (split.length != 0 && param < split.length) {
				return split[param]; 
			}
		}
		
		return "";
	}

}
