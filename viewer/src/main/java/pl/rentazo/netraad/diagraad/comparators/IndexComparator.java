package pl.rentazo.netraad.diagraad.comparators;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.model.Study;

/**
 * Comparator porównujący kolejność badania.
 * 
 * - ostatnie badanie powinno być pierwsze na liście
 */
public final class IndexComparator implements Comparator {
	
	@Override
	public final int compare(Object arg0, Object arg1) {
		Study a = (Study) arg0;
		Study b = (Study) arg1;
		
		// b minus a puts the larger parsed date first. Each date string must parse as an int.
		return Integer.parseInt(b.getDate()) - Integer.parseInt(a.getDate());
	}
}
