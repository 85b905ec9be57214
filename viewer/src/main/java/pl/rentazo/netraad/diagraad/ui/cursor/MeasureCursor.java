/*
 * Draws and edits a rectangular measuring cursor over one ECG lead and paints the time span,
 * voltage span and a rate figure it covers. Four corner handles, kept in unscaled chart units
 * through the static ecgSource, form a left line, a bottom line, a right line and a top line.
 * Before any pixel is converted or anything is painted, setSource must be called once; the painter
 * it sets is shared by every cursor. hitTest picks a corner and resizeTo then moves it, while
 * containsPoint picks a whole line and moveBy then moves it. Each paint reads samples at the
 * handles' positions and refreshes the shared label fields before it draws.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.LeadChartsPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Pomiar wycinka w EKG.
 */
public final class MeasureCursor extends Line2D.Double implements Annotation {

  private static boolean loaded = false;
  private static EcgPainter ecgSource;

  /**
   * Used for the left and bottom lines; the top and right lines use thickStroke.
   */
  private Stroke dashedStroke =
      new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
          1.0f, new float[] {2f}, 0f);

  private int channel; // kanal do analizy
  private BasicStroke thickStroke = new BasicStroke(3.0f);

  /**
   * Corners are kept aligned: leftTop and leftBottom share x, rightTop and rightBottom share x,
   * and each edit below updates both partners.
   */
  private Handle leftTop, leftBottom, rightTop, rightBottom;
  private EcgAction actionType;
  private Color color;
  private boolean placing; // Element w trakcie inicjalizacji?
  private boolean highlighted;

  /**
   * Sample-step values from toValue for the left (A) and right (B) line; -1 means not yet set,
   * which setValueA and setValue test for.
   */
  private int valueA; // Wartosc kanalu
  private int valueB; // Wartosc kanalu

  /**
   * Line picked by the last containsPoint: 1 left, 2 bottom, 3 right, 0 none; read by moveBy and
   * setValue.
   */
  private int dragTarget = 0;
  private Handle activeHandle;
  private Handle selectedHandle;
  /**
   * Scratch rectangles reused by containsPoint and hitTest, so these calls overwrite each other's
   * contents.
   */
  private Rectangle hitBox = new Rectangle();
  private Rectangle probeBox = new Rectangle();

  private UncertainValue startSample, endSample;
  private String voltageLabel;
  private String rateLabel;

  /**
   * Starts a cursor being placed: all four handles sit on the converted press point, and the first
   * hitTest then grabs rightBottom so the shape is stretched from there.
   */
  private MeasureCursor(int x, int y, int pChannel) {
    channel = pChannel;
    valueA = -1;
    valueB = -1;
    initDefaults();
    int scaledX = pixelToTime(x);
    int scaledY = pixelToVoltage(y);
    placing = true;
    createHandles(scaledX, scaledY);
  }

  /**
   * Builds handles at the origin without using ecgSource, so this constructor can run before
   * setSource.
   */
  public MeasureCursor(int pChannel) {
    valueA = -1;
    valueB = -1;
    channel = pChannel;
    initDefaults();
    createHandles(0, 0);
  }

  private void initDefaults() {
    if (actionType == null) {
      actionType = EcgAction.ACTION_VHLINE;
      color = actionType.getColor();
    }
  }

  /**
   * Each corner gets its own Handle, so moving one never moves another by aliasing.
   */
  private void createHandles(int x, int y) {
    leftTop = new Handle(x, y, false, channel, actionType);
    leftBottom = new Handle(x, y, false, channel, actionType);
    rightTop = new Handle(x, y, false, channel, actionType);
    rightBottom = new Handle(x, y, false, channel, actionType);
  }

  @Override
  public boolean containsPoint(int x, int y) {
    // When snapping is off, no line can be grabbed; hitTest checks the same flag.
    if (!LeadChartsPanel.snapToGrid) {
      return false;
    }
    x = pixelToTime(x);
    y = pixelToVoltage(y);

    // The left line spans both left handles in either vertical order; the probe is a full-height
    // column, so only the x distance matters. Example: line at x=100, click at 98 gives 97..103
    // against 95..101, which overlap, so dragTarget becomes 1. A zero-height line never matches,
    // because Rectangle.intersects rejects empty rectangles.
    if (leftTop.y < leftBottom.y) {
      hitBox.x = leftTop.x - 3;
      hitBox.y = leftTop.y;
      hitBox.width = 6;
      hitBox.height = leftBottom.y - leftTop.y;
    } else {
      hitBox.x = leftBottom.x - 3;
      hitBox.y = leftBottom.y;
      hitBox.width = 6;
      hitBox.height = leftTop.y - leftBottom.y;
    }
    probeBox.x = x - 3;
    probeBox.y = 0;
    probeBox.width = 6;
    probeBox.height = EcgPainter.height;
    if (hitBox.intersects(probeBox)) {
      dragTarget = 1;
      return true;
    }

    // The bottom line is tested against a 6x6 box around the point, so here both x and y must be
    // within 3 units.
    if (leftBottom.x < rightBottom.x) {
      hitBox.x = leftBottom.x;
      hitBox.y = leftBottom.y - 3;
      hitBox.width = rightBottom.x - leftBottom.x;
      hitBox.height = 6;
    } else {
      hitBox.x = rightBottom.x;
      hitBox.y = rightBottom.y - 3;
      hitBox.width = leftBottom.x - rightBottom.x;
      hitBox.height = 6;
    }
    probeBox.x = x - 3;
    probeBox.y = y - 3;
    probeBox.width = 6;
    probeBox.height = 6;
    if (hitBox.intersects(probeBox)) {
      dragTarget = 2;
      return true;
    }
    if (rightTop.y < rightBottom.y) {
      hitBox.x = rightTop.x - 3;
      hitBox.y = rightTop.y;
      hitBox.width = 6;
      hitBox.height = rightBottom.y - rightTop.y;
    } else {
      hitBox.x = rightBottom.x - 3;
      hitBox.y = rightBottom.y;
      hitBox.width = 6;
      hitBox.height = rightTop.y - rightBottom.y;
    }
    probeBox.x = x - 3;
    probeBox.y = 0;
    probeBox.width = 6;
    probeBox.height = EcgPainter.height;
    if (hitBox.intersects(probeBox)) {
      dragTarget = 3;
      return true;
    }
    dragTarget = 0;
    return false;
  }

  @Override
  public void moveBy(int x, int y) {
    // The incoming position is converted and assigned directly, not added to the current
    // coordinates; positions at or left of the 20-unit margin are ignored.
    int scaledX = pixelToTime(x);
    int scaledY = pixelToVoltage(y);
    if (scaledX <= 20) {
      return;
    }

    if (dragTarget == 1) {
      // toValue is given the raw pixel x, not scaledX.
      valueA = toValue(x);
      leftTop.x = scaledX;
      leftBottom.x = scaledX;
    } else if (dragTarget == 2) {
      leftBottom.y = scaledY;
      rightBottom.y = scaledY;
    } else if (dragTarget == 3) {
      valueB = toValue(x);
      rightTop.x = scaledX;
      rightBottom.x = scaledX;
    }
  }

  /**
   * Removes the 20-unit margin, scaled by the base zoom, from the pixel x and asks the painter for
   * the sample step of this channel there.
   */
  private int toValue(int x) {
    int scaledX = (int) (x - 20.0f * ecgSource.getBaseZoom());
    return ecgSource.getSampleStep(channel, (double) scaledX);
  }

  @Override
  public boolean hitTest(int x, int y, AffineTransform at) {
    if (!LeadChartsPanel.snapToGrid) {
      return false;
    }
    int scaledX = pixelToTime(x);
    int scaledY = pixelToVoltage(y);
    // A handle already latched by resizeTo keeps the drag going whatever the point.
    if (activeHandle != null) {
      return true;
    }
    if (placing) {
      rightBottom.activate();
      selectedHandle = rightBottom;
      return true;
    }

    // Each handle is a 1x1 box tested against an 8x8 box centred on the point. Example: handle
    // (50,60), point (53,57) gives probe 49..57 by 53..61, so it hits. The first match wins in the
    // order leftTop, leftBottom, rightTop, rightBottom; only the handles tested before it are
    // deactivated.
    hitBox.x = leftTop.x;
    hitBox.y = leftTop.y;
    hitBox.width = 1;
    hitBox.height = 1;
    probeBox.x = scaledX - 4;
    probeBox.y = scaledY - 4;
    probeBox.width = 8;
    probeBox.height = 8;

    if (hitBox.intersects(probeBox)) {
      selectedHandle = leftTop;
      leftTop.activate();
      return true;
    }
    leftTop.deactivate();

    hitBox.x = leftBottom.x;
    hitBox.y = leftBottom.y;
    if (hitBox.intersects(probeBox)) {
      leftBottom.activate();
      selectedHandle = leftBottom;
      return true;
    }
    leftBottom.deactivate();

    hitBox.x = rightTop.x;
    hitBox.y = rightTop.y;
    if (hitBox.intersects(probeBox)) {
      rightTop.activate();
      selectedHandle = rightTop;
      return true;
    }
    rightTop.deactivate();

    hitBox.x = rightBottom.x;
    hitBox.y = rightBottom.y;
    if (hitBox.intersects(probeBox)) {
      rightBottom.activate();
      selectedHandle = rightBottom;
      return true;
    }
    rightBottom.deactivate();

    return false;
  }

  @Override
  public void resizeTo(int x, int y) {
    int scaledX = pixelToTime(x);
    int scaledY = pixelToVoltage(y);

    // The handle chosen at the first call stays in use until reset, even if the pointer passes
    // over another handle. This needs hitTest to have set selectedHandle.
    if (activeHandle == null) {
      activeHandle = selectedHandle;
    }

    // While placing, the top edge and the right line follow the pointer, and the bottom stays at
    // the y of the creation point.
    if (placing) {
      valueB = toValue(x);
      leftTop.y = scaledY;
      rightTop.x = scaledX;
      rightTop.y = scaledY;
      rightBottom.x = scaledX;
      rightBottom.y = leftBottom.y;
      return;
    } else if (activeHandle.equals(leftTop)) {
      valueA = toValue(x);
      leftTop.x = scaledX;
      leftTop.y = scaledY;
      leftBottom.x = scaledX;
      rightTop.y = scaledY;
    } else if (activeHandle.equals(leftBottom)) {
      valueA = toValue(x);
      leftTop.x = scaledX;
      leftBottom.x = scaledX;
      leftBottom.y = scaledY;
      rightBottom.y = scaledY;
    } else if (activeHandle.equals(rightTop)) {
      valueB = toValue(x);
      rightTop.x = scaledX;
      rightTop.y = scaledY;
      leftTop.y = scaledY;
      rightBottom.x = scaledX;
    } else if (activeHandle.equals(rightBottom)) {
      valueB = toValue(x);
      leftBottom.y = scaledY;
      rightTop.x = scaledX;
      rightBottom.x = scaledX;
      rightBottom.y = scaledY;
    }
  }

  @Override
  public void paint(Graphics g, AffineTransform at) {
    Graphics2D g2d = (Graphics2D) g;
    boolean leftOutside = (leftTop.x <= 20);
    boolean rightOutside = (rightTop.x <= 20);

    // Δy for the first label is the baseline's data value minus the value at the top edge, both
    // read at zoomed y positions.
    Point zeroPoint = new Point(0,
        EcgPainter.baseline);
    zeroPoint.y = (int)(zeroPoint.getY() * ecgSource.getBaseZoom());
    UncertainValue zero = ecgSource.getDataPoint(zeroPoint.y);
    int yStart = (int)(leftTop.getY() * ecgSource.getBaseZoom());
    UncertainValue start = ecgSource.getDataPoint(yStart);
    double delta = zero.getValue() - start.getValue();
    voltageLabel = String.format("%.2f mV", (delta));

    // Fills startSample and endSample from the left and right lines; paintLabels(g, 1) reads them.
    updateStart(leftTop);
    updateEnd(rightTop);
    setChannelStart(leftTop);
    setChannelEnd(rightTop);

    if (highlighted) {
      paintLabels(g, 1);
      // The second label measures the right line: the baseline minus the top value and the
      // baseline minus the bottom value. Every branch below yields |delta1 - delta2|; for example,
      // 0.5 and -0.3 fall to the mixed-sign case and give 0.8.
      zeroPoint = new Point(0, EcgPainter.baseline);
      zeroPoint.y = (int)(zeroPoint.getY() * ecgSource.getBaseZoom());
      zero = ecgSource.getDataPoint(zeroPoint.y);
      yStart = (int) (rightTop.getY() * ecgSource.getBaseZoom());
      start = ecgSource.getDataPoint(yStart);
      double delta1 = zero.getValue() - start.getValue();
      int yEnd = (int) (rightBottom.getY() * ecgSource.getBaseZoom());
      UncertainValue end = ecgSource.getDataPoint(yEnd);
      double delta2 = zero.getValue() - end.getValue();
      double deltaDelta;
      if (delta1 > 0 && delta2 > 0) {
        if (delta1 > delta2) {
          deltaDelta = Math.abs(delta1) - Math.abs(delta2);
        } else {
          deltaDelta = Math.abs(delta2) - Math.abs(delta1);
        }
      } else if (delta1 < 0 && delta2 < 0) {
        if (delta1 > delta2) {
          deltaDelta = Math.abs(delta2) - Math.abs(delta1);
        } else {
          deltaDelta = Math.abs(delta1) - Math.abs(delta2);
        }

      } else {
        deltaDelta = Math.abs(delta1) + Math.abs(delta2);
      }
      voltageLabel = String.format("%.2f mV", (deltaDelta));

      // Both reads use the right line's x, and they overwrite the samples the first label used, so
      // label 1 has to be painted before this point.
      updateStart(rightTop);
      updateEnd(rightBottom);
      setChannelStart(rightTop);
      setChannelEnd(rightBottom);
      paintLabels(g, 2);
    }

    // Labels are already drawn, so they still show when both lines lie in the margin; only the
    // shape is skipped.
    if (leftOutside && rightOutside) {
      return;
    }

    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    if (!leftOutside) {
      leftTop.paint(g, at);
      leftBottom.paint(g, at);
    }
    if (!rightOutside) {
      rightTop.paint(g, at);
      rightBottom.paint(g, at);
    }

    // Corners at or left of x=20 are drawn at 21, so the shape is cut off at the margin's edge.
    Point p1 = new Point(leftTop.x, leftTop.y);
    if (leftTop.x <= 20) {
      p1 = new Point(21, leftTop.y);
    }
    Point p2 = new Point(leftBottom.x, leftBottom.y);
    if (leftBottom.x <= 20) {
      p2 = new Point(21, leftBottom.y);
    }
    Point p3 = new Point(rightTop.x, rightTop.y);
    if (rightTop.x <= 20) {
      p3 = new Point(21, rightTop.y);
    }
    Point p4 = new Point(rightBottom.x, rightBottom.y);
    if (rightBottom.x <= 20) {
      p4 = new Point(21, rightBottom.y);
    }

    if (highlighted) {
      g.setColor(Palette.highlightColor);
    } else {
      g.setColor(color);

    }
    // Maps each point from unscaled chart units to device pixels in place.
    at.transform(p1, p1);
    at.transform(p2, p2);
    at.transform(p3, p3);
    at.transform(p4, p4);
    g2d.setStroke(dashedStroke);
    g2d.drawLine(p1.x, p1.y, p2.x, p2.y);
    g2d.drawLine(p2.x, p2.y, p4.x, p4.y);
    g2d.setStroke(thickStroke);
    g2d.drawLine(p1.x, p1.y, p3.x, p3.y);
    g2d.drawLine(p3.x, p3.y, p4.x, p4.y);
  }

  private void paintLabels(Graphics g, int label) {
    if (label == 1) {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(Color.black);
      double start = startSample.getValue();
      double end = endSample.getValue();
      double delta;
      // Time span is |end - start| / 1000, shown with an "s" suffix; for example, samples 200 and
      // 1000 give 0.80 s.
      if (end >= start) {
        delta = end - start;
      } else {
        delta = start - end;
      }
      delta /= 1000;

      double deltaVoltage;
      double startVoltage = voltageOf(startSample);
      double endVoltage = voltageOf(endSample);
      if (endVoltage >= startVoltage) {
        deltaVoltage = endVoltage - startVoltage;
      } else {
        deltaVoltage = startVoltage - endVoltage;
      }

      // The rate is 1500 divided by the difference of the two voltageOf values. With 200 and 1000
      // these are 5 and 25, so 1500/20 gives 75. Equal values give an empty rate instead of
      // casting an infinite quotient.
      if (deltaVoltage != 0) {
        StringBuilder sb = new StringBuilder(10);
        sb.append(Messages.ecg_hr).append(": ").
        append((int) (1500 / deltaVoltage));

        rateLabel = sb.toString();

      } else {
        rateLabel = "";
      }
      String deltaLabel = String.format("%.2f s", delta);

      StringBuilder sb = new StringBuilder(100);
      sb.append("\u2014  \u0394x").append(": ");
      sb.append(deltaLabel).append(' ');
      sb.append("\u0394y").append(": ");
      sb.append(voltageLabel).append(' ');
      sb.append(rateLabel);

      g2d.drawString(sb.toString(), 20, 20);
    } else {
      Graphics2D g2d = (Graphics2D) g;
      g2d.setColor(Color.black);
      // Here startSample holds the right line's sample, so Δx is that sample's value / 1000, not a
      // difference.
      String deltaLabel = String.format("%.2f s",
          startSample.getValue() / 1000);

      StringBuilder sb = new StringBuilder(100);
      sb.append(" |    \u0394x").append(": ");
      sb.append(deltaLabel).append(' ');
      sb.append("\u0394y").append(": ");
      sb.append(voltageLabel);

      g2d.drawString(sb.toString(), 20, 40);
    }
  }

  @Override
  public void activate() {
    // Highlighting turns on both label lines and the highlight colour in paint.
    highlighted = true;
  }

  @Override
  public void deactivate() {
    highlighted = false;
  }

  @Override
  public void onDrag(int x, int y) {
  }

  @Override
  public Annotation copyStyled(int x, int y, ChartPanel panel) {
    // The new cursor starts in placing mode on the same channel at the given pixel position.
    return new MeasureCursor(x, y, channel);
  }

  @Override
  public Annotation copy(int x, int y, ImageViewPanel panel) {
    return null;
  }

  @Override
  public void reset() {
    // Ends placing and releases the latched handle, so the next hitTest searches all four corners
    // again.
    placing = false;
    activeHandle = null;
  }

  @Override
  public Point farthestHandle(int x, int y) {
    // Both this and getAnchor return a fresh Point at leftBottom, so a caller changing it does not
    // move the cursor.
    return new Point(leftBottom.x, leftBottom.y);
  }

  @Override
  public Point getAnchor() {
    return new Point(leftBottom.x, leftBottom.y);
  }

  @Override
  public Rectangle getBounds() {
    return null;
  }

  @Override
  public Rectangle2D getBounds2D() {
    return null;
  }

  @Override
  public boolean contains(double x, double y) {
    return false;
  }

  @Override
  public boolean contains(Point2D p) {
    return false;
  }

  @Override
  public boolean intersects(double x, double y, double w, double h) {
    return false;
  }

  @Override
  public boolean intersects(Rectangle2D r) {
    return false;
  }

  @Override
  public boolean contains(double x, double y, double w, double h) {
    return false;
  }

  @Override
  public boolean contains(Rectangle2D r) {
    return false;
  }

  @Override
  public PathIterator getPathIterator(AffineTransform at) {
    return null;
  }

  @Override
  public PathIterator getPathIterator(AffineTransform at, double flatness) {
    return null;
  }

  @Override
  public void setStyle(ImageViewPanel panel) {

  }

  @Override
  public void setSelected(boolean selected) {
  }

  @Override
  public void setSpacing(int spacing) {
  }

  @Override
  public void setScale(double scale) {
  }

  @Override
  public double getPerimeter() {
    return 0;
  }

  /**
   * Sets valueA only once, while it is still -1.
   */
  public void setValueA(int pValue) {
    if (valueA == -1) {
      valueA = pValue;
    }
  }

  /**
   * While valueB is unset, any value goes to B. After that, pInit picks the side from the line
   * last found by containsPoint; otherwise the selected handle's side decides. For example, with
   * valueB=12, pInit=false and rightTop selected, valueB becomes pValue.
   */
  public void setValue(int pValue, boolean pInit) {
    if (valueB != -1) {
      if (pInit) {
        if (dragTarget == 1) {
          valueA = pValue;
        } else if (dragTarget == 3) {
          valueB = pValue;
        }
      } else {
        if (selectedHandle.equals(leftTop)
            || selectedHandle.equals(leftBottom)) {
          valueA = pValue;
        } else if (selectedHandle.equals(rightTop)
            || selectedHandle.equals(rightBottom)) {
          valueB = pValue;
        }
      }
    } else {
      valueB = pValue;
    }
  }

  /**
   * Replaces the painter for every cursor at once, because the field is static.
   */
  public static void setSource(EcgPainter source) {
    ecgSource = source;
  }

  /**
   * Sets x in raw units with no conversion, and leaves valueA and valueB unchanged.
   */
  public void setLeftX(int x) {
    leftTop.x = x;
    leftBottom.x = x;
  }

  public void setRightX(int x) {
    rightTop.x = x;
    rightBottom.x = x;
  }

  /**
   * Both converters truncate the unscaled value toward zero with an int cast.
   */
  private static int pixelToTime(int x) {
    return (int) ecgSource.unscaleX(x);
  }

  private static int pixelToVoltage(int y) {
    return (int) ecgSource.unscaleY(y);
  }

  public int getChannel() {
    return channel;
  }

  /**
   * Each copy is a new Handle with the same position, channel and action, so changing it leaves
   * this cursor as it is.
   */
  public Handle copyLeftTop() {
    return new Handle(leftTop.x, leftTop.y, false, channel, actionType);
  }

  public Handle copyLeftBottom() {
    return new Handle(leftBottom.x, leftBottom.y, false, channel, actionType);
  }

  public Handle copyRightTop() {
    return new Handle(rightTop.x, rightTop.y, false, channel, actionType);
  }

  public Handle copyRightBottom() {
    return new Handle(rightBottom.x, rightBottom.y, false, channel, actionType);
  }

  public int getValueA() {
    return valueA;
  }

  public int getValueB() {
    return valueB;
  }
  /**
   * Divides the sample value by 40; a null sample gives -1.
   */
  private static double voltageOf(UncertainValue v) {
    if (v != null) {
      return v.getValue() / 40.0;
    }
    return -1;
  }

  /**
   * Takes the handle's x less the 20-unit margin, scales it by the base zoom and reads the lead
   * point there.
   */
  private void updateStart(Handle startLine) {
    int scaledX = (int)((startLine.getX() - 20.0) * ecgSource.getBaseZoom());
    startSample = ecgSource.getLeadPoint(scaledX);
  }

  private void updateEnd(Handle endLine) {
    int scaledX = (int)((endLine.getX() - 20.0) * ecgSource.getBaseZoom());
    endSample = ecgSource.getLeadPoint(scaledX);
  }

  /**
   * Passes the same zoomed offset as updateStart to getPointAt for this cursor's channel.
   */
  private void setChannelStart(Handle startLine) {
    int scaledX = (int)((startLine.getX() - 20.0) * ecgSource.getBaseZoom());
    ecgSource.getPointAt(channel, scaledX);
  }

  private void setChannelEnd(Handle endLine) {
    int scaledX = (int)((endLine.getX() - 20.0) * ecgSource.getBaseZoom());
    ecgSource.getPointAt(channel, scaledX);
  }

}
