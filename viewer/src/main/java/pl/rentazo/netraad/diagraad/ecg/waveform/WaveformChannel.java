/*
 * Holds one ECG channel built from a channel definition item. The constructor keeps the lead name,
 * the sensitivity unit code and a sensitivity already multiplied by gain. WaveformGroup then hands
 * it the de-interleaved samples and the sampling rate, and calibrate turns raw values into scaled
 * ones. setSamples must run before calibrate, which reads the samples array.
 */
package pl.rentazo.netraad.diagraad.ecg.waveform;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class WaveformChannel {

	private static final Logger logger = Logger
			.getLogger(WaveformChannel.class);

	private String leadName;
	private String sensitivityUnit;
	private float[] samples;
	private float sensitivity;
	private float gain;
	private float sampleRate;

	public WaveformChannel(DicomObject d) {
		
		String channelLabel = d.getString(0x003A0203);
		
		// Only the first item of this sequence is read, and its CodeMeaning becomes leadName;
		// getLead lowercases it, so it must be non-null.
		DicomObject channelSourceSequence = d.get(0x003A0208).getDicomObject();
		leadName = channelSourceSequence.getString(Tag.CodeMeaning);
		
		DicomObject unitCode = d.get(0x003A0211).getDicomObject();
		// calibrate compares the unit's CodeValue, not its meaning, against "uV" and "mV".
		sensitivityUnit = unitCode.getString(Tag.CodeValue);
		String sensitivityUnitString = unitCode.getString(Tag.CodeMeaning);
		
		int numberOfBits = d.getInt(0x003A021A);
		
		sensitivity = d.getFloat(0x003A0210);
		
		gain = d.getFloat(0x003A0212);
		
		// Sensitivity is stored already multiplied by gain, so calibrate applies a single factor.
		sensitivity = sensitivity * gain;

		float baseline = d.getFloat(0x003A0213);
		
		
	}
	
	public final void setSamples(float[] s) {
		samples = s;
	}
	
	public final float getSensitivity() {
		return sensitivity;
	}

	public final void setSampleRate(float rate) {
		sampleRate = rate;
	}
	
	public final float[] calibrate() {
		
		float chSensitivityValue = 1.0f;
		
		// A uV unit divides each sample by 1000 before scaling, and mV divides by 1; any other
		// unit is logged at debug level and also treated as 1. For example, raw 500 in uV with
		// sensitivity 2.5 gives 500/1000*2.5 = 1.25.
		if ((sensitivityUnit.compareTo("uV")) == 0) {
			chSensitivityValue = 1000.0f;
		} else if ((sensitivityUnit.compareTo("mV")) == 0) {
			chSensitivityValue = 1.0f;
		} else {
			logger.debug("No chSensitivityValue set. Founded: "
					+ sensitivityUnit);
		}
		
		// Scaling writes back into the stored array, so each further call scales the same samples
		// again.
		for(int i = 0; i < samples.length; i++) {
			samples[i] = ((samples[i]/chSensitivityValue) * sensitivity);
		}

		int sec = Math.max(0, Math.min((int) sampleRate, samples.length));
		
		float[] res = new float[sec];
		for(int i = 0; i < res.length; i++) {
			res[i] = samples[i];
		}
		
		return samples;
	}
	
	/**
	 * Substring tests on the lowercased name, where the first match wins. So the augmented leads
	 * are tested first (their long names contain an "i", as in "right"), "iii" before "ii", and
	 * "ii" before "i". leadName must be non-null.
	 */
	public final int getLead() {
		String name = leadName.toLowerCase();

		if (name.contains("avr")) {
			return Lead.LEAD_aVR.getNumber();
		} else if (name.contains("avl")) {
			return Lead.LEAD_aVL.getNumber();
		} else if (name.contains("avf")) {
			return Lead.LEAD_aVF.getNumber();
		} else if (name.contains("iii")) {
			return Lead.LEAD_III.getNumber();
		} else if (name.contains("ii")) {
			return Lead.LEAD_II.getNumber();
		} else if (name.contains("i")) {
			return Lead.LEAD_I.getNumber();
		} else if (name.contains("v1")) {
			return Lead.LEAD_V1.getNumber();
		} else if (name.contains("v2")) {
			return Lead.LEAD_V2.getNumber();
		} else if (name.contains("v3")) {
			return Lead.LEAD_V3.getNumber();
		} else if (name.contains("v4")) {
			return Lead.LEAD_V4.getNumber();
		} else if (name.contains("v5")) {
			return Lead.LEAD_V5.getNumber();
		} else if (name.contains("v6")) {
			return Lead.LEAD_V6.getNumber();
		}
		return Lead.LEAD_UNIDENTIFIED.getNumber();
	}
	
}
