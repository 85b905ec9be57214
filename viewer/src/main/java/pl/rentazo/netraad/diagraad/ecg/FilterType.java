/*
 * Int codes for the three trace painting modes, with aliases for the default and filter names;
 * values lists each distinct code once.
 */
package pl.rentazo.netraad.diagraad.ecg;

/**
 * Painting modes: 1 raw, 2 smoothed, 3 derived samples.
 */
public final class FilterType {
	public static final int RAW = 1;
	public static final int SMOOTHED = 2;
	public static final int DERIVED = 3;
	public static final int DEFAULT = RAW;
	public static final int NO_FILTER = RAW;
	public static final int FILTER_25 = SMOOTHED;
	public static final int FILTER_40 = DERIVED;

	public static int[] values() {
		return new int[] { RAW, SMOOTHED, DERIVED };
	}
}
