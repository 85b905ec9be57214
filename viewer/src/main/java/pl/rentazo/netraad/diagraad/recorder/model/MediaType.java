package pl.rentazo.netraad.diagraad.recorder.model;

/**
 * Medium in the drive, by the name cdrecord reports; anything else is UNKNOWN.
 */
public enum MediaType {
	UNKNOWN("UNKNOWN"),
	DVD_RAM("DVD-RAM"),
	DVD_MINUS_R("DVD-R"),
	DVD_MINUS_RW("DVD-RW"),
	DVD_PLUS_RW("DVD+RW"),
	DVD_PLUS_R("DVD+R"),
	DVD_PLUS_R_DL("DVD+R/DL"),
	DVD_ROM("DVD-ROM"),
	CD_R("CD-R"),
	CD_RW("CD-RW"),
	CD_ROM("CD-ROM");

	private final String name;

	MediaType(
			final String name) {
		this.name = name;
	}

	public final String getName() {
		return this.name;
	}

	public static MediaType getInstance(
			final String type) {
		for (var t: values()) {
			if (t.name.equalsIgnoreCase(type))
				return t;
		}
		return UNKNOWN;
	}
}
