package pl.rentazo.netraad.diagraad.ecg;

/**
 * QT correction formulas; int constants so they can be used as case labels.
 */
public final class QtFormula {
	public static final int NONE = 0;
	public static final int BAZETT = 1;
	public static final int HODGES = 2;
	public static final int FRIDERICIA = 3;
	public static final int FRAMINGHAM = 4;

	public static int[] values() {
		return new int[] { BAZETT, HODGES, FRIDERICIA, FRAMINGHAM };
	}
}
