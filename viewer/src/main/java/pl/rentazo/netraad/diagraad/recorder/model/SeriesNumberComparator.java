/*
 * Orders series by number parsed as an integer, so "10" follows "9"; unparsable numbers throw.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.Comparator;

public final class SeriesNumberComparator implements Comparator<Series> {

	@Override
	public final int compare(
			final Series o1,
			final Series o2) {
		return Integer.valueOf(o1.getNumber()) - Integer.valueOf(o2.getNumber());
	}

}
