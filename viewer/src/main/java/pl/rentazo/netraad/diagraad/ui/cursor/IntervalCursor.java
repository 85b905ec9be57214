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
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.LeadChartsPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;

public final class IntervalCursor extends Line2D.Double implements Annotation {
   /**
    * Shared by every IntervalCursor. It is replaced both by setSignal and by each call to create,
    * so creating one cursor changes the signal that all cursors use.
    */
   private static EcgPainter signal;
   private BasicStroke stroke = new BasicStroke();
   /**
    * A 6-by-80 box that is re-centred on the handle in containsPoint. It matches the 40-unit line
    * drawn on each side in paint.
    */
   private Rectangle bodyHit = new Rectangle(3, 40, 6, 80);
   private Rectangle handleHit = new Rectangle(3, 3, 6, 6);
   private Rectangle probeHit = new Rectangle(0, 0, 1, 1);
   /**
    * An 8-by-8 box that hitTest centres on the pointer and tests against the 1-by-1 probeHit
    * placed at the handle.
    */
   private Rectangle target = new Rectangle(4, 4, 8, 8);
   /**
    * -1 means no sample index yet, which is the case initIndex relies on.
    */
   private int index = -1;
   private IntervalCursor partner;
   /**
    * rawValue and sample are filled by yOf. sample is also refreshed by paint. The text getters
    * read them, so the getters show values from the last move or paint.
    */
   private UncertainValue rawValue;
   private UncertainValue sample;
   private Color color;
   private EcgAction label;
   private Handle handle;
   private int channel;
   private boolean selected;

   /**
    * Unlike the other constructors, this path uses dx and dy as the handle position directly and
    * sets the shared static signal.
    */
   public static IntervalCursor create(int i, EcgPainter contrast, EcgAction label, int channel, int dx, int dy) {
      return new IntervalCursor(i, contrast, label, channel, dx, dy);
   }

   /**
    * The label comes from whatever Palette.currentAction is at construction. The handle starts at
    * the origin without needing signal.
    */
   public IntervalCursor(int channel) {
      this.channel = channel;
      if (this.label == null) {
         this.label = Palette.currentAction;
         this.color = this.label.getColor();
      }

      this.handle = new Handle(0, 0, false, channel);
   }

   /**
    * Used by copyStyled. It converts dx to screen x and places the handle on the trace, so signal
    * must already be set.
    */
   private IntervalCursor(int dx, int channel) {
      this.channel = channel;
      if (this.label == null) {
         this.label = Palette.currentAction;
         this.color = this.label.getColor();
      }

      this.handle = new Handle(timeOf(dx), this.yOf(dx), false, channel);
   }

   private IntervalCursor(int i, EcgPainter contrast, EcgAction label, int channel, int dx, int dy) {
      this.index = i;
      this.label = label;
      this.color = label != null ? label.getColor() : null;
      this.channel = channel;
      signal = contrast;
      this.handle = new Handle(dx, dy, false, channel);
   }

   @Override
   public final boolean containsPoint(int ex, int ey) {
      if (!LeadChartsPanel.showGridLines) {
         return false;
      } else {
         // The body box runs from 3 left to 3 right of the handle and from 40 above to 40 below
         // it. It is tested against a 6-by-6 square around the pointer.
         this.bodyHit.x = this.handle.x - 3;
         this.bodyHit.y = this.handle.y - 40;
         this.handleHit.x = ex - 3;
         this.handleHit.y = ey - 3;
         return this.bodyHit.intersects(this.handleHit);
      }
   }

   @Override
   public final void moveBy(int dx, int dy) {
      // The index is updated even when the move is refused below. The handle moves only when the
      // screen x is past 20.
      this.index = this.indexAt(dx);
      int ey;
      // ey holds the converted screen x here, not a y value.
      if ((ey = timeOf(dx)) > 20) {
         this.handle.x = ey;
         this.handle.y = this.yOf(dx);
      }
   }

   private int indexAt(int ex) {
      // Only the 20 is scaled by zoom. With ex 300 and baseZoom 2, the result is 260.
      int x = (int)((float)ex - 20.0F * signal.getBaseZoom());
      return signal.getSampleStep(this.channel, (double)x);
   }

