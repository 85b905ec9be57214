/*
 * Orders ImageInfo objects by instance number in ascending order, parsing the text as an int. Text
 * that is not numeric throws NumberFormatException.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.model.ImageInfo;

/**
 * Comparator porównujący numer obrazu w serii.
 */
public final class InstanceNumberComparator implements Comparator {
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		ImageInfo a = (ImageInfo) arg0;
		ImageInfo b = (ImageInfo) arg1;
		
		return Integer.parseInt(a.getInstanceNumber()) - Integer.parseInt(b.getInstanceNumber());
	}
}
