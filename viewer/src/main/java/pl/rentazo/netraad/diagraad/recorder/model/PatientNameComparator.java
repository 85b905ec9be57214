package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map keys by the patient name of each mapped record, then by key, so a TreeMap keeps
 * patients of the same name. Every compared key must be in the map, otherwise the null lookup
 * makes compare throw.
 */
public final class PatientNameComparator implements Comparator<String> {
	private Map<String, PatientRecord> records;

	public PatientNameComparator(
			final Map<String, PatientRecord> records) {
		this.records = records;
	}

	@Override
	public final int compare(
			final String o1,
			final String o2) {
		var r1 = this.records.get(o1);
		var r2 = this.records.get(o2);
		var result = r1.getPatientName().compareTo(r2.getPatientName());
		return result != 0 ? result : o1.compareTo(o2);
	}

}
