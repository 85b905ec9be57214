/*
 * Orders volumes by ascending number, as Session.getSortedVolumes uses.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.Comparator;

public final class VolumeNumberComparator implements Comparator<Volume> {

	@Override
	public final int compare(
			final Volume o1,
			final Volume o2) {
		return o1.getNumber() - o2.getNumber();
	}

}
