/*
 * Base for drawing ECG paper and mapping waveform coordinates to the screen. Static settings
 * (colour scheme, paper speed, filter mode, label font) are shared by every view, while each
 * instance keeps its own zoom, origin offset, record and sample arrays. drawGrid fills and
 * outlines the chart, then draws lines every 4 × zoom pixels and heavier lines every 20 × zoom
 * pixels in scheme colours adjusted by zoom. scaleX, scaleY and their unscale partners convert
 * between unzoomed and zoomed units, and clampOffsets keeps the origin within the zoomed area.
 */
package pl.rentazo.netraad.diagraad.ecg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.io.File;

public class WaveformView {
  /**
   * Names follow EcgLead order, so index equals an EcgLead channel number 0 to 11.
   */
  public static String[] leadNames =
      new String[]{
          "I",
          "II",
          "III",
          "aVR",
          "aVL",
          "aVF",
          "V1",
          "V2",
          "V3",
          "V4",
          "V5",
          "V6"
      };

  // configuration
  public static ColorScheme colorScheme = ColorScheme.PINK;
  /**
   * millisToPixels uses this only when fixedSpeed is true; otherwise it uses 40.
   */
  public static double paperSpeed = 40.0d;

  // main grid colors
  private static Color[][] gridColors =
      new Color[][]{
          {
              // pink
              new Color(255, 220, 220), // 1mm
              new Color(220, 190, 190), // 5mm
              new Color(190, 170, 170),
          },
          {
              // green
              new Color(220, 255, 220), // 1mm
              new Color(190, 220, 190), // 5mm
              new Color(170, 190, 170),
          },
          {
              // blue
              new Color(220, 220, 255), // 1mm
              new Color(190, 190, 220), // 5mm
              new Color(170, 170, 190),
          }
      };

  protected static Font labelFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
  // physical values
  protected static int mode = FilterType.DEFAULT;
  protected static double horizontalScale = 10.0;
  protected static double verticalScale = 10.0;
  /**
   * Multiplies every scaled coordinate; at 1.0 a small grid square is 4 pixels.
   */
  protected float zoom = 1.0f;

  /**
   * Top-left of the drawn chart in pixels; clampOffsets keeps it at or below 0, or centres the
   * chart when the zoomed size is smaller than the view.
   */
  protected int originX;

  protected int originY;

  // flags determining the paper speed mode
  protected boolean fixedSpeed;
  private BasicStroke gridStroke = new BasicStroke(1.0f);
  protected EcgRecord waveform;
  protected float[][] rawSamples;
  protected float[][] smoothedSamples;
  protected float[][] derivedSamples;

  public static void setMode(int m) {
    mode = m;
  }

  public float getBaseZoom() {
    return 1.0f; // by default returns basic scaling
  }

  public final boolean hasWaveform() {
    if (waveform != null) {
      return true;
    }
    return false;
  }

  public final File getFile() {
    return waveform.getFile();
  }

  public final double unscaleX(double x) {
    return x / zoom;
  }

  public final double unscaleY(double y) {
    return y / zoom;
  }

  /**
   * Base step of 1 draws every sample; the method is overridable.
   */
  public int getSampleStep(int channel, double width) {
    return 1;
  }

  /**
   * Draw a general grid.
   *
   * @param g        graphics object
   * @param maxX     chart width
   * @param maxY     chart height
   */
  public final void drawGrid(final Graphics2D g, final int maxX, final int maxY) {

    final int actualWidth = (int) (maxX * zoom);
    final int actualHeight = (int) (maxY * zoom);

    // E.g. zoom 1.5 gives 6-pixel small squares and 30-pixel large ones.
    final float smallGrid = 4.0f * zoom;
    final float largeGrid = smallGrid * 5.0f;

    final int x0 = 0;
    final int y0 = 0;

    // Counts are floored; width 1000 at zoom 1 gives 250, so lines run from 0 to 250 inclusive,
    // the last on the right border.
    final int maxCmX = (int) (actualWidth / smallGrid);
    final int maxCmY = (int) (actualHeight / smallGrid);

    g.setColor(Color.WHITE);
    g.fillRect(this.originX, this.originY, actualWidth, actualHeight);

    // draw border
    g.setColor(Color.BLACK);
    g.drawRect(this.originX, this.originY, actualWidth, actualHeight);

    // 1mm grid - vertical lines
    g.setColor(gridColors[colorScheme.getColorNumber()][0]); // 1mm
    // lightenColor divides each channel by zoom to the power 1/8: zoom below 1 brightens the
    // colour, zoom above 1 darkens it, e.g. zoom 256 halves each channel.
    this.lightenColor(g);
    g.setStroke(this.gridStroke);
    for (int x = 0; x <= maxCmX; x++) {
      g.drawLine(
          this.originX + (int) (x0 + x * smallGrid),
          this.originY + y0,
          this.originX + (int) (x0 + x * smallGrid),
          this.originY + y0 + actualHeight);
    }

    // 1mm grid - horizontal lines
    for (int y = 0; y <= maxCmY; y++) {
      g.drawLine(
          this.originX + x0,
          this.originY + (int) (y0 + y * smallGrid),
          this.originX + x0 + actualWidth,
          this.originY + (int) (y0 + y * smallGrid));
    }

    // 5mm grid
    final int maxCm5X = (int) (actualWidth / largeGrid);
    final int maxCm5Y = (int) (actualHeight / largeGrid);
    g.setColor(gridColors[colorScheme.getColorNumber()][1]); // 5mm
    this.lightenColor(g);
    g.setStroke(this.gridStroke);
    // 5mm grid - vertical lines
    for (int x = 0; x <= maxCm5X; x++) {
      g.drawLine(
          this.originX + (int) (x0 + x * largeGrid),
          this.originY + y0,
          this.originX + (int) (x0 + x * largeGrid),
          this.originY + y0 + actualHeight);
      g.setColor(
          ((x % 2 == 0) ? gridColors[colorScheme.getColorNumber()][1]
              : gridColors[colorScheme.getColorNumber()][2]));
    }

    // 5mm grid - horizontal lines
    for (int y = 0; y <= maxCm5Y; y++) {
      g.drawLine(
          this.originX + x0,
          this.originY + (int) (y0 + y * largeGrid),
          this.originX + x0 + actualWidth,
          this.originY + (int) (y0 + y * largeGrid));
      // The first horizontal line takes the colour the vertical loop left, column 1 if maxCm5X was
      // even, else column 2, then the same one-behind alternation follows.
      g.setColor(
          ((y % 2 == 0) ? gridColors[colorScheme.getColorNumber()][1]
              : gridColors[colorScheme.getColorNumber()][2]));
    }
  }

