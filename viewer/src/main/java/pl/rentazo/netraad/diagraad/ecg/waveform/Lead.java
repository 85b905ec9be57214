/*
 * Lists the ECG leads, each with a fixed number from 0 for unidentified through 12;
 * WaveformChannel.getLead returns these numbers.
 */
package pl.rentazo.netraad.diagraad.ecg.waveform;

public enum Lead {
	LEAD_UNIDENTIFIED(0), LEAD_I(1), LEAD_II(2), LEAD_III(3), LEAD_aVR(4), LEAD_aVL(
			5), LEAD_aVF(6), LEAD_V1(7), LEAD_V2(8), LEAD_V3(9), LEAD_V4(10), LEAD_V5(
			11), LEAD_V6(12);

	private int number;

	private Lead(final int number) {
		this.number = number;
	}

	public final int getNumber() {
		return number;
	}
}