   @Override
   public final boolean hitTest(final int ox, final int oy, final AffineTransform transform) {
      if (!LeadChartsPanel.showGridLines) {
         return false;
      } else {
         // The pointer is converted to screen space before the test. The 1-by-1 handle box hits
         // when the handle lies within about 4 pixels of the pointer.
         this.probeHit.x = this.handle.x;
         this.probeHit.y = this.handle.y;
         this.target.x = timeOf(ox) - 4;
         this.target.y = (int)signal.unscaleY((double)oy) - 4;
         if (this.probeHit.intersects(this.target)) {
            this.handle.activate();
            return true;
         } else {
            this.handle.deactivate();
            return false;
         }
      }
   }

   @Override
   public final void resizeTo(int ex, int ey) {
      // Unlike moveBy, this method has no check on the left strip, so a resize can place the
      // handle at x 20 or less.
      this.index = this.indexAt(ex);
      this.handle.x = timeOf(ex);
      this.handle.y = this.yOf(ex);
   }

   @Override
   public final void paint(Graphics g, final AffineTransform transform) {
      Graphics2D g2d;
      (g2d = (Graphics2D)g).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      this.handle.paint(g, transform);
      // Reading sample here keeps the seconds, rate and difference texts in step with the handle's
      // current x.
      int x = (int)(((double)this.handle.getX() - (double)20.0F) * (double)signal.getBaseZoom());
      this.sample = signal.getLeadPoint(x);
      Point point = new Point(this.handle.x, this.handle.y);
      // The arms are measured from the handle before the transform is applied, so they scale with
      // the chart.
      Point p1 = new Point(this.handle.x, this.handle.y + 40);
      Point p2 = new Point(this.handle.x, this.handle.y - 40);
      if (this.selected) {
         g.setColor(Palette.highlightColor);
      } else {
         g.setColor(this.color);
      }

      transform.transform(point, point);
      transform.transform(p1, p1);
      transform.transform(p2, p2);
      g2d.setStroke(this.stroke);
      g2d.drawLine(point.x, point.y, p1.x, p1.y);
      g2d.drawLine(point.x, point.y, p2.x, p2.y);
   }

   @Override
   public final void activate() {
      this.selected = true;
   }

   @Override
   public final void deactivate() {
      this.selected = false;
   }

   @Override
   public final Annotation copy(int x, int y, ImageViewPanel chartPanel) {
      return null;
   }

   @Override
   public final Annotation copyStyled(int x, int y, ChartPanel template) {
      // The copy keeps only the channel. Its label is taken again from Palette.currentAction.
      return new IntervalCursor(x, this.channel);
   }

   @Override
   public final void onDrag(int x, int y) {
   }

   @Override
   public final void reset() {
   }

   @Override
   public final Rectangle getBounds() {
      return null;
   }

   @Override
   public final Rectangle2D getBounds2D() {
      return null;
   }

   @Override
   public final boolean contains(double x, double y) {
      return false;
   }

   @Override
   public final boolean contains(Point2D p) {
      return false;
   }

   @Override
   public final boolean intersects(double x, double y, double w, double h) {
      return false;
   }

   @Override
   public final boolean intersects(Rectangle2D r) {
      return false;
   }

   @Override
   public final boolean contains(double x, double y, double w, double h) {
      return false;
   }

   @Override
   public final boolean contains(Rectangle2D r) {
      return false;
   }

   @Override
   public final PathIterator getPathIterator(AffineTransform at) {
      return null;
   }

   @Override
   public final PathIterator getPathIterator(AffineTransform at, double flatness) {
      return null;
   }

   @Override
   public final Point farthestHandle(int tx, int ty) {
      return new Point(this.handle.x, this.handle.y);
   }

