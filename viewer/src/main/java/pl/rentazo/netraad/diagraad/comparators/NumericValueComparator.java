/*
 * Orders ImageInfo objects by their description, parsed as a double, in ascending order.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.model.ImageInfo;

/**
 * Comparator porównujący wartości liczbowe zapisane jako tekst.
 */
public final class NumericValueComparator implements Comparator {
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		ImageInfo a = (ImageInfo) arg0;
		ImageInfo b = (ImageInfo) arg1;
		
		// If either description is null, the pair counts as equal and nothing is parsed.
		if ((a.getDescription() == null) || (b.getDescription() == null)) {
			return 0;
		} else {
			Double diff = Double.parseDouble(a.getDescription()) - Double.parseDouble(b.getDescription());
			// For example, 2.5 - 10 gives -7.5, which signum turns into -1.
			return (int) Math.signum(diff);
		}
	}
}
