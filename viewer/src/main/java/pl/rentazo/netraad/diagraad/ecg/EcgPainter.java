/*
 * Paints a twelve-lead ECG record into Graphics2D targets and maps screen positions back to sample
 * values. updateLayout first rescales the sample arrays in place through computeMaxAmplitude, then
 * picks one of four grids and stores the row baseline, column width and twelve slot origins.
 * drawLead and drawTrace read those values, so a layout has to run before drawing. rebuildImages
 * keeps a normal-scale frame and a three-times-larger copy, which drawZoomWindow crops into a
 * magnifier. Much of the state (baseline, xOffset, height, width, cursorX, referencePoint) is
 * static, so every instance reads and writes the same values.
 */
package pl.rentazo.netraad.diagraad.ecg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;

/** @noinspection ALL*/
public final class EcgPainter extends WaveformView {

	/**
	 * Slot order for drawLead: index i draws this lead, and every layout array lists its twelve
	 * origins in the same index order.
	 */
	public static EcgLead[] standardLeads = new EcgLead[] {EcgLead.I, EcgLead.II, EcgLead.III, EcgLead.AVR, EcgLead.AVL, EcgLead.AVF, EcgLead.V1, EcgLead.V2, EcgLead.V3, EcgLead.V4, EcgLead.V5, EcgLead.V6};
	public static EcgLead[] leadSlots = new EcgLead[12];

	/**
	 * Keyed by the decimal text of each slot index, mapping "0" through "11" to 0 through 11; each
	 * constructor call puts the same twelve entries again.
	 */
	private static Map<String, Integer> leadIndexMap = new HashMap<String, Integer>();

	/** Punkty linii referencyjnej */
	public static UncertainValue referencePoint;

	/** Pozycja linii kursora */
	public static int cursorX;
	/** "Efektywna" wysokosc okna wykresu (przeskalowana) */
	public static int scaledHeight;
	/** Szerokosc okna wykresu */
	public static int width;
	/** Wysokosc okna wykresu */
	public static int height;
	/** Polozenie linii bazowej sygnałów w wierszu wykresu */
	public static int baseline;
	/** Pozycja "0" w tablicy danych dla aktualnego poziomu powiekszenia */
	public static int xOffset;
	/**
	 * Twice the largest absolute sample over all raw channels, as left by the last
	 * computeMaxAmplitude call.
	 */
	private static int maxAmplitude;
	public static int displayOffset;
	/**
	 * Cleared by clampOffsets, so any paintFrame call resets it.
	 */
	public static boolean needsRedraw;

	/**
	 * Upper bound for WaveformPainter.pixelStep at the end of updateLayout: the sampling rate
	 * divided by millisToPixels of channel value 0, set once in the constructor and left at 0
	 * without a record.
	 */
	private int maxSampleWidth;
	/**
	 * Pixel length passed to drawTrace, copied from cursorX when updateLayout finishes a layout.
	 */
	private int traceWidth;

	/**
	 * A change through setLayoutMode takes effect only on the next updateLayout.
	 */
	private LayoutMode layoutMode = LayoutMode.MODE_3x4;

	private BasicStroke thinStroke = new BasicStroke(1f);
	private BasicStroke thickStroke = new BasicStroke(2f);

	/**
	 * Stays at (0,0) in this class, which reduces the origin rescaling in rebuildImages to
	 * multiplying the offsets by three.
	 */
	private Point origin = new Point(0, 0);
	private BufferedImage bufferImage;
	private BufferedImage zoomImage;

	/**
	 * One array per layout mode, each holding twelve {x, y} slot origins already multiplied by
	 * zoom; activePoints refers to whichever array updateLayout built last.
	 */
	private int[][] points3x4;
	private int[][] points4x3;
	private int[][] points3x6;
	private int[][] points6x2;
	private int[][] activePoints;

	/**
	 * Subtracted from the cursor position in drawZoomWindow only while zoom is below 1.
	 */
	private int plotOffsetX;
	private int plotOffsetY;

	public EcgPainter() {
	}