  /**
   * E.g. duration 1000 at zoom 1 without fixedSpeed: 1.0 × 40 / 4 = 10.0; at zoom 2 the result is
   * 5.0.
   */
  public final double millisToPixels(float duration) {
    final double millis = duration / 1000.0f;
    final float gridScale = 4.0f * this.zoom;
    final double mV = (this.fixedSpeed) ? paperSpeed / gridScale : 40f / gridScale;
    return millis * mV;
  }

  /**
   * Throws if no record is set or channel is outside the gains array.
   */
  public final float getChannelValue(int channel) {
    return waveform.getGains()[channel];
  }

  /**
   * Method for offsets clamping.
   *
   * @param actualWidth width
   * @param actualHeight height
   */
  protected void clampOffsets(int actualWidth, int actualHeight) {
    // Positive offsets reset to 0. If the zoomed size is smaller, the chart is centred, e.g. width
    // 800 at zoom 0.5 gives originX 200; otherwise the origin is limited to minus the overflow,
    // e.g. zoom 2 on 800 allows down to -800.
    this.originX = ((this.originX > 0) ? 0 : this.originX);
    this.originY = ((this.originY > 0) ? 0 : this.originY);

    final float mWidth = actualWidth * this.zoom;
    final float mHeight = actualHeight * this.zoom;

    if (mWidth < actualWidth) {
      this.originX = (int) ((actualWidth - mWidth) / 2f);
    }
    if (mHeight < actualHeight) {
      this.originY = (int) ((actualHeight - mHeight) / 2f);
    }

    if (mWidth >= actualWidth) {
      this.originX = Math.max(this.originX, -(int) (mWidth - actualWidth));
    }
    if (mHeight >= actualHeight) {
      this.originY = Math.max(this.originY, -(int) (mHeight - actualHeight));
    }
  }

  /**
   * Scale function.
   *
   * @param y y coordinate to scale
   * @return scaled y coordinate
   */
  protected final float scaleNegative(float y) {
    // Zooms then negates, e.g. y 10 at zoom 2 gives -20, so positive values plot upward on the
    // y-down Graphics2D axis.
    return -(y * this.zoom);
  }

  /**
   * The int overloads truncate toward zero after zooming.
   */
  protected final int scaleX(int x) {
    return (int) (this.scaleX((double) x));
  }

  protected final int scaleY(int y) {
    return (int) (this.scaleY((double) y));
  }

  public final double scaleX(double x) {
    return ((x + 0.0) * this.zoom);
  }

  public final double scaleY(double y) {
    return ((y + 0.0) * this.zoom);
  }

  private void lightenColor(Graphics2D g) {
    final Color c = g.getColor();
    final float[] rgb = c.getRGBColorComponents(null);
    for (int i = 0; i < rgb.length; i++) {
      final float z = (float) Math.pow(this.zoom, 1d / 8d);
      rgb[i] = rgb[i] / z;
      // min max
      rgb[i] = Math.max(rgb[i], 0f);
      rgb[i] = Math.min(rgb[i], 1f);
    }
    // Alpha is set to 1.0, so the result is opaque whatever alpha the original colour had.
    g.setColor(new Color(rgb[0], rgb[1], rgb[2], 1.0f));
  }
}