   /**
    * With baseZoom 2, the upper anchor sits 45 plus 9, which is 54, units above the handle.
    * Because the 18 divided by zoom is cast to int, zoom above 18 adds nothing.
    */
   @Override
   public final Point getAnchor() {
      // labels containing "on" are anchored below the cursor, others above it
      return this.label.getText().contains("on")
         ? new Point(this.handle.x, this.handle.y + 45)
         : new Point(
            this.handle.x,
            this.handle.y - (45 + (int)(18.0F / signal.getBaseZoom()))
         );
   }

   @Override
   public final double getPerimeter() {
      return (double)0.0F;
   }

   /**
    * setIndex always overwrites, while initIndex keeps an index that is already set.
    */
   public final void setIndex(int j) {
      this.index = j;
   }

   public final void initIndex(int j) {
      if (this.index == -1) {
         this.index = j;
      }
   }

   public static void setSignal(EcgPainter newSignal) {
      signal = newSignal;
   }

   public final void setX(int c) {
      this.handle.x = c;
   }

   public final void setY(final int c) {
      this.handle.y = c;
   }

   public final String getText() {
      return this.label != null ? this.label.getText() : "";
   }

   public final String getSecondsText() {
      // The sample value is divided by 1000. A value of 1520 gives "1.52", formatted in the
      // default locale.
      return this.sample != null ? String.format("%.2f", (double)this.sample.getValue() / (double)1000.0F) : "";
   }

   public final String getRateText() {
      // A sample of 1520 divided by 40 gives "38.00".
      return this.sample != null ? String.format("%.2f", (double)this.sample.getValue() / (double)40.0F) : "";
   }

   public final String getRawText() {
      return this.rawValue != null ? String.format("%.2f", (double)this.rawValue.getValue()) : "";
   }

   public final String getDifferenceText() {
      // Both cursors must have a cached sample, from a move or a paint, and the partner must be
      // set. Otherwise the result is empty text.
      if (this.sample != null && this.partner != null && this.partner.sample != null) {
         int start;
         int end;
         // A cursor whose label contains "on" is taken as the start, and its partner as the end.
         if (this.label.getText().contains("on")) {
            start = (int)this.sample.getValue();
            end = (int)this.partner.sample.getValue();
         } else {
            start = (int)this.partner.sample.getValue();
            end = (int)this.sample.getValue();
         }

         // The samples are truncated to int before subtracting. With 1200 and 1520 the gap is 320,
         // which is shown as "0.32".
         double value = (double)Math.abs(end - start);
         return String.format("%.2f", value / (double)1000.0F);
      } else {
         return "";
      }
   }

   public final void setLabel(EcgAction newLabel) {
      this.label = newLabel;
   }

   public final EcgAction getLabel() {
      return this.label;
   }

   public final int getIndex() {
      return this.index;
   }

   public static EcgPainter getSignal() {
      return signal;
   }

   public final int getChannel() {
      return this.channel;
   }

   public final int getX() {
      return this.handle.x;
   }

   public final int getY() {
      return this.handle.y;
   }

   public final void setPartner(IntervalCursor partner) {
      this.partner = partner;
   }

   public final IntervalCursor getPartner() {
      return this.partner;
   }

   private static int timeOf(int ex) {
      return (int)signal.unscaleX((double)ex);
   }

   // Looks up the signal at the given position, caching its values, and returns its screen y.
   private int yOf(int x) {
      // Beyond the position itself, this lookup stores rawValue and sample, which is how moves
      // refresh the text getters. With x 100 and baseZoom 2, the offset is 60, and an offset of 0
      // or less returns 0 without caching anything.
      if (signal != null && this.channel < EcgPainter.standardLeads.length) {
         x = (int)((float)x - 20.0F * signal.getBaseZoom());
         if (x > 0) {
            int l = this.channel;
            this.rawValue = signal.getPointAt(l, x);
            this.sample = signal.getLeadPoint(x);
            return (int)signal.getValueY(l, x);
         } else {
            return 0;
         }
      } else {
         return 0;
      }
   }

   @Override
   public final void setSelected(boolean b) {
   }

   @Override
   public final void setSpacing(int mm) {
   }

   @Override
   public final void setScale(double scale) {
   }

   public final int getOrder() {
      return this.index;
   }

   @Override
   public final void setStyle(ImageViewPanel chartPanel) {
   }
}