	public EcgPainter(EcgRecord waveform) {
		this.waveform = waveform;
		fixedSpeed = true;
		// Without a record the sample arrays stay unset, so updateLayout falls back to the plain
		// height.
		if (waveform != null) {
			maxSampleWidth = (int)(waveform.getSamplingRate()/(millisToPixels(getChannelValue(0))));
			rawSamples = waveform.getRawSignals();
			derivedSamples = waveform.getFilteredSignals();
			smoothedSamples = waveform.getBaselineSignals();
		}
		for (int i = 0; i < standardLeads.length; i++) {
			leadIndexMap.put(String.valueOf(i), i);
		}
	}

	@Override
	public final void clampOffsets(int w, int h) {
		// Scroll offsets are held at zero or below; positive values are pulled back to 0.
		if (originX > 0) originX = 0;
		if (originY > 0) originY = 0;
		needsRedraw = false;
	}

	/**
	 * Only stores the mode; activePoints, baseline and height change when updateLayout runs again.
	 */
	public final void setLayoutMode(LayoutMode h1) {
		layoutMode = h1;
	}

	/**
	 * x is p/zoom/4/horizontalScale; y is (1/zoom)/4/horizontalScale below zoom 1 and 0 otherwise.
	 * Example: p 80, zoom 2, horizontalScale 10 gives x 1.0 and y 0; at zoom 0.5, y becomes 0.05.
	 */
	private UncertainValue toDataPoint(float p) {
		final float s = p / zoom;
		float ss;
		if (zoom < 1f) ss = 1f / zoom; else ss = 0f;
		float ms = ss / 4f;
		float mp = s / 4f;
		float y = (float)((double)ms / horizontalScale) + 0f;
		float x = (float)((double)mp / horizontalScale);
		return new UncertainValue(String.valueOf(x), y);
	}
	
	/**
	 * Takes the frame height from the static height that updateLayout stores, whereas
	 * paintFrameSized takes it as an argument; both clamp offsets, clear to black and draw the
	 * grid.
	 */
	public final void paintFrame(Graphics2D g, int width) {
		int height = EcgPainter.height;
		this.clampOffsets(width, height);
		g.setColor(Color.black);
		g.fillRect(0, 0, width, height);
		this.drawGrid(g, width, height);
	}
	
	public final void paintFrameSized(Graphics2D g, int width, int height) {
		this.clampOffsets(width, height);
		g.setColor(Color.black);
		g.fillRect(0, 0, width, height);
		this.drawGrid(g, width, height);
	}

	public final int getOffsetX() {
		return originX;
	}

	public final int getOffsetY() {
		return originY;
	}

	public static void setCalibration(ColorScheme scheme) {
		colorScheme = scheme;
	}

	public static ColorScheme getCalibration() {
		return colorScheme;
	}

