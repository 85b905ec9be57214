package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.LeadChartsPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;

/**
 * Dot marking a sample on one lead. The Rectangle's x and y are the dot position; size 1x1 makes
 * intersects act on a single point.
 */
public final class DotHandle extends Rectangle implements Annotation {

  /**
   * Shared by all dots; every call to create replaces it for all of them.
   */
  private static EcgPainter converter;
  private Rectangle hitBox;
  private Ellipse2D.Double dot;
  /**
   * -1 for freehand dots not bound to a sample.
   */
  private int index;
  private Color color;
  private UncertainValue valueA;
  private UncertainValue valueB;
  /**
   * Action type that labels the dot.
   */
  private EcgAction style;
  /**
   * zero-based lead order this handle has been created for
   */
  private int order;
  private boolean highlighted;

  /**
   * Region-bound annotation handle.
   *
   * @param index   sample index
   * @param manager converter shared by all dots
   * @param style   label action type
   * @param order   lead order
   * @param x       horizontal position
   * @param y       vertical position
   * @return  a new dot
   */
  public static DotHandle create(int index, EcgPainter manager, EcgAction style, int order, int x, int y) {
    return new DotHandle(index, manager, style, order, x, y);
  }

  /**
   * @return ECG converter
   */
  public static EcgPainter getConverter() {
    return converter;
  }

  /**
   * Freehand annotation with a dot.
   *
   * @param x     horizontal position
   * @param y     vertical position
   * @param order zero-based lead order this handle has been created for
   */
  public DotHandle(int x, int y, int order) {
    // style is always null here, so the default action and its colour always apply.
    this.hitBox = new Rectangle(3, 3, 7, 7);
    this.dot = new Ellipse2D.Double(3, 3, 7, 7);
    this.index = -1;
    this.x = x;
    this.y = y;
    this.order = order;
    this.width = 1;
    this.height = 1;
    if (this.style == null) {
      this.style = Palette.currentAction;
      this.color = this.style.getColor();
    }
  }

  /**
   * Region-bound annotation.
   *
   * @param index     sample index
   * @param converter converter shared by all dots
   * @param style     label action type
   * @param order     zero-based lead order
   * @param x         horizontal position
   * @param y         vertical position
   */
  private DotHandle(int index, EcgPainter converter, EcgAction style, int order, int x, int y) {
    this.hitBox = new Rectangle(3, 3, 7, 7);
    this.dot = new Ellipse2D.Double(3, 3, 7, 7);
    this.index = index;
    this.style = style;
    this.order = order;
    this.x = x;
    this.y = y;
    this.width = 1;
    this.height = 1;
    setConverter(converter);
  }

  /**
   * @param x horizontal pointer position
   * @param y vertical pointer position
   */
  @Override
  public boolean containsPoint(int x, int y) {
    if (!LeadChartsPanel.showGridLines) {
      return false;
    }
    // The 7x7 box starts 3 left of and above the pointer, so a dot is hit within 3 pixels each
    // way.
    this.hitBox.x = x - 3;
    this.hitBox.y = y - 3;
    if (this.intersects(this.hitBox)) {
      return true;
    }

    return false;
  }

  /**
   * Move the dot to x in screen values and recompute column values.
   *
   * @param x horizontal position in screen coordinates
   * @param y vertical position, unused
   */
  @Override
  public void moveBy(int x, int y) {
    // Removes the 20-unit margin scaled by zoom: zoom 2 and x 100 give 60.
    int modelX = (int) (x - 20.0F * converter.getBaseZoom());
    this.index = converter.getSampleStep(this.order, modelX); // index moves
    // Signed value, so a position left of the sample origin gives a negative distance.
    int sampleX = (int) converter.unscaleX(x);
    // positions at or left of 20 lie outside the chart area
    if (sampleX <= 20) {
      return;
    }
    this.x = sampleX;
    // y comes from the trace at that column, so the pointer's y is ignored.
    this.y = refreshValues(x);
  }

  /**
   * Dots can't be resized.
   *
   * @param x horizontal location in screen coordinates
   * @param y vertical location in screen coordinates
   */
  @Override
  public void resizeTo(int x, int y) {
  }

  /**
   * Paint the handle.
   *
   * @param g             graphics to use
   * @param textTransform transform applied to the dot position, may be null
   */
  @Override
  public void paint(Graphics g, AffineTransform textTransform) {
    Point p = new Point(this.x, this.y);
    if (textTransform != null) {
      // Only the painted position is transformed; stored x and y stay unchanged.
      textTransform.transform(p, p);
    }
    if (this.highlighted) {
      g.setColor(Palette.highlightColor);
    } else {
      if (this.color == null) {
        this.color = Palette.currentAction.getColor();
      }
      g.setColor(this.color);
    }
    // Values left unset are filled on first paint from the transformed x.
    if (this.valueA == null || this.valueB == null) {
      refreshValues((int) p.getX());
    }
    // The 7-wide ellipse offset by 3 is drawn roughly centred on the point.
    this.dot.x = p.getX() - 3;
    this.dot.y = p.getY() - 3;
    Graphics2D g2 = (Graphics2D) g;
    g2.fill(this.dot);
  }

