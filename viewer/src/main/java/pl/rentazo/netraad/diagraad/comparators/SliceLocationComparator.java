/*
 * Orders ImageInfo objects by slice location in descending order. It subtracts a's value from b's,
 * so locations 5.0 and 2.0 give -1 and 5.0 comes first.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.model.ImageInfo;

/**
 * Comparator porównujący {@code sliceLocation} malejąco.
 */
public final class SliceLocationComparator implements Comparator {
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		Double arg0l = ((ImageInfo) arg0).getSliceLocation();
		Double arg1l = ((ImageInfo) arg1).getSliceLocation();
		return (int) Math.signum(arg1l - arg0l);
	}
}