	/**
	 * Non-positive sizes leave both images unchanged, so drawZoomWindow then returns without
	 * drawing if none was built before.
	 */
	public final void rebuildImages(int width, int height) {
		if (width <= 0 || height <= 0) return;
		bufferImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		paintFrame((Graphics2D)bufferImage.getGraphics(), width);

		// obraz powiekszenia rysowany w trzykrotnej skali
		zoomImage = new BufferedImage((int)(width * 3.0f), (int)(height * 3.0f), BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = (Graphics2D)zoomImage.getGraphics();
		// Zoom and offsets are swapped for the magnified paint and restored afterwards, because
		// paintFrame reads them from shared fields.
		int mx = originX;
		int my = originY;
		float currentZoom = zoom;
		float factor = 3.0f;
		float bufferedZoom = currentZoom * factor;
		float offsetX = origin.x - originX;
		float offsetY = origin.y - originY;
		float scaledX = offsetX / zoom;
		float scaledY  = offsetY / zoom;
		float scaledX2 = scaledX * bufferedZoom;
		float scaledY2 = scaledY * bufferedZoom;
		float newOffsetX = scaledX2 - origin.x;
		float newOffsetY = scaledY2 - origin.y;
		// With origin at (0,0) this works out to triple the scroll offset: originX -50 becomes
		// -150, matching the tripled zoom.
		originX = (int)  -newOffsetX;
		originY = (int)  -newOffsetY;

		zoom = bufferedZoom;
		paintFrame(g2d, (int)(width * factor));
		zoom = currentZoom;
		originX = mx;
		originY = my;
	}

	public final void clearImages() {
		bufferImage = null;
		zoomImage = null;
	}

	/**
	 * Draws the normal frame, then a vw-by-vh box centred on pos that shows the enlarged image.
	 * The source rectangle is the same size as the box, so pixels are copied one to one from the
	 * three-times image. Example at zoom 1: pos (100, 80), vw 200 and vh 120 take source x
	 * 200..400 and y 180..300.
	 */
	public final void drawZoomWindow(Graphics2D g2d, Point pos, int vw, int vh) {
		// Images are built lazily on first use; clearImages forces a rebuild on the next call.
		if (zoomImage == null) rebuildImages(vw, vh);
		if (bufferImage == null || zoomImage == null) return;
		g2d.drawImage(bufferImage,0,0,null);

		Shape prevClip = g2d.getClip();
		// Clipping to the box, intersected with the earlier clip bounds, keeps the magnified copy
		// inside the window; the old clip is restored at the end.
		g2d.setClip(new Rectangle(pos.x - vw/2, pos.y - vh/2, vw, vh).intersection(prevClip.getBounds()));

		int x1, y1, x2, y2;
		// Below zoom 1 the plot offset is removed from pos before scaling, so the lookup in the
		// enlarged image is relative to the plotted area.
		if (zoom < 1.0f)
		{
			x1 = (int)((pos.x - plotOffsetX) * 3.0f - vw/2);
			y1 = (int)((pos.y - plotOffsetY) * 3.0f - vh/2);
			x2 = (int)((pos.x - plotOffsetX) * 3.0f + vw/2);
			y2 = (int)((pos.y - plotOffsetY) * 3.0f + vh/2);
		}
		else
		{
			x1 = (int)((pos.x) * 3.0f - vw/2);
			y1 = (int)((pos.y) * 3.0f - vh/2);
			x2 = (int)((pos.x) * 3.0f + vw/2);
			y2 = (int)((pos.y) * 3.0f + vh/2);
		}
		g2d.drawImage(zoomImage, pos.x - vw/2,pos.y - vh/2,pos.x +vw/2,pos.y + vh/2, x1,y1,x2,y2,null);
		g2d.setColor(Color.BLACK);
		g2d.drawRect(pos.x - vw/2 + 1,pos.y - vh/2 + 1,vw - 2,vh - 2);

		g2d.setClip(prevClip);
	}

	/** Przeskalowuje sygnaly do aktualnej skali i zwraca podwojona maksymalna amplitude */
	private int computeMaxAmplitude() {
		// With no record there is nothing to lay out; updateLayout skips on -1.
		if (rawSamples == null) return -1;
		// Ratio of the new to the old vertical scale. After the arrays are multiplied by it,
		// verticalScale is set equal, so a second call with unchanged horizontalScale multiplies
		// by 1. Example: horizontalScale 20 and verticalScale 10 double every sample.
		double r = (horizontalScale / verticalScale);
		verticalScale = horizontalScale;

		// The extremes start at 0 and are never reset per channel, so y only grows and ym ends as
		// twice the largest absolute sample across all channels; samples spanning -30..45 give 90.
		float maxa = 0f;
		float mina = 0f;
		float ym = 0;
		float y;

		maxAmplitude = 0;

		for (int i = 0; i < rawSamples.length; i++) {
			if (rawSamples[i] != null) {
				for (int j = 0; j < rawSamples[i].length; j++) {
					rawSamples[i][j] = (float)(rawSamples[i][j] * r);

					if (rawSamples[i][j] > maxa) {
						maxa = rawSamples[i][j];
					}

					if (rawSamples[i][j] < mina) {
						mina = rawSamples[i][j];
					}

					// Smoothed and derived arrays are rescaled together with the raw one, but only
					// for channels that have a smoothed array, and they are indexed up to the raw
					// array's length.
					if (smoothedSamples[i] != null) {
						smoothedSamples[i][j] = (float)(smoothedSamples[i][j] * r);
						derivedSamples[i][j] = (float)(derivedSamples[i][j] * r);
					} else {
						continue;
					}
				}
			}
			if (Math.abs(maxa) > Math.abs(mina)) {
				y = Math.abs(maxa) * 2f;
			} else {
				y = Math.abs(mina) * 2f;
			}
			if (y > maxAmplitude)
				ym = y;
		}
		maxAmplitude = (int)ym;
		return maxAmplitude;
	}

	/**
	 * Stores zoom without a relayout; slot origins and cursorX pick it up only when updateLayout
	 * runs again.
	 */
	public final void setZoom(float zoom) {
		this.zoom = zoom;
	}
	
	/**
	 * Draws slot i: the trace from x 20 at the row baseline, the channel name at x 30 ten units
	 * above it, and a calibration pulse from x 2 to 20. Indexes past the slot table and null slots
	 * are ignored. Needs updateLayout first for baseline and traceWidth.
	 */
	public final void drawLead(Graphics2D g, int i) {
		if (i >= standardLeads.length) return;
		if (standardLeads[i] == null) return;
		final int c;
		final int sum;
		final int mp;
		final int lp;
		final int lo;
		final int l;
		final int k;
		c = standardLeads[i].getChannelNumber();

		k = baseline;
		mp = k;
		l = mp - 10;
		lo = 20;
		lp = 20;
		// Pulse height is four times horizontalScale, for example 40 at scale 10.
		sum = ((int)(horizontalScale*4.0));

		if (rawSamples[c] != null)
		{
			int x = scaleX(lo);
			int y = scaleY(mp);

			// Mode 1 draws raw samples, 2 smoothed and 3 derived; any other mode draws no trace,
			// though the label and pulse still appear.
			switch (mode) {
				case 1:
					drawTrace(g, rawSamples[c], waveform.getGains()[c], x, y, traceWidth, xOffset);
					break;
				case 2:
					drawTrace(g, smoothedSamples[c], waveform.getGains()[c], x, y, traceWidth, xOffset);
					break;
				case 3:
					drawTrace(g, derivedSamples[c], waveform.getGains()[c], x, y, traceWidth, xOffset);
					break;
			}
		}

		g.setFont(labelFont);
		g.drawString(leadNames[c], scaleX(30), scaleY(l));
		// Pulse outline: baseline from x 2 to 6, up at 6, across to 16, down at 16, then baseline
		// on to 20.
		g.drawLine(scaleX(16), scaleY(mp - sum), scaleX(16), scaleY(mp));
		g.drawLine(scaleX(6), scaleY(mp - sum), scaleX(6), scaleY(mp));
		g.drawLine(scaleX(6), scaleY(mp - sum), scaleX(16), scaleY(mp - sum));
		g.drawLine(scaleX(2), scaleY(mp), scaleX(6), scaleY(mp));
		g.drawLine(scaleX(16), scaleY(mp), scaleX(lp), scaleY(mp));
	}

	/**
	 * Przekształcenie współrzędnych piksela wewnątrz okna na punkt pomiarowy.
	 *
	 * @param channel numer kanału, zależnie od niego przy przekształceniu brane są
	 *                pod uwagę podziałki tego akurat kanału
	 * @param pixelX  Współrzędna X piksela.
	 * @return Wartość punktu, lub null jeżeli taki punkt nie istnieje w pamięci.
	 */
	public final UncertainValue getPointAt(int channel, int pixelX) {
		// Sample index is pixelX times the channel's millisToPixels factor plus xOffset; factor 2,
		// xOffset 100 and pixel 30 give sample 160. Out-of-range indexes and missing channels give
		// null.
		int p = (int) (pixelX * millisToPixels(waveform.getGains()[channel])) + xOffset;
		if (rawSamples[channel] != null && p < rawSamples[channel].length && p >= 0) {
			float v = rawSamples[channel][p];
			// Multiplying by zoom cancels the division in toDataPoint, so x is
			// sample/(4*horizontalScale) at any zoom.
			return toDataPoint(v * zoom);
		}
		return null;
	}

	/**
	 * Uses the same index as getPointAt and returns the baseline minus the sample, because screen
	 * y grows downward; returns 0 once the index reaches the array end.
	 */
	public final double getValueY(int channel, int pixelX) {
		int samplePos = (int) ((pixelX * millisToPixels(waveform.getGains()[channel])) + xOffset);
		if (samplePos >= rawSamples[channel].length) return 0d;
		return -rawSamples[channel][samplePos] + baseline;
	}

	/**
	 * Takes a sample index directly and returns 0 when the channel is missing or the index reaches
	 * the end.
	 */
	public final double getValueAt(int channel, int samplePos) {
		if (rawSamples[channel] != null && samplePos < rawSamples[channel].length) {
			return -rawSamples[channel][samplePos] + baseline;
		}
		return 0d;
	}

	/**
	 * Przelicza wspolrzedna na indeks probki kanalu
	 *
	 * @param c kanał
	 */
	@Override
	public final int getSampleStep(int c, double width) {
		// Rounds where getPointAt truncates, so the two can differ by one sample.
		return (int)Math.round(width * millisToPixels(waveform.getGains()[c]) + xOffset);
	}

	public final double getLeadScale(int c) {
		return millisToPixels(waveform.getGains()[c]);
	}

	/** Przelicza wspolrzedna X na punkt czasu */
	public final UncertainValue getLeadPoint(int x) {
		// x becomes (x/zoom/4)*paperSpeed plus the reference value, or plus 0 without one. y is
		// 1000 divided by the first channel's gain, plus (1/zoom/4)*paperSpeed below zoom 1.
		// Example: x 200, zoom 1, paperSpeed 10, gain 5 and no reference give 500 and 200.
		final float nx = (float)x;
		final float ss;
		if (zoom < 1f) ss = 1f / zoom; else ss = 0f;
		final double ms = nx / zoom;
		final double mp = ms / 4d;
		final float ma = ss / 4f;
		final double sc = paperSpeed;
		final double ms2 = mp * sc;
		final float ma2 = (float)(ma * sc);
		final float mp2 = 1f / (waveform.getGains()[0] / 1000f);
		final float y = ma2 + mp2;
		final double valueX;

		double scf;
		if (referencePoint != null) {
			scf = referencePoint.getValue();
		} else {
			scf = 0d;
		}

		valueX = ms2 + scf;
		return new UncertainValue(String.valueOf(valueX), y);
	}

	/**
	 * @param x Współrzędna X
	 */
	public final UncertainValue getDataPoint(int x) {
		return toDataPoint((float)x);
	}

	@Override
	public final float getBaseZoom() {
		return zoom;
	}

	/**
	 * Divides the value by 40 and sets the second part to 0; null passes through.
	 */
	public static UncertainValue convertReference(UncertainValue p) {
		if (p == null) return null;
		double c = p.getValue() / 40;
		return new UncertainValue(String.valueOf(c), 0d);
	}

	/**
	 * The new horizontalScale reaches the sample arrays at the next computeMaxAmplitude, which
	 * multiplies them by the new scale over the old.
	 */
	public static void setSpeed(double s) {
		horizontalScale = s;
	}

	public static void setTimeScale(double s) {
		paperSpeed = s;
	}

	/**
	 * Static: the first sample index at the left of every trace, shared by all painters.
	 */
	public static void setXOffset(int offset) {
		xOffset = offset;
	}

	/**
	 * Returns the {x, y} origin of a slot from the last layout, or null before any layout; each
	 * mode stores twelve slots, so step must be 0..11.
	 */
	public final int[] getLayoutPoints(int step) {
		if (activePoints != null) {
			return activePoints[step];
		}
		return null;
	}

	/**
	 * The total height is the larger of h and the row count times twice the peak amplitude, split
	 * evenly into rows with the baseline at half a row. Column width is w over the column count
	 * minus a margin, and columns start at 20 with 20 extra pixels between them.
	 */
	public final void updateLayout(int w, int h) {
		int mp = computeMaxAmplitude();
		int oh;
		int layoutHeight = 0;
		if (mp != -1) {
			switch (layoutMode) {
				case MODE_3x4:
					// Example: w 1000, h 600 and peak 100 give rows of 200, baseline 100, columns
					// 225 wide starting at x 20, 265, 510 and 755, and pixelStep 205. Slots run
					// down each column first.
					if (mp * 3 > h)
						oh = mp * 3;
					else
						oh = h;
					layoutHeight = oh;
					mp = w / 4;
					oh = oh / 3;
					mp -= 20;
					mp -= 5;
					baseline = oh / 2;
					WaveformPainter.pixelStep = mp - 20;
					cursorX = (int)(mp * zoom);
					scaledHeight = (int)(oh * zoom);
					int box4 = mp + 40;
					int box7 = 60 + (mp << 1);
					int box10 = 80 + mp * 3;
					int oh2 = oh<<1;
					int py1 = (int)(0 * zoom);
					int py2 = (int)(oh * zoom);
					int py3 = (int)(oh2 * zoom);
					int px1 = (int)(20 * zoom);
					int px2 = (int)(box4 * zoom);
					int px3 = (int)(box7 * zoom);
					int px4 = (int)(box10 * zoom);
					points3x4 = new int[][] {
							{px1, py1},{px1, py2},{px1, py3},
							{px2, py1},{px2, py2},{px2, py3},
							{px3, py1},{px3, py2},{px3, py3},
							{px4, py1},{px4, py2},{px4, py3}
					};
					activePoints = points3x4;
					break;
				case MODE_4x3:
					// Three columns of four rows, with a column margin of 26.
					if (mp<<2 > h)
						oh = mp<<2;
					else
						oh = h;
					layoutHeight = oh;
					mp = w / 3;
					oh = oh / 4;
					mp -= 20;
					mp -= 6;
					baseline = oh / 2;
					WaveformPainter.pixelStep = mp - 20;
					cursorX = (int)(mp * zoom);
					scaledHeight = (int)(oh * zoom);
					box4 = mp + 40;
					box7 = (mp<<1) + 20 + 40;
					int oh3 = oh*3;
					py1 = (int)(0 * zoom);
					py2 = (int)(oh * zoom);
					py3 = (int)((oh<<1) * zoom);
					int py4 = (int)((oh3) * zoom);
					px1 = (int)(20 * zoom);
					px2 = (int)(box4 * zoom);
					px3 = (int)(box7 * zoom);
					points4x3 = new int[][] {
							{px1, py1},{px1, py2},{px1, py3},{px1, py4},
							{px2, py1},{px2, py2},{px2, py3},{px2, py4},
							{px3, py1},{px3, py2},{px3, py3},{px3, py4}
					};
					activePoints = points4x3;
					break;
				case MODE_2x6:
					// Two columns of six rows, with a column margin of 30.
					if (mp * 6 > h)
						oh = mp * 6;
					else
						oh = h;
					layoutHeight = oh;
					mp = w / 2;
					oh = oh / 6;
					mp -= 20;
					mp -= 10;
					baseline = oh / 2;
					WaveformPainter.pixelStep = mp - 20;
					cursorX = (int)(mp * zoom);
					scaledHeight = (int)(oh * zoom);
					box4 = mp + 40;
					oh2 = oh << 1;
					oh3 = oh*3;
					int py6 = oh << 2;
					int py8 = oh*5;
					py1 = (int)(0 * zoom);
					py2 = (int)(oh * zoom);
					py3 = (int)(oh2 * zoom);
					py4 = (int)(oh3 * zoom);
					int py5 = (int)(py6 * zoom);
					int py7 = (int)(py8 * zoom);
					px1 = (int)(20 * zoom);
					px2 = (int)(box4 * zoom);
					points3x6 = new int[][] {
							{px1, py1},{px1, py2},{px1, py3},{px1, py4},{px1, py5},{px1, py7},
							{px2, py1},{px2, py2},{px2, py3},{px2, py4},{px2, py5},{px2, py7}
					};
					activePoints = points3x6;
					break;
				case MODE_1x12:
					// A single column of twelve rows over the full width minus 20; the height gets
					// an extra half of the zoomed row height.
					if (mp * 12 > h)
						oh = mp * 12;
					else
						oh = h;

					layoutHeight = oh;
					mp = w;
					oh = oh / 12;
					mp -= 20;
					baseline = oh / 2;
					WaveformPainter.pixelStep = mp - 20;
					cursorX = (int)(mp * zoom);
					scaledHeight = (int)(oh * zoom);
					oh2 = oh << 1;
					oh3 = oh*3;
					py6 = oh << 2;
					py8 = oh*5;
					int px6 = oh*6;
					int py10 = oh*7;
					int py12 = oh << 3;
					int py14 = oh*9;
					int py16 = oh*10;
					int py18 = oh*11;
					px1 = (int)(20 * zoom);
					py1 = (int)(0 * zoom);
					py2 = (int)(oh * zoom);
					py3 = (int)(oh2 * zoom);
					py4 = (int)(oh3 * zoom);

					py5 = (int)(py6 * zoom);
					py7 = (int)(py8 * zoom);
					int py9 = (int)(px6 * zoom);
					int py11 = (int)(py10 * zoom);
					int py13 = (int)(py12 * zoom);
					int py15 = (int)(py14 * zoom);
					int py17 = (int)(py16 * zoom);
					int py19 = (int)(py18 * zoom);

					points6x2 = new int[][] {
							{px1, py1},{px1, py2},{px1, py3},{px1, py4},{px1, py5},{px1, py7},
							{px1, py9},{px1, py11},{px1, py13},{px1, py15},{px1, py17},{px1, py19}
					};
					activePoints = points6x2;
					layoutHeight += scaledHeight / 2;
			}
			// The trace length for drawLead is the zoomed column width.
			traceWidth = cursorX;
		} else {
			// Without samples the height is just h, and the layout arrays keep their previous
			// contents.
			layoutHeight = h;
		}
		EcgPainter.height = layoutHeight;
		width = w;
		// pixelStep is capped by the maxSampleWidth set in the constructor.
		if (WaveformPainter.pixelStep > maxSampleWidth) WaveformPainter.pixelStep = maxSampleWidth;
	}

	public final void setPlotOffsetX(int plotOffsetX) {
		this.plotOffsetX = plotOffsetX;
	}

	public final void setPlotOffsetY(int plotOffsetY) {
		this.plotOffsetY = plotOffsetY;
	}

	/**
	 * Draws a red vertical bar 40*zoom tall at x-5 ending 5 pixels above y, and a horizontal bar
	 * at y-5 ending at x-7, black or white below zoom 1. Labels give 10/verticalScale mV and
	 * paperSpeed*10 ms per cm; verticalScale 10 shows 1cm=1.0mV.
	 */
	public final void drawCalibrationBar(Graphics2D g, int x, int y)
	{
		final StringBuilder bf = new StringBuilder(16);
		final StringBuilder bf2 = new StringBuilder(16);
		bf.append("1cm=").append(10d / verticalScale).append("mV");
		bf2.append("1cm=").append(paperSpeed * 10d).append("ms");
		int lenX = (int)(40* zoom);
		g.setColor(Color.RED);

		g.setStroke(thickStroke);
		g.drawLine(x - 5, y - lenX  - 5, x - 5, y - 5);
		g.drawString(bf.toString(), x - 70, y - 25);

		if (zoom < 1.0f) g.setColor(Color.WHITE); else g.setColor(Color.BLACK);

		g.setStroke(thickStroke);
		g.drawLine(x - 2 - lenX, y - 5, x - 7, y - 5);
		g.drawString(bf2.toString(), x - 70, y - 10);
	}

	/**
	 * Plots one pixel column per step k from 1 to w-2, reading sample k*scale+xOffset and joining
	 * it to the previous point; the first point is always sig[0]. Drawing stops early once the
	 * index leaves the array. Example: scale 2, xOffset 100 and 150 samples stop after k 24.
	 */
	private void drawTrace(Graphics2D g, float[] sig, float mV, int x, int y, int w, int xOffset) {
		int k1 = w - 1;
		int k = 1;
		int k2;
		float p1 = (float)sig[0];
		float p2;
		float yOld = scaleNegative(p1);
		double scale = millisToPixels(mV);

		// Above zoom 0.4 each segment is forced to black and cursorX moves to the last x drawn;
		// otherwise the current colour is kept and cursorX is untouched.
		if (zoom > 0.4) {
			int ck = (int) (k * scale + xOffset);
			while (k < k1 && ck < sig.length && ck >= 0) {
				k2 = ck;
				p2 = scaleNegative((float)sig[k2]);
				g.setStroke(thinStroke);
				g.setColor(Color.BLACK);
				g.drawLine(x + k - 1, (int)(y + yOld), x + k, (int)(y + p2));

				yOld = p2;
				k++;
				ck = (int) (k * scale + xOffset);
			}
			cursorX = x + k - 1;
		} else {
			g.setStroke(thinStroke);
			int ck = (int) (k * scale) + xOffset;
			while (k < k1 && ck < sig.length && ck >= 0) {
				k2 = ck;
				p2 = scaleNegative((float)sig[k2]);
				g.drawLine(x + k - 1, y + (int)yOld, x + k, y + (int)p2);
				yOld = p2;
				k++;
				ck = (int) (k * scale) + xOffset;
			}
		}
		g.setStroke(thinStroke);
	}

	/** Rysuje odprowadzenie przy chwilowej skali poziomej 10, po czym przywraca poprzednia skale */
	public final void drawLeadWaveform(Graphics2D g, int c, int x1, int y1, int s, float horizontal, double vertical) {
		float oldY;
		final int mp = (int)(7 * horizontal);
		final int lo = (int)(12 * horizontal);
		int k = 1;
		int k2;
		// horizontalScale is held at 10 while drawing; computeMaxAmplitude rescales the arrays to
		// it here and back again at the end.
		double sc = horizontalScale;
		horizontalScale = 10;
		computeMaxAmplitude();
		int w = s - 1;
		float[] sig = waveform.getRawSignals()[c];

		// Amplitude in pixels is -sample*horizontal/4, plotted from x 7*horizontal and baseline
		// 12*horizontal.
		float p1 = -sig[0] * horizontal / 4f;
		float p2;
		oldY = p1;
		float v = waveform.getGains()[c] / 1000.0f;
		// Sample step per pixel is gain/1000*vertical/horizontal; gain 500, vertical 4 and
		// horizontal 2 read one sample per pixel.
		double v_h = v * vertical / horizontal;

		while (k < w && (k2 = (int) (k * v_h + xOffset)) < sig.length && k2 >= 0) {
			p2 = -sig[k2] * horizontal / 4f;
			g.setStroke(thinStroke);
			g.setColor(Color.BLACK);
			g.drawLine(mp + k - 1, (int)(lo + oldY), mp + k, (int)(lo + p2));
			oldY = p2;
			k++;
		}

		// The pulse height is 10*horizontal, because horizontalScale is still 10 here.
		int barHeight = (int)(horizontalScale * horizontal);
		g.drawString(leadNames[c], mp + (int)(2.5 * horizontal), lo - (int)(2.5 * horizontal));
		g.drawLine(mp - (int)horizontal, lo - barHeight, mp - (int)horizontal, lo);
		g.drawLine(mp - (int)(3.5 * horizontal), lo - barHeight, mp - (int)(3.5 * horizontal), lo);
		g.drawLine(mp - (int)(3.5 * horizontal), lo - barHeight, mp - (int)horizontal, lo - barHeight);
		g.drawLine(mp - (int)(4.5 * horizontal), lo, mp - (int)(3.5 * horizontal), lo);
		g.drawLine(mp - (int)horizontal, lo, mp, lo);
		horizontalScale = sc;
		computeMaxAmplitude();
	}

	public final String getModel() {
		return waveform.getDeviceModel();
	}

	public final String getSerial() {
		return waveform.getDeviceSerial();
	}

	public final String getVersion() {
		return waveform.getSoftwareVersion();
	}

	public final String getRecordingStart() {
		return waveform.getRecordingStart();
	}

	/**
	 * This and the next three accessors forward to getRecordingEnd, getUnit, getLabelText and
	 * getMontage of the record in turn, so callers receive those values under these names.
	 */
	public final String getUnit() {
		return waveform.getRecordingEnd();
	}

	public final String getLabel() {
		return waveform.getUnit();
	}

	public final String getMontage() {
		return waveform.getLabelText();
	}

	public final String getNotesText() {
		return waveform.getMontage();
	}

	public final EcgRecord getRecord() {
		return waveform;
	}
}