  @Override
  public void activate() {
    this.highlighted = true;
  }

  @Override
  public void deactivate() {
    this.highlighted = false;
  }

  @Override
  public void onDrag(int x, int y) {

  }

  @Override
  public void reset() {

  }

  @Override
  public boolean hitTest(int x, int y, AffineTransform t) {
    return false;
  }

  @Override
  public void setSelected(boolean b) {

  }

  @Override
  public Annotation copy(int x, int y, ImageViewPanel imgViewPanel) {
    return null;
  }

  /**
   * @param x   pointer horizontal position
   * @param y   pointer vertical position
   * @return  the dot's position
   */
  @Override
  public Point farthestHandle(int x, int y) {
    return new Point(this.x, this.y);
  }

  /**
   * Return a point just below the dot.
   *
   * @return  anchor
   */
  @Override
  public Point getAnchor() {
    return new Point(this.x, this.y + 5);
  }

  @Override
  public double getPerimeter() {
    return 1.0;
  }

  @Override
  public Annotation copyStyled(int x, int y, ChartPanel chartPanel) {
    // The copy gets the sample distance as x and the trace y, keeping order; index is -1 and the
    // style is default.
    int sampleCount = toModelDistance(x);
    y = this.refreshValues(x);
    return new DotHandle(sampleCount, y, this.order);
  }

  /**
   * @return lead index
   */
  public final int getOrder() {
    return this.order;
  }

  public final int getIndex() {
    return this.index;
  }

  public final void setIndex(int index) {
    this.index = index;
  }

  /**
   * An ECG painter.
   *
   * @param converter sampled to physical converter
   */
  public static void setConverter(EcgPainter converter) {
    DotHandle.converter = converter;
  }

  public final String getLabel() {
    if (this.style != null) {
      return this.style.getText();
    }

    return "";
  }

  /**
   * {@link UncertainValue} divided by 1000.
   *
   * @return formatted value
   */
  public final String formatValueBPer1000() {
    if (this.valueB != null) {
      // Uses the default locale's decimal separator; a value of 1234 gives 1.23.
      return String.format("%.2f", this.valueB.getValue() / 1000.0);
    }

    return "";
  }

  /**
   * {@link UncertainValue} divided by 40.
   *
   * @return formatted value
   */
  public final String formatValueBPer40() {
    if (this.valueB != null) {
      // A value of 50 gives 1.25.
      return String.format("%.2f", this.valueB.getValue() / 40.0);
    }

    return "";
  }

  /**
   * {@link UncertainValue} divided by 40.
   *
   * @return value, or -1 if there is none
   */
  public final double getValueBPer40() {
    if (this.valueB != null) {
      return this.valueB.getValue() / 40.0;
    }

    return -1.0;
  }

  public final String formatValueA() {
    if (this.valueA != null) {
      return String.format("%.2f", this.valueA.getValue());
    }

    return "";
  }

  public final void setStyle(EcgAction style) {
    this.style = style;
  }

  public final EcgAction getStyle() {
    return this.style;
  }

  /**
   * Recompute column values based on the cursor location and the configured
   * lead order.
   *
   * @param x  horizontal position in screen coordinates to convert to samples
   */
  private int refreshValues(int x) {
    // Without a converter or with an order beyond standardLeads, the stored values are left
    // unchanged and 0 is returned.
    if (converter != null && order < EcgPainter.standardLeads.length) {
      int xx = (int) (x - 20.0F * converter.getBaseZoom());
      // Positions inside the margin leave the values as they were and return 0.
      if (xx > 0) {
        this.valueA = converter.getPointAt(this.order, xx);
        this.valueB = converter.getLeadPoint(xx);
        return (int) converter.getValueY(this.order, xx);
      }
    }

    return 0;
  }

  /**
   * Convert an absolute horizontal pixel position to a distance in samples.
   *
   * @param x horizontal location in screen coordinates
   * @return samples
   */
  private static int toModelDistance(int x) {
    return (int) Math.abs(converter.unscaleX(x));
  }

  @Override
  public void setSpacing(int spacing) {

  }

  @Override
  public void setScale(double scale) {

  }

  @Override
  public void setStyle(ImageViewPanel imgViewPanel) {

  }
}
