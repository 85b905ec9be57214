/*
 * Renders a zoomable ECG lead view. A black background, grid and scale legend are painted, and one
 * lead trace is drawn per drawLead call from the raw, derived or smoothed sample arrays chosen by
 * mode. It also converts pointer x positions into sample values and time markers with an
 * uncertainty. recalculateScale rescales the sample arrays and sets the static baseline,
 * amplitudeRange, originX2 and panelHeight that drawLead, drawTrace and getYValue read. It must
 * therefore run before them, and the static layout is shared by every instance.
 */
package pl.rentazo.netraad.diagraad.ecg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;

public final class RepresentativePainter extends WaveformView {

	/**
	 * Keys "0" to "11" mapped to their ints; refilled by each constructor with the same entries.
	 */
	private static Map<String, Integer> channelIndex = new HashMap<String, Integer>();

	/**
	 * drawLead's index i selects a lead here, and its channel number selects the sample arrays,
	 * gain and label.
	 */
	public static EcgLead[] leads = new EcgLead[] { EcgLead.I, EcgLead.II, EcgLead.III, EcgLead.AVR, EcgLead.AVL,
			EcgLead.AVF, EcgLead.V1, EcgLead.V2, EcgLead.V3, EcgLead.V4, EcgLead.V5, EcgLead.V6 };
	public static int baseY;
	/**
	 * Set by recalculateScale to height / 2 / zoom, e.g. height 600 at zoom 1.5 gives 200.
	 */
	private static int baseline;
	public static int maxSamples;

	public static int offsetX;
	/**
	 * Peak-to-peak extent found by recalculateScale; drawLead uses a quarter of it for the
	 * calibration bracket.
	 */
	private static int amplitudeRange;
	/**
	 * (width - 20) * zoom from recalculateScale, e.g. width 820 at zoom 1 gives 800. drawLead
	 * passes it as the column count of the low-zoom trace loop.
	 */
	public static int originX2 = 0;
	/**
	 * drawTrace sets clipped when a trace reaches above 0 or below this height.
	 */
	private static int panelHeight = 0;

	private BasicStroke thinStroke = new BasicStroke(1.0f);
	private BasicStroke thickStroke = new BasicStroke(2.0f);

	private boolean clipEnabled;
	private boolean clipped;
	private int leadHeight;
	private int leadWidth;

	public RepresentativePainter() {
		// default constructor
	}

	/**
	 * The three sample sets are kept as given by the record, so recalculateScale later rescales
	 * them in place.
	 */
	public RepresentativePainter(EcgRecord record) {
		this.waveform = record;
		this.fixedSpeed = true;
		if (record != null) {
			record.getSamplingRate();
			this.rawSamples = record.getRawSignals();
			this.derivedSamples = record.getFilteredSignals();
			this.smoothedSamples = record.getBaselineSignals();

			new Vector<>();
		}

		for (int i = 0; i < 12; i++) {
			channelIndex.put(String.valueOf(i), i);
		}
	}

	public final boolean isClipped() {
		return clipped;
	}

	/**
	 * Pan offsets are first capped at 0, then a view smaller than the panel is centred instead,
	 * e.g. width 400 at zoom 0.5 gives originX 100.
	 */
	@Override
	public final void clampOffsets(int width, int height) {
		if (originX > 0) {
			originX = 0;
		}
		if (originY > 0) {
			originY = 0;
		}
		float viewWidth = width * zoom;
		float viewHeight = height * zoom;
		if (viewWidth < width) {
			originX = (int) ((width - viewWidth) / 2);
		} else {
			originX = Math.max(originX, -(int) (viewWidth - width));
		}

		// When the panel height equals baseY, vertical limits mirror the horizontal ones.
		// Otherwise they are measured against baseY.
		if (height == baseY) {
			if (viewHeight < height) {
				originY = (int) ((height - viewHeight) / 2);
			} else {
				originY = Math.max(originY, -(int) (viewHeight - height));
			}
		} else {
			// hDiff is how far the zoomed height exceeds baseY; it is negative when the view is
			// shorter.
			int hDiff = (int) (viewHeight - baseY);
			if (clipEnabled && hDiff > 0) {
				setLeadHeight((leadHeight = 0));
			}

			if (viewHeight < height) {
				// Example: viewHeight 500 and baseY 600 give hDiff -100, so originY is raised to
				// at least 50.
				originY = Math.max(originY, -hDiff > 0 ? -hDiff / 2 : -hDiff);
			} else {
				originY = Math.max(originY, -(int) (viewHeight - baseY));
			}
		}
	}

