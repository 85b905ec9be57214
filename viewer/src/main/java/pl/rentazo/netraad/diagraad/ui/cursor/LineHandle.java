package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.LeadChartsPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;

/**
 * Two-handle line annotation whose ends share one y after moveBy and resizeTo. The Line2D shape
 * methods always answer false or null, so hits go through containsPoint and hitTest only.
 */
public final class LineHandle extends Line2D.Double implements Annotation {

  /**
   * Shared by every line and required before any screen-to-model conversion, since toModelX and
   * toModelY dereference it.
   */
  private static EcgPainter converter;
  private EcgAction style = EcgAction.ACTION_ISO_LINE;
  private Color color = style.getColor();
  private Rectangle bx = new Rectangle();
  private Rectangle px = new Rectangle();
  /**
   * -1 marks a value as not yet stored; setValueAIfUnset and updateValueB test for it.
   */
  private int valueA = -1;
  private int valueB = -1;
  private Handle selected;
  private Handle current;
  private Handle endA;
  private Handle endB;
  private int layer;
  private boolean creating;
  private boolean highlighted;

  /**
   * Line defined by two end-points.
   *
   * @param layer   layer number
   */
  public LineHandle(int layer) {
    this.layer = layer;
    this.createEnds(0, 0);
  }

  /**
   * Line to draw with mouse drag.
   *
   * @param x     pointer horizontal position in screen coordinates
   * @param y     pointer vertical position in screen coordinates
   * @param layer layer number
   */
  private LineHandle(int x, int y, int layer) {
    this.layer = layer;
    // Ends start at the press point in model coordinates; creating makes the next hitTest grab
    // endB, so the drag stretches the line from there.
    x = toModelX(x);
    y = toModelY(y);
    this.creating = true;
    this.createEnds(x, y);
  }

  /**
   * Create points at both ends that form the line.
   *
   * @param x horizontal position in model coordinates
   * @param y vertical position in model coordinates
   */
  private void createEnds(int x, int y) {
    this.endA = new Handle(x, y, false, this.layer, this.style);
    this.endB = new Handle(x, y, false, this.layer, this.style);
  }

  /**
   * @param x pointer horizontal location
   * @param y pointer vertical location
   */
  @Override
  public boolean containsPoint(int x, int y) {
    if (!LeadChartsPanel.showTicks) {
      return false;
    }
    // The box runs from the left end to the right end, 6 tall around the left end's y. Ends at x
    // 30 and 90, y 100 give (30, 97, 60, 6), hit by pointer y 95 to 105.
    if (this.endA.x <= this.endB.x) {
      this.bx.x = this.endA.x;
      this.bx.y = this.endA.y - 3;
      this.bx.width = this.endB.x - this.endA.x;
      this.bx.height = 6;
    } else {
      this.bx.x = this.endB.x;
      this.bx.y = this.endB.y - 3;
      this.bx.width = this.endA.x - this.endB.x;
      this.bx.height = 6;
    }
    this.px.x = x - 3;
    this.px.y = y - 3;
    this.px.width = 6;
    this.px.height = 6;
    if (this.bx.intersects(this.px)) {
      return true;
    }

    return false;
  }

  /**
   * Synchronize the y position of both points.
   *
   * @param x horizontal position in screen coordinates
   * @param y vertical position in screen coordinates
   */
  @Override
  public void moveBy(int x, int y) {
    x = toModelX(x);
    y = toModelY(y);
    // positions at or left of 20 lie outside the chart area
    if (x <= 20) {
      return;
    }
    this.endA.y = y;
    this.endB.y = y;
  }

  /**
   * Set the line end whose grip has been clicked.
   *
   * @param x pointer horizontal position in screen coordinates
   * @param y pointer vertical position in screen coordinates
   */
  @Override
  public boolean hitTest(int x, int y, AffineTransform t) {
    if (!LeadChartsPanel.showTicks) {
      return false;
    }
    x = toModelX(x);
    y = toModelY(y);
    // While an end is latched by resizeTo, every test succeeds until reset clears it.
    if (this.selected != null) {
      return true;
    } else if (this.creating) {
      this.endB.activate();
      this.current = this.endB;
      return true;
    }

    // A 1x1 box at the end against an 8x8 box around the pointer: an end at x 50 is hit by pointer
    // x 47 to 54.
    this.bx.x = this.endA.x;
    this.bx.y = this.endA.y;
    this.bx.width = 1;
    this.bx.height = 1;
    this.px.x = x - 4;
    this.px.y = y - 4;
    this.px.width = 8;
    this.px.height = 8;
    if (this.bx.intersects(this.px)) {
      this.endA.activate();
      this.current = this.endA;
      return true;
    } else {
      // endA is tested first, so when both ends overlap the pointer, endA wins.
      this.endA.deactivate();
    }

    // Reuses the 1x1 size and the pointer box set above.
    this.bx.x = this.endB.x;
    this.bx.y = this.endB.y;
    if (this.bx.intersects(this.px)) {
      this.endB.activate();
      this.current = this.endB;
      return true;
    } else {
      this.endB.deactivate();
    }
    return false;
  }

  @Override
  public void onDrag(int x, int y) {

  }

