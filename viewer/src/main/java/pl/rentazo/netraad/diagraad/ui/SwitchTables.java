package pl.rentazo.netraad.diagraad.ui;

/**
 * Case tables of the frame: the 1-based sort mode, the 1-based text mode and the thumbnail
 * position ordinal each map to the case of the same number.
 */
final class SwitchTables {
	static final int[] sortModes = {1, 2, 3, 4, 5};
	static final int[] displayModes = {1, 2, 3};
	static final int[] toolbarPositions = {1, 2, 3, 4};
	
	private SwitchTables() {
	}
}
