/*
 * Holds sample positions of one beat's markers and three axis values, with UNSET marking anything
 * not measured; the getters derive durations as differences between two markers.
 */
package pl.rentazo.netraad.diagraad.ecg;

public class Intervals {

	public static int UNSET = 29999;
	public static int DEFAULT = 29999;

	// EcgReport fills the public fields by reflection, in declaration order
	public int start = UNSET;
	public int pOffset = UNSET;
	public int q = UNSET;
	public int s = UNSET;
	public int j = UNSET;

	public int paxis = DEFAULT;
	public int qrsaxis = DEFAULT;
	public int taxis = DEFAULT;

	/**
	 * Example: start 100 and q 180 give 80. If either marker is UNSET the sentinel is returned
	 * instead of a meaningless difference; getRs and getQt follow the same rule.
	 */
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
