/*
 * Names broad disc families; getInstance matches CD, DVD or BD ignoring case and maps anything
 * else, null included, to NONE.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

public enum MediaClass {
	CD,
	DVD,
	BD,
	NONE;
	public static MediaClass getInstance(
			final String mediaClass) {
		if ("CD".equalsIgnoreCase(mediaClass))
			return CD;
		else
			if ("DVD".equalsIgnoreCase(mediaClass))
				return DVD;
			else
				if ("BD".equalsIgnoreCase(mediaClass))
					return BD;
				else
					return NONE;
	}
}
