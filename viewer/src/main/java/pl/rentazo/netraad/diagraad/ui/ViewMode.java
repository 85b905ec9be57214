package pl.rentazo.netraad.diagraad.ui;

/**
 * Image orders of a series view, 1-based: ONE image number, TWO slice location, THREE reverse
 * slice location, FOUR acquisition time, MAMMO mammography views. NONE is the text mode with
 * the text hidden.
 */
public final class ViewMode {
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int MAMMO = 5;
	
	public static final int DEFAULT = ONE;
	
	public static final int NONE = LayoutMode.HIDDEN;
	
	private static final int[] VALUES = {ONE, TWO, THREE, FOUR, MAMMO};
	
	private ViewMode() {
	}
	
	public static int[] values() {
		return VALUES.clone();
	}
}
