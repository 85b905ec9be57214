/*
 * Orders studies by date text in reverse order; a null date throws.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.Comparator;

public final class StudyDateComparator implements Comparator<Study> {

	@Override
	public final int compare(
			final Study o1,
			final Study o2) {
		return o2.getDate().compareTo(o1.getDate());
	}

}
