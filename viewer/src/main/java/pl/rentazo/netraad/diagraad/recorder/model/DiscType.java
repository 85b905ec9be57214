/*
 * Lists the disc types a drive may report and maps their text names to constants.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

public enum DiscType {
	DVD_RAM,
	DVD_MINUS_R,
	DVD_MINUS_RW,
	DVD_PLUS_RW,
	DVD_PLUS_R,
	DVD_PLUS_R_DL,
	DVD_ROM,
	CD_R,
	CD_RW,
	CD_ROM;

	/**
	 * Compares the name, ignoring case, against fixed strings such as "DVD+R/DL"; DVD-R and DVD-RW
	 * are separate exact matches, so "dvd-rw" gives DVD_MINUS_RW.
	 */
	public static DiscType getInstance(
			final String type) {
		if ("DVD-RAM".equalsIgnoreCase(type))
			return DVD_RAM;
		else
			if ("DVD-ROM".equalsIgnoreCase(type))
				return DVD_ROM;
			else
				if ("DVD-R".equalsIgnoreCase(type))
					return DVD_MINUS_R;
				else
					if ("DVD-RW".equalsIgnoreCase(type))
						return DVD_MINUS_RW;
					else
						if ("DVD+RW".equalsIgnoreCase(type))
							return DVD_PLUS_RW;
						else
							if ("DVD+R".equalsIgnoreCase(type))
								return DVD_PLUS_R;
							else
								if ("DVD+R/DL".equalsIgnoreCase(type))
									return DVD_PLUS_R_DL;
								else
									if ("CD-R".equalsIgnoreCase(type))
										return CD_R;
									else
										if ("CD-RW".equalsIgnoreCase(type))
											return CD_RW;
										else
											if ("CD-ROM".equalsIgnoreCase(type))
												return CD_ROM;
		// An unmatched name returns null, and so does null input, since equalsIgnoreCase on a
		// literal is false for null.
		return null;
	}
}