	public final void paintTo(Graphics2D g, int width, int height) {
		// Offsets are clamped before drawing so the grid and legend use settled origins.
		clampOffsets(width, height);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);

		drawGrid(g, width, height);
		drawScaleLegend(g, width, height);
	}

	public final void paintAll(Graphics2D g, int width, int height) {
		clampOffsets(width, height);
		g.setColor(Color.BLACK);
		g.fillRect(0, 0, width, height);

		drawGrid(g, width, height);
		drawScaleLegend(g, width, height);
	}

	/**
	 * Each pixel column x reads sample x * millisToPixels(scaleX) + copyOfStart and draws a
	 * segment from the previous sample's y. Above zoom 0.6 the loop runs until the index reaches
	 * maxSamples - 1 or leaves the buffer, and it tracks y extremes to set clipped. At lower zoom
	 * it covers length - 2 columns with no clip check.
	 */
	private void drawTrace(Graphics2D g, float[] buffer, float scaleX, int leftX, int midY, int length, int copyOfStart) {
		float s1Y2 = (scaleNegative(buffer[0]));

		double newX = millisToPixels(scaleX);
		int startPoint = 0;
		// Shifting left by one puts the first segment (x = 1) at the original leftX.
		leftX -= 1;
		if (zoom > 0.6) {
			int bottom = 0;
			int top = 0;

			int x = 1;
			while (startPoint < maxSamples - 1) {
				// Example: newX 2.5 and copyOfStart 100 read samples 102, then 105, then 107.
				startPoint = (int) (x * newX + copyOfStart);
				if (startPoint >= buffer.length || startPoint < 0) {
					break;
				}

				float s2Y2 = (scaleNegative(buffer[startPoint]));
				int endPoint = (int) (midY + s2Y2);
				if (bottom > endPoint) {
					bottom = endPoint;
				}
				if (top < endPoint) {
					top = endPoint;
				}

				g.setStroke(thinStroke);
				g.setColor(Color.BLACK);
				if (bottom < 0 || top > panelHeight) {
					clipped = true;
				}
				g.drawLine(leftX + x, (int) (midY + s1Y2), leftX + (x + 1),
						(int) (endPoint));

				s1Y2 = (s2Y2);
				x++;
			}
		} else {
			g.setStroke(thinStroke);
			for (int x = 1; x < length - 1; x++) {
				startPoint = (int) (x * newX) + copyOfStart;
				if (startPoint >= buffer.length || startPoint < 0) {
					break;
				}

				float s2Y2 = (scaleNegative(buffer[startPoint]));
				g.drawLine(leftX + x, midY + (int) s1Y2, leftX + (x + 1),
						midY + (int) s2Y2);
				s1Y2 = (s2Y2);
			}
		}

		g.setStroke(thinStroke);
	}

	public final void setZoom(float f) {
		zoom = f;
	}

	/**
	 * Indices outside leads or null entries draw nothing. The trace needs a non-null raw array for
	 * the channel even when mode selects derived or smoothed samples.
	 */
	public final void drawLead(Graphics2D g, int i) {
		if (i >= leads.length || leads[i] == null) {
			return;
		}

		int ecgChannelIndex = leads[i].getChannelNumber();
		int baseline2 = baseline;
		int labelY = baseline2 - 10;
		int amp2 = amplitudeRange / 4;
		int n = 20;

		if (rawSamples[ecgChannelIndex] != null) {
			switch (mode) {
			case FilterType.RAW:
				drawTrace(g, rawSamples[ecgChannelIndex],
						waveform.getGains()[ecgChannelIndex], scaleX(20),
						scaleY(baseline2), originX2, offsetX);
				break;
			case FilterType.DERIVED:
				drawTrace(g, derivedSamples[ecgChannelIndex],
						waveform.getGains()[ecgChannelIndex], scaleX(20),
						scaleY(baseline2), originX2, offsetX);
				break;
			case FilterType.SMOOTHED:
				drawTrace(g, smoothedSamples[ecgChannelIndex],
						waveform.getGains()[ecgChannelIndex], scaleX(20),
						scaleY(baseline2), originX2, offsetX);
				break;
			}
		}

		g.setFont(labelFont);

		g.drawString(WaveformView.leadNames[ecgChannelIndex], scaleX(n + 10), scaleY(labelY));

		// Three lines form an open bracket 10 units wide and amplitudeRange / 2 tall around the
		// baseline. For example, range 400 spans baseline ± 100 before scaling.
		g.drawLine(scaleX(n), scaleY(baseline2 - amp2), scaleX(n),
				scaleY(baseline2 + amp2));
		g.drawLine(scaleX(n - 10), scaleY(baseline2 - amp2), scaleX(n - 10),
				scaleY(baseline2 + amp2));
		g.drawLine(scaleX(n - 10), scaleY(baseline2 - amp2), scaleX(n),
				scaleY(baseline2 - amp2));
	}

	/**
	 * Divides by 40, e.g. 200 becomes "5.0", with zero uncertainty; null passes through.
	 */
	public static UncertainValue scaleValue(UncertainValue value) {

		if (value == null) {
			return null;
		}
		double baseValue = value.getValue();
		double scaledValue = baseValue / 40;
		return new UncertainValue(String.valueOf(scaledValue), 0);
	}

	/**
	 * Every sample in all three sets is multiplied in place by horizontalScale / verticalScale.
	 * verticalScale is then set equal to horizontalScale, so a repeat call uses ratio 1. The
	 * derived and smoothed arrays are indexed with raw lengths and must be at least as long.
	 */
	public final void recalculateScale(int width, int height) {

		double scaleRatio = horizontalScale / verticalScale;
		verticalScale = horizontalScale;

		float max = 0;
		float min = 0;
		float localMax;
		float localMin;
		float peakToPeak;
		float amplitudeMax = 0;

		amplitudeRange = 0;

		for (int n = 0; n < rawSamples.length; n++) {

			for (int t = 0; t < rawSamples[n].length; t++) {
				rawSamples[n][t] = (float) (rawSamples[n][t] * scaleRatio);

				if (rawSamples[n][t] > max) {
					max = rawSamples[n][t];
				}
				if (rawSamples[n][t] < (min)) {
					min = rawSamples[n][t];
				}

				smoothedSamples[n][t] = (float) (smoothedSamples[n][t] * scaleRatio);

				derivedSamples[n][t] = (float) (derivedSamples[n][t] * scaleRatio);
			}

			// max and min are never reset per channel and start at 0, so the final amplitudeMax is
			// the overall maximum (at least 0) minus the overall minimum (at most 0).
			localMax = max;
			localMin = min;
			peakToPeak = Math.abs(localMax - localMin);
			if (peakToPeak > amplitudeRange) {
				amplitudeMax = peakToPeak;
			}
		}

		amplitudeRange = (int) amplitudeMax;
		if (amplitudeRange != -1) {
			int workAreaHeight = height;
			int workAreaWidth = width;

			int workAreaWidth2 = (int) (workAreaWidth - 20);
			baseline = (int) (workAreaHeight / 2 / zoom);
			originX2 = (int) (workAreaWidth2 * zoom);

			float origZoom = zoom;
			int someCoord = (int) (20 * zoom);
			int otherCoord = (int) (0 * zoom);

			int[] pix = new int[] { someCoord, otherCoord };
		}

		panelHeight = height;
	}

	/**
	 * The pointer x is mapped to a sample via x * millisToPixels(gain) + offsetX, and null is
	 * returned outside the array. The value is divided by 4 and by horizontalScale. Below zoom 1
	 * the uncertainty is 1 / zoom scaled the same way, e.g. zoom 0.5 and horizontalScale 10 give
	 * 0.05.
	 */
	public final UncertainValue getSamplePoint(int ecgChannelIndex,
			int xPosition) {
		double gain = millisToPixels(waveform.getGains()[ecgChannelIndex]);

		int samplePosition = (int) (xPosition * gain) + offsetX;
		if (samplePosition >= rawSamples[ecgChannelIndex].length
				|| samplePosition < 0) {
			return null;
		}
		float value = rawSamples[ecgChannelIndex][samplePosition];
		value *= zoom;
		value /= zoom;
		float corr = 0f;
		if (zoom < 1) {
			corr = 1f / zoom;
		}
		value /= 4f;
		corr /= 4f;

		value = (float) (value / horizontalScale);
		corr = (float) (corr / horizontalScale);
		return new UncertainValue(String.valueOf(value), 0 + corr);
	}

	public final double getYValue(int ecgChannelIndex, int xPosition) {

		double gain = millisToPixels(waveform.getGains()[ecgChannelIndex]);

		int samplePosition = (int) (xPosition * gain + offsetX);

		if (samplePosition >= rawSamples[ecgChannelIndex].length || samplePosition < 0) {
			return 0;
		}
		// The sample is negated and added to baseline, so positive values sit higher on screen:
		// sample 50 with baseline 300 gives 300 - 50 = 250.
		double value = -rawSamples[ecgChannelIndex][samplePosition] + baseline;

		return value;
	}

	public final double getYValueAt(int ecgChannelIndex, int samplePosition) {

		if (samplePosition >= rawSamples[ecgChannelIndex].length || samplePosition < 0) {
			return 0;
		}
		double value = -rawSamples[ecgChannelIndex][samplePosition] + baseline;
		return value;
	}

	public final double getScaleFor(int ecgChannelIndex) {
		return millisToPixels(waveform.getGains()[ecgChannelIndex]);
	}

	/**
	 * The value is param / zoom / 4 * paperSpeed, e.g. 100 at zoom 1 with paperSpeed 4 gives 100.
	 * The uncertainty adds 1000 divided by the first gain, e.g. gain 500 adds 2.
	 */
	public final UncertainValue getTimeMarker(int param) {
		float corr = 0f;
		if (zoom < 1) {
			corr = 1f / zoom;
		}
		double value = param / zoom;
		value /= 4d;
		corr /= 4f;
		value *= paperSpeed;
		corr *= paperSpeed;

		corr += 1 / (waveform.getGains()[0] / 1000f);
		return new UncertainValue(String.valueOf(0 + value), corr);
	}

	@Override
	public final float getBaseZoom() {
		return zoom;
	}

	public final void setLeadWidth(int width) {
		leadWidth = width;
	}

	public final void setLeadHeight(int height) {
		leadHeight = height;
	}

	/**
	 * Draws a red vertical bar and a horizontal bar, each 40 * zoom pixels, in the bottom-right
	 * corner. They are labelled 10 / verticalScale mV and paperSpeed * 10 ms, e.g. verticalScale
	 * 10 gives "1cm=1.0mV".
	 */
	private void drawScaleLegend(Graphics2D g, int workAreaWidth,
			int workAreaHeight) {

		StringBuilder timeBuilder;
		StringBuilder ampBuilder;
		(ampBuilder = new StringBuilder(16)).append("1cm=");
		ampBuilder.append(10.0 / verticalScale);
		ampBuilder.append("mV");

		int y = (int) (40 * zoom);
		g.setColor(Color.RED);
		g.setStroke(thickStroke);
		g.drawLine(workAreaWidth - 5, workAreaHeight - y - 5, workAreaWidth - 5,
				workAreaHeight - 5);
		g.drawString(ampBuilder.toString(), workAreaWidth - 70,
				workAreaHeight - 25);

		if (zoom < 1) {
			g.setColor(Color.WHITE);
		} else {
			g.setColor(Color.BLACK);
		}

		g.setStroke(thickStroke);
		g.drawLine(workAreaWidth - 2 - y, workAreaHeight - 5, workAreaWidth - 7,
				workAreaHeight - 5);
		(timeBuilder = new StringBuilder(16)).append("1cm=");
		timeBuilder.append(paperSpeed * 10.0);
		timeBuilder.append("ms");
		g.drawString(timeBuilder.toString(), workAreaWidth - 70,
				workAreaHeight - 10);
	}
}
