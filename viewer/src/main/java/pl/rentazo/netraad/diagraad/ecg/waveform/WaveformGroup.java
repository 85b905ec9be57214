/*
 * Decodes one waveform sequence item into per-channel sample arrays. Raw data is read as 8-bit or
 * 16-bit little-endian values, signed or unsigned according to the sample interpretation. The
 * count is then checked against channels times samples per channel. The interleaved values are
 * split into WaveformChannel objects, each given the group's sampling rate.
 */
package pl.rentazo.netraad.diagraad.ecg.waveform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public final class WaveformGroup {

	private ArrayList<WaveformChannel> channels = new ArrayList<WaveformChannel>();
	private int channelCount;
	private int sampleCount;
	private float sampleRate;
	private float[] samples = null;

	public WaveformGroup(DicomObject d) {
		String waveformOriginality = d
				.getString(Tag.WaveformOriginality);
		String multiplexGroupLabel = d.getString(Tag.MultiplexGroupLabel);

		channelCount = d.getInt(Tag.NumberOfWaveformChannels);
		sampleCount = d.getInt(Tag.NumberOfWaveformSamples);
		sampleRate = d.getFloat(Tag.SamplingFrequency);

		float multiplexGroupTimeOffset = d.getFloat(Tag.MultiplexGroupTimeOffset, 0);

		int bits = d.getInt(Tag.WaveformBitsAllocated);

		System.out.println(bits);

		String format = d.getString(Tag.WaveformSampleInterpretation);

		// Only 8 and 16 bits are decoded, and other widths leave samples null, so the size check
		// below throws unless the product is zero. An unrecognised interpretation string leaves
		// the array all zeros.
		if (bits == 8) {
			byte[] data = d.getBytes(Tag.WaveformData);
			samples = new float[data.length];

			if ((format.compareTo("SB")) == 0) {
				for (int i = 0; i < data.length; i++) {
					byte temp = data[i];
					float value = temp;
					samples[i] = value;
				}
			} else if ((format.compareTo("UB")) == 0) {
				for (int i = 0; i < data.length; i++) {
					int temp = data[i];
					// Masking maps a negative byte to its unsigned value; for example, -1 becomes
					// 255.
					int unsigned = temp & 0xFF;
					samples[i] = unsigned;
				}
			}
		} else if (bits == 16) {
			byte[] data = d.getBytes(Tag.WaveformData);

			// The loop stops at i + 1 < length, so an odd trailing byte is dropped.
			short[] newData = new short[data.length / 2];
			int x = 0;

			for (int i = 0; i + 1 < data.length; i = (i + 2)) {

				// For example, bytes 0x34 then 0x12 give the short 0x1234, which is 4660.
				ByteBuffer bb = ByteBuffer.allocate(2);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				byte b1 = data[i];
				byte b2 = data[i + 1];
				bb.put(b1);
				bb.put(b2);
				short shortVal = bb.getShort(0);
				newData[x++] = shortVal;
			}
			samples = new float[newData.length];
			if ((format.compareTo("SS")) == 0) {

				for (int i = 0; i < newData.length; i++) {
					samples[i] = newData[i];
				}
			} else if ((format.compareTo("US")) == 0) {
				for (int i = 0; i < newData.length; i++) {
					int temp = newData[i];
					// For example, a short of -1 becomes 65535.
					int unsigned = temp & 0xFFFF;
					samples[i] = unsigned;
				}
			}
		}

		// The product is taken as a long so the check cannot overflow; for example, 12 channels by
		// 5000 samples need at least 60000 values.
		long requiredSamples = (long) sampleCount * channelCount;
		int availableSamples = samples == null ? 0 : samples.length;
		if (sampleCount < 0 || channelCount < 0
				|| requiredSamples > availableSamples) {
			throw new IllegalArgumentException("Waveform data contains "
					+ availableSamples + " samples, expected "
					+ channelCount + " channels x " + sampleCount
					+ " samples");
		}

		for (int i = 0; i < channelCount; i++) {

			DicomObject channelDefinitionItem = d.get(
					Tag.ChannelDefinitionSequence).getDicomObject(i);
			WaveformChannel ch = new WaveformChannel(channelDefinitionItem);

			float[] current = new float[sampleCount];

			// Value j belongs to channel j % channelCount at position j / channelCount. With 3
			// channels, channel 1 takes indices 1, 4, 7 and so on.
			for (int j = i; j < (sampleCount * channelCount); j = j
					+ channelCount) {
				current[j / channelCount] = samples[j];
			}
			ch.setSamples(current);
			ch.setSampleRate(sampleRate);
			channels.add(ch);
		}
	}
	
	public final WaveformChannel[] getChannels() {
		// Each call returns a new array filled from the list.
		WaveformChannel[] ch = new WaveformChannel[(new Object[channels.size()]).length];
		Object[] o = channels.toArray();
		for(int i = 0 ; i < o.length; i++) {
			ch[i] = (WaveformChannel)o[i];
		}
		return ch;
	}
	
	/**
	 * Zwraca sampleRate.
	 * @return
	 */
	public final float getSampleRate() {
		return sampleRate;
	}
	
}
