package pl.rentazo.netraad.diagraad.ecg;

public class Intervals {

	/**
	 * UNSET marks a missing point; each getter returns UNSET unless both of its endpoints are set.
	 */
	public static int UNSET = 29999;
	public static int DEFAULT = 29999;

	private int start = UNSET;
	private int q = UNSET;
	private int s = UNSET;
	private int j = UNSET;

	public int qrsr = DEFAULT;
	public int rsj = DEFAULT;
	public int qrsj = DEFAULT;

	public final int getQrs() {
		if (q != UNSET && start != UNSET) {
			return q - start;
		}
		return UNSET;
	}

	public final int getRs() {
		if (s != UNSET && q != UNSET) {
			return s - q;
		}
		return UNSET;
	}

	public final int getQt() {
		if (j != UNSET && q != UNSET) {
			return j - q;
		}
		return UNSET;
	}

}
