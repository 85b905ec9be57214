/*
 * Orders ImageInfo objects by slice location in ascending order. Only the sign of the difference
 * is returned, so locations 1.2 and 1.9 give -1.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.model.ImageInfo;

/**
 * Comparator porównujący {@code sliceLocation} rosnąco.
 */
public final class LocationComparator implements Comparator {
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		ImageInfo a = (ImageInfo) arg0;
		ImageInfo b = (ImageInfo) arg1;
		
		return (int) Math.signum(a.getSliceLocation() - b.getSliceLocation());
	}
}
