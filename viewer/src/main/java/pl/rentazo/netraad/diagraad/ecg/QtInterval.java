/*
 * Produces a heart rate and a corrected QT value from the first Intervals entry and rrInterval. A
 * heart-rate override or a fixed qt takes precedence over anything computed. Otherwise getQtc
 * picks a correction formula from qt and passes the measured QT, RR and heart rate to
 * calculateQtc. UNSET is returned whenever an input is missing.
 */
package pl.rentazo.netraad.diagraad.ecg;

public final class QtInterval {

	// values below UNSET are a fixed QT, values from UNSET upwards select the correction formula
	private int qt = Intervals.UNSET;
	private int heartRateOverride = Intervals.UNSET;
	public Intervals[] intervals;
	public int rrInterval = Intervals.UNSET;

	/**
	 * An override below UNSET wins. Otherwise the rate is 60000 / rrInterval, so rr 800 gives 75.
	 * rr 0 or UNSET yields 0, which avoids dividing by zero.
	 */
	public final int getHeartRate() {
		if (heartRateOverride < Intervals.UNSET) {
			return heartRateOverride;
		} else if (rrInterval == 0 || rrInterval == Intervals.UNSET) {
			return 0;
		}
		
		return 60000 / rrInterval;
	}

	public final void setHeartRate(int value) {
		// Values at or above UNSET clear the override, so getHeartRate falls back to rrInterval.
		heartRateOverride = value < Intervals.UNSET ? value : Intervals.UNSET;
	}

	public final int getQtc() {
		if (qt < Intervals.UNSET) {
			return qt;
		}

		if (intervals == null || intervals.length <= 0 || intervals[0] == null || rrInterval == Intervals.UNSET) {
			return Intervals.UNSET;
		}

		Intervals i0 = intervals[0];
		int rr = rrInterval;
		int heartRate = getHeartRate();
		// qt is at least UNSET here, so it indexes QtFormula.values() offset by UNSET: setQt(UNSET
		// + k) selects the k-th entry.
		int formula = qt >= Intervals.UNSET ? QtFormula.values()[qt - Intervals.UNSET] : QtFormula.NONE;
		return calculateQtc(i0, rr, heartRate, formula);
	}

	/**
	 * The QT used is i0.getQt(), which is j minus q. Each result is truncated to int. Bazett with
	 * qt 400 and rr 640 gives 400 / sqrt(0.64) = 500. Framingham gives 400 + 154 * 0.36 = 455.
	 * Hodges uses the heart rate rather than rr, so 75 bpm gives 426.
	 */
	private static int calculateQtc(Intervals i0, int rr, int heartRate, int formula) {
		int qt = i0.getQt();
		if (rr == 0 || rr == Intervals.UNSET || qt == Intervals.UNSET) {
			return Intervals.UNSET;
		}

		switch (formula) {
			case QtFormula.BAZETT:
				return (int) (qt / Math.sqrt(rr * 0.001));
			case QtFormula.HODGES:
				return (int) (qt + 1.75 * (heartRate - 60));
			case QtFormula.FRIDERICIA:
				return (int) (qt / Math.pow(rr * 0.001, 1. / 3.));
			case QtFormula.FRAMINGHAM:
				return (int) (qt + 154 * (1 - rr * 0.001));
			default:
				return Intervals.UNSET;
		}
	}

	public final void setQt(int value) {
		qt = value;
	}

}
