/*
 * Paints one ECG lead of an EcgRecord onto a Graphics2D: black background, grid, calibration
 * marks, the trace picked by the current mode, the lead label, and a shaded window between two
 * vertical cursors. The constructor copies the record's three signal sets and sets the static
 * maxWidth, which the cursor code uses as its right limit, so the last painter constructed sets it
 * for all. Cursor positions persist between paints: the first keeps its x while the second is
 * recomputed from it and the span. A paint that pins the window to the right edge calls the
 * listener, so setListener must come first in that case.
 */
package pl.rentazo.netraad.diagraad.ecg;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

import pl.rentazo.netraad.diagraad.callback.Listener;
import pl.rentazo.netraad.diagraad.measure.PointPair;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;

public final class WaveformPainter extends WaveformView {

  /**
   * Base cursor span in pixels at paper speed 40, shared by all instances.
   */
  public static int pixelStep = 0;
  public static int maxWidth = 0;
  /**
   * Left edge for traces and the leftmost position the first cursor may take.
   */
  public static int leftMargin = 20;
  private Listener listener;
  private PointPair firstCursor;
  private PointPair secondCursor;

  public WaveformPainter(EcgRecord record) {
    waveform = record;
    if (record != null) {
      int traceWidth;
      // Example: with a sampling rate of 5000 and millisToPixels giving 10, maxWidth becomes 500 +
      // 20 = 520.
      maxWidth = (traceWidth = (int) (record.getSamplingRate() / millisToPixels(getChannelValue(0)))) + leftMargin;
      // smoothedSamples takes the record's baseline signals and derivedSamples its filtered ones;
      // paintLead chooses among the three by mode.
      rawSamples = record.getRawSignals();
      derivedSamples = record.getFilteredSignals();
      smoothedSamples = record.getBaselineSignals();
    }
  }

  public final void setListener(Listener listener) {
    this.listener = listener;
  }

  public final PointPair getFirstCursor() {
    return firstCursor;
  }

  public final PointPair getSecondCursor() {
    return secondCursor;
  }

  public final void setFirstCursor(PointPair firstCursor) {
    this.firstCursor = firstCursor;
  }

  public final void setSecondCursor(PointPair secondCursor) {
    this.secondCursor = secondCursor;
  }

