/*
 * Orders volumes by their projects' sort keys in String order; volumes of one project compare
 * equal.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

import java.util.Comparator;

public final class ProjectSortKeyComparator implements Comparator<Volume> {

	@Override
	public final int compare(
			final Volume o1,
			final Volume o2) {
		var p1 = o1.getProject();
		var p2 = o2.getProject();
		return p1.getSortKey().compareTo(p2.getSortKey());
	}

}
