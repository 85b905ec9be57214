package pl.rentazo.netraad.diagraad.ui;

/**
 * Text modes of a series view (FULL, PARTIAL, HIDDEN; also named ONE, TWO, THREE) and the
 * layout shown for XA studies.
 */
public final class LayoutMode {
	public static final int FULL = 1;
	public static final int PARTIAL = 2;
	public static final int HIDDEN = 3;
	
	public static final int ONE = FULL;
	public static final int TWO = PARTIAL;
	public static final int THREE = HIDDEN;
	
	public static int mode = FULL;
	
	public static ScreenLayout xaLayout = new ScreenLayout(1, 1, ScreenLayoutMode.IMAGE);
	
	private LayoutMode() {
	}
}