  public final void paintLead(Graphics2D graphics, int width, int height, int leadIndex) {
    byte topOffset = 0;
    clampOffsets(width, height);
    graphics.setColor(Color.BLACK);
    graphics.fillRect(topOffset, topOffset, width, height);
    drawGrid(graphics, width, height);
    drawCalibration(graphics, width, height);
    int labelHalf = height / 2;
    graphics.setColor(Color.BLACK);
    // Leads that ScpRecord filled with one-sample arrays pass this check but draw nothing, because
    // drawTrace's loop needs a count above 2.
    if (rawSamples[leadIndex] != null) {
      // mode minus one indexes LeadOrderMap.leadOrder, giving 1 for raw, 2 for smoothed and 3 for
      // derived samples; an unmapped mode draws no trace. Every case uses the raw array's length
      // as the step count.
      switch (LeadOrderMap.leadOrder[mode - 1]) {
        case 1:
          drawTrace(graphics, rawSamples[leadIndex], waveform.getGains()[leadIndex], scaleX(20), scaleY(labelHalf), rawSamples[leadIndex].length, 0);
          break;
        case 2:
          drawTrace(graphics, smoothedSamples[leadIndex], waveform.getGains()[leadIndex], scaleX(20), scaleY(labelHalf), rawSamples[leadIndex].length, 0);
          break;
        case 3:
          drawTrace(graphics, derivedSamples[leadIndex], waveform.getGains()[leadIndex], scaleX(20), scaleY(labelHalf), rawSamples[leadIndex].length, 0);
          break;
        default:
          break;
      }
    }

    graphics.setColor(Color.BLACK);
    int labelY = labelHalf - 65;
    graphics.setFont(labelFont);
    graphics.drawString(leadNames[leadIndex], scaleX(40), scaleY(labelY));
    int halfHeight = height / 2;
    int labelOffset = halfHeight - 65;
    int trackerX;
    if (firstCursor == null) {
      // On the first paint the cursor starts at leftMargin and runs from 20 above the label offset
      // to 150 below it. Later paints keep its x and reset its vertical extent.
      firstCursor = new PointPair(scaleX(leftMargin), scaleY(labelOffset - 20), scaleX(leftMargin), scaleY(labelOffset + 150));
      trackerX = (int) firstCursor.getFirst().getX();
    } else {
      trackerX = (int) firstCursor.getFirst().getX();
      firstCursor = new PointPair(trackerX, scaleY(labelOffset - 20), trackerX, scaleY(labelOffset + 150));
    }

    // Scale the cursor span relative to a paper speed of 40
    double cursorSpan = pixelStep;
    // With pixelStep 50, speed 80 gives 100, 20 gives 25 and 10 gives 12.5. Speed 25 falls to the
    // general rule: 50 × 25 / 40 = 31.25.
    if (paperSpeed == 80.0D) {
      cursorSpan *= 2.0D;
    } else if (paperSpeed != 40.0D) {
      if (paperSpeed == 20.0D) {
        cursorSpan /= 2.0D;
      } else if (paperSpeed == 10.0D) {
        cursorSpan /= 4.0D;
      } else {
        cursorSpan *= paperSpeed / 40.0D;
      }
    }

    // Capping the span keeps the right-edge pin below from moving the first cursor left of zero.
    if (cursorSpan > maxWidth) {
      cursorSpan = maxWidth;
    }

    if (secondCursor == null) {
      // Places the second cursor span pixels right of the first cursor's x, before any pinning.
      secondCursor = new PointPair((int) (scaleX(trackerX + cursorSpan)), scaleY(labelOffset - 20), (int) (scaleX(trackerX + cursorSpan)), scaleY(labelOffset + 150));
    } else {
      secondCursor = new PointPair((int) (scaleX(trackerX + cursorSpan)), scaleY(labelOffset - 20), (int) (scaleX(trackerX + cursorSpan)), scaleY(labelOffset + 150));
    }

    boolean overflow = false;
    // Pins the window to the right edge. Example: maxWidth 520 and span 100 put the second cursor
    // at 520 and the first at 420.
    if (secondCursor.getSecond().getX() > maxWidth) {
      overflow = true;
      secondCursor.getFirst().setLocation(maxWidth, secondCursor.getFirst().getY());
      secondCursor.getSecond().setLocation(maxWidth, secondCursor.getSecond().getY());
      firstCursor.getFirst().setLocation(secondCursor.getFirst().getX() - cursorSpan, firstCursor.getFirst().getY());
      firstCursor.getSecond().setLocation(secondCursor.getSecond().getX() - cursorSpan, firstCursor.getSecond().getY());
    } else if (firstCursor.getFirst().getX() <= leftMargin) {
      firstCursor.getFirst().setLocation(leftMargin, firstCursor.getFirst().getY());
      firstCursor.getSecond().setLocation(leftMargin, firstCursor.getSecond().getY());
      secondCursor.getFirst().setLocation(leftMargin + cursorSpan, secondCursor.getFirst().getY());
      secondCursor.getSecond().setLocation(leftMargin + cursorSpan, secondCursor.getSecond().getY());
    }

    // Cursor corners are mapped through scaleX and scaleY again for drawing; the stored cursors
    // are left unchanged.
    int firstTopX = (int) scaleX(firstCursor.getFirst().getX());
    int firstTopY = (int) scaleY(firstCursor.getFirst().getY());
    int firstBottomX = (int) scaleX(firstCursor.getSecond().getX());
    int firstBottomY = (int) scaleY(firstCursor.getSecond().getY());
    int secondTopX = (int) scaleX(secondCursor.getFirst().getX());
    int secondTopY = (int) scaleY(secondCursor.getFirst().getY());
    int secondBottomX = (int) scaleX(secondCursor.getSecond().getX());
    int secondBottomY = (int) scaleY(secondCursor.getSecond().getY());
    // Draws the window outline in dark blue, then a fill at alpha 50 so the trace drawn earlier
    // still shows through.
    graphics.setColor(new Color(5, 50, 100));
    graphics.drawLine(secondTopX, secondTopY, secondBottomX, secondBottomY);
    graphics.drawLine(firstTopX, firstTopY, secondTopX, secondTopY);
    graphics.drawLine(firstBottomX, firstBottomY, secondBottomX, secondBottomY);
    graphics.drawLine(firstTopX, firstTopY, firstBottomX, firstBottomY);
    graphics.setStroke(new BasicStroke(1.0F));
    graphics.setColor(new Color(77, 170, 246, 50));
    graphics.fillRect(firstTopX, firstTopY, secondTopX - firstTopX, firstBottomY - firstTopY);
    // Reports progress 20 only when the window was pinned to the right edge; the listener must be
    // set by then.
    if (overflow) {
      listener.onProgress(20);
    }

  }

