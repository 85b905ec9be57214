package pl.rentazo.netraad.diagraad.ui;

/**
 * Case table of the series view: the 1-based image order maps to the case of the same number.
 */
final class ViewModeSwitch {
	static final int[] MAPPING = {1, 2, 3, 4, 5};
	
	private ViewModeSwitch() {
	}
}
