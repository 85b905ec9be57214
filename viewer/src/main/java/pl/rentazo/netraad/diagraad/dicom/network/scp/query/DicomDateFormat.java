package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DICOM date (DA) and time (TM) string forms, compared as strings in the database.
 */
public enum DicomDateFormat {
	DA("yyyyMMdd"), TM("HHmmss");

	private final String pattern;

	private DicomDateFormat(String pattern) {
		this.pattern = pattern;
	}

	public final String format(Date date) {
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}
}