  /**
   * Resize the line: always sync both Ys, move dragged X.
   *
   * @param x horizontal position in screen coordinates
   * @param y vertical position in screen coordinates
   */
  @Override
  public void resizeTo(int x, int y) {
    x = toModelX(x);
    y = toModelY(y);
    // The first call latches the end grabbed by hitTest; later calls keep dragging it even if the
    // pointer passes the other end.
    if (this.selected == null) {
      this.selected = this.current;
    }
    // While creating, endA keeps its x and only follows the pointer's y.
    if (this.creating) {
      this.endA.y = y;
      this.endB.x = x;
      this.endB.y = y;
      return;
    }
    // Whichever end is dragged, both take the pointer's y.
    if (this.selected.equals(this.endA)) {
      this.endA.x = x;
      this.endA.y = y;
      this.endB.y = y;
    } else if (this.selected.equals(this.endB)) {
      this.endA.y = y;
      this.endB.x = x;
      this.endB.y = y;
    }
  }

  /**
   * Paint the line and those end-points that lie inside the chart; ends left
   * of the chart are clamped to its edge.
   *
   * @param g              graphics
   * @param textTransform  transform applied to the line ends, may be null
   */
  @Override
  public void paint(Graphics g, AffineTransform textTransform) {
    boolean visibleA = this.endA.x > 20;
    boolean visibleB = this.endB.x > 20;
    // x at or left of 20 is the chart margin; a line with both ends there is not drawn.
    if (!visibleA && !visibleB) {
      return;
    }
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    if (visibleA) {
      this.endA.paint(g, textTransform);
    }
    if (visibleB) {
      this.endB.paint(g, textTransform);
    }
    Point start;
    // Clamping happens in model coordinates before the transform. endA at x 5 and endB at 80 draw
    // a segment from 21 to 80, with only endB's grip painted.
    if (this.endA.x <= 20) {
      start = new Point(21, this.endA.y);
    } else {
      start = new Point(this.endA.x, this.endA.y);
    }
    Point end;
    if (this.endB.x <= 20) {
      end = new Point(21, this.endB.y);
    } else {
      end = new Point(this.endB.x, this.endB.y);
    }
    if (this.highlighted) {
      g.setColor(Palette.highlightColor);
    } else {
      g.setColor(this.color);
    }

    // Paint the line
    if (textTransform != null) {
      textTransform.transform(start, start);
      textTransform.transform(end, end);
    }

    g2.setStroke(new BasicStroke(1.0F));
    g2.drawLine(start.x, start.y, end.x, end.y);
  }

  /**
   * Store the first value unless one is already set.
   *
   * @param value the value to memorize or not
   */
  public final void setValueAIfUnset(int value) {
    if (this.valueA == -1) {
      this.valueA = value;
    }
  }

  /**
   * Store the second value, or once it is set, the value of the grabbed end.
   *
   * @param value the value to memorize or not
   * @param undo  true to leave already stored values unchanged
   */
  public final void updateValueB(int value, boolean undo) {
    // The first call fills valueB. Later calls store the value of the end held in current, which
    // hitTest must have set, unless undo is true.
    if (this.valueB == -1) {
      this.valueB = value;
    } else if (!undo) {
      if (this.current.equals(this.endA)) {
        this.valueA = value;
      } else if (this.current.equals(this.endB)) {
        this.valueB = value;
      }
    }
  }

  /**
   * Highlight the line.
   */
  @Override
  public void activate() {
    this.highlighted = true;
  }

  /**
   * Remove the highlight.
   */
  @Override
  public void deactivate() {
    this.highlighted = false;
  }

  @Override
  public void setScale(double scale) {

  }

  /**
   * Leave creation mode and forget the selected end-point.
   */
  @Override
  public void reset() {
    // Also ends creation mode, so later hits test each end by position.
    this.creating = false;
    this.selected = null;
  }

  /**
   * An ECG painter.
   *
   * @param converter to allow conversion from screen to model coordinates
   */
  public static void setConverter(EcgPainter converter) {
    LineHandle.converter = converter;
  }

  public final void setStartX(int x) {
    this.endA.x = x;
  }

  public final void shiftStartY(int dy) {
    this.endA.y += dy;
  }

  public final void setEndX(int x) {
    this.endB.x = x;
  }

  public final void shiftEndY(int dy) {
    this.endB.y += dy;
  }

  public final int getValueA() {
    return this.valueA;
  }

  public final int getValueB() {
    return this.valueB;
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
  public Rectangle getBounds() {
    return null;
  }

  @Override
  public Rectangle2D getBounds2D() {
    return null;
  }

  @Override
  public PathIterator getPathIterator(AffineTransform a) {
    return null;
  }

  @Override
  public PathIterator getPathIterator(AffineTransform a, double flatness) {
    return null;
  }

  @Override
  public Annotation copy(int x, int y, ImageViewPanel imgViewPanel) {
    return null;
  }

  @Override
  public void setSelected(boolean b) {

  }

  /**
   * @param x   pointer horizontal position
   * @param y   pointer vertical position
   * @return  position of the first end-point
   */
  @Override
  public Point farthestHandle(int x, int y) {
    // Ignores the pointer and always returns endA.
    return new Point(this.endA.x, this.endA.y);
  }

  /**
   * Return the first end-point.
   *
   * @return  anchor
   */
  @Override
  public Point getAnchor() {
    return new Point(this.endA.x, this.endA.y);
  }

  @Override
  public double getPerimeter() {
    return 0;
  }

  /**
   * Truncates the converter's result toward zero.
   */
  private static int toModelX(int x) {
    return (int) converter.unscaleX(x);
  }

  private static int toModelY(int y) {
    return (int) converter.unscaleY(y);
  }

  @Override
  public Annotation copyStyled(int x, int y, ChartPanel chartPanel) {
    // The new line starts in creation mode at the given screen point with this layer and the
    // default style.
    return new LineHandle(x, y, this.layer);
  }

  @Override
  public void setSpacing(int spacing) {

  }

  @Override
  public void setStyle(ImageViewPanel imgViewPanel) {

  }
}