  /**
   * Same background, grid and calibration as paintLead, without the trace, label or cursors.
   */
  public final void paintGrid(Graphics2D graphics, int width, int height) {
    byte offset = 0;
    clampOffsets(width, height);
    graphics.setColor(Color.BLACK);
    graphics.fillRect(offset, offset, width, height);
    drawGrid(graphics, width, height);
    drawCalibration(graphics, width, height);
  }

  public final UncertainValue createTimeMarker(float timeSeconds) {
    // Divides by 4 and multiplies by 40, so it multiplies by 10: 2 gives "20.0". Lead 0's gain
    // over 1000 is then inverted, so a gain of 500 gives 0.5 and a frequency of 2.0.
    double timeMilliseconds = timeSeconds / 4.0F * 40.0D;
    double gain = (double) waveform.getGains()[0] / 1000.0D;
    double frequency = 1.0D / gain;
    return new UncertainValue(String.valueOf(timeMilliseconds), frequency);
  }

  public static double getScaleFactor() {
    return paperSpeed;
  }

  private void drawCalibration(Graphics2D graphics, int width, int height) {
    StringBuilder builder;
    (builder = new StringBuilder(12)).append("1cm=").append(1.0D / verticalScale * 10.0D).append("mV");
    // Calibration bar length: 40 pixels at zoom 1, 20 at zoom 0.5.
    int cellSize = (int) (40.0F * zoom);
    graphics.setColor(Color.RED);
    graphics.setStroke(new BasicStroke(2.0F));
    // A red vertical bar cellSize tall sits near the bottom-right corner, then a black horizontal
    // bar cellSize long is labelled 400 ms.
    graphics.drawLine(originX + width - 25 + cellSize / 2, originY + height - cellSize - 5, originX + width - 25 + cellSize / 2, originY + height - 5);
    graphics.drawString(builder.toString(), originX + cellSize + width - 110, originY + height - 15 - cellSize / 4);
    graphics.setColor(Color.BLACK);
    graphics.setStroke(new BasicStroke(2.0F));
    graphics.drawLine(originX + width - 65 + cellSize / 2, originY + height - 5, originX + cellSize + width - 65 + cellSize / 2, originY + height - 5);
    graphics.drawString("1cm=400ms", originX + cellSize + width - 110, originY + height - cellSize / 4);
  }

  private void drawTrace(Graphics2D graphics, float[] samples, float gain, int x, int y, int count, int offset) {
    float previous = samples[0];
    previous = scaleNegative(previous);
    // Draws one line per pixel column, from x+step-1 to x+step, reading sample step × sampleStep.
    // With sampleStep 2.5, steps 1, 2 and 3 read samples 2, 5 and 7.
    double sampleStep = millisToPixels(gain);
    if ((double) zoom > 0.6D) {
      int sampleIndex;
      // Stops after count - 2 steps, at the end of the array, or when the int index turns
      // negative.
      for (int step = 1; step < count - 1 && (sampleIndex = (int) (step * sampleStep + 0.0)) < samples.length && sampleIndex >= 0; step++) {
        float current = samples[sampleIndex];
        current = scaleNegative(current);
        graphics.setStroke(new BasicStroke(1.0F));
        graphics.setColor(Color.BLACK);
        // The two branches round differently: here y is added before truncation, below after it.
        // So y 100 and value -2.5 give 97 here and 98 below.
        graphics.drawLine(x + step - 1, (int) (y + previous), x + step, (int) (y + current));
        previous = current;
      }
    } else {
      graphics.setStroke(new BasicStroke(1.0F));

      int sampleIndex;
      for (int step = 1; step < count - 1 && (sampleIndex = (int) (step * sampleStep)) < samples.length && sampleIndex >= 0; step++) {
        float current = samples[sampleIndex];
        current = scaleNegative(current);
        graphics.drawLine(x + step - 1, y + (int) previous, x + step, y + (int) current);
        previous = current;
      }
    }

    graphics.setStroke(new BasicStroke(1.0F));
  }

}
