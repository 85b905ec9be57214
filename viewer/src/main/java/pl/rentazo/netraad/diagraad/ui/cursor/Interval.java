/*
 * Implements an interval annotation drawn over an ECG chart: two vertical dashed edges joined by a
 * horizontal bar, with a translucent band filled between the edges. Four handles hold the shape in
 * screen coordinates. A and C sit on the signal trace at the left and right edges, and B and D are
 * the bar's ends, which share one height. Mouse input goes first through containsPoint or hitTest,
 * which record the edge or handle under the pointer. Then moveBy or resizeTo moves handles and
 * recomputes the sample indices through the static EcgPainter. An interval made by copyStyled
 * starts in creating mode, so its first drag stretches the right edge until reset ends that mode.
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

public final class Interval extends Line2D.Double implements Annotation {
   /**
    * Shared by every Interval and set through setSignal. Every coordinate conversion and signal
    * lookup dereferences it, so it must be set before any method that maps positions.
    */
   private static EcgPainter signal = null;
   private Stroke dashedStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0F, new float[]{2.0F}, 0.0F);
   private BasicStroke solidStroke = new BasicStroke();
   /**
    * Scratch rectangles reused by containsPoint and hitTest on each mouse event. Their contents
    * only mean something within a single call.
    */
   private Rectangle hitBox = new Rectangle();
   private Rectangle probeBox = new Rectangle();
   /**
    * -1 marks a sample index that is not yet known. setIndexA and the first branch of setIndexFor
    * fill an index only while it still holds -1.
    */
   private int indexA = -1;
   private int indexB = -1;
   private EcgAction label;
   private Color color;
   /**
    * active is the handle being dragged and is cleared by reset. last is the handle most recently
    * hit in hitTest, which resizeTo and setIndexFor fall back on.
    */
   private Handle active;
   private Handle last;
   private Handle handleA;
   private Handle handleB;
   private Handle handleC;
   private Handle handleD;
   private int channel;
   /**
    * Written by containsPoint and read by moveBy and setIndexFor. A value of 0 makes moveBy do
    * nothing.
    */
   private int hitPart;
   private boolean creating;
   private boolean selected;

   /**
    * Places all four handles at the origin without touching signal, so this constructor can run
    * before setSignal.
    */
   public Interval(int channel) {
      this.channel = channel;
      this.initLabel();
      this.createHandles(0, 0, 0);
   }

   /**
    * Converts the pointer position to screen space. A and D start on the signal trace at that x,
    * and B and C start at the pointer's height. Unlike the public constructor, this one needs
    * signal to be set.
    */
   private Interval(int sx, int sy, int c) {
      this.channel = c;
      this.initLabel();
      int dx = toScreenX(sx);
      int dy1 = this.yOf(sx);
      int dy2 = toScreenY(sy);
      this.creating = true;
      this.createHandles(dx, dy1, dy2);
   }

   private void initLabel() {
      if (this.label == null) {
         this.label = EcgAction.ACTION_BLOCK;
         this.color = this.label.getColor();
      }
   }

   /**
    * All four handles start at one x. The edges only separate once a drag moves C and D through
    * resizeTo or moveBy.
    */
   private void createHandles(int dx, int dy1, int dy2) {
      this.handleA = new Handle(dx, dy1, false, this.channel, this.label);
      this.handleB = new Handle(dx, dy2, false, this.channel, this.label);
      this.handleC = new Handle(dx, dy2, false, this.channel, this.label);
      this.handleD = new Handle(dx, dy1, false, this.channel, this.label);
   }

   // Sets hitPart to 1 (left edge), 2 (horizontal bar), 3 (right edge) or 0 (no hit).
   @Override
   public final boolean containsPoint(int ex, int ey) {
      if (!LeadChartsPanel.showCrosshair) {
         return false;
      } else {
         // The box spans A to B whichever is higher. For example, A at (100,200) and B at (100,50)
         // give x 97, y 50, width 6, height 150. If A and B share a y, the height is 0, and
         // Rectangle.intersects never reports a hit for an empty rectangle.
         if (this.handleA.y < this.handleB.y) {
            this.hitBox.x = this.handleA.x - 3;
            this.hitBox.y = this.handleA.y;
            this.hitBox.width = 6;
            this.hitBox.height = this.handleB.y - this.handleA.y;
         } else {
            this.hitBox.x = this.handleB.x - 3;
            this.hitBox.y = this.handleB.y;
            this.hitBox.width = 6;
            this.hitBox.height = this.handleA.y - this.handleB.y;
         }

         // The probe covers the full chart height around the pointer x, so only the pointer's x
         // position decides an edge hit. With a pointer at ex 101, the probe spans 98 to 104 and
         // meets the box above.
         this.probeBox.x = ex - 3;
         this.probeBox.y = 0;
         this.probeBox.width = 6;
         this.probeBox.height = EcgPainter.height;
         if (this.hitBox.intersects(this.probeBox)) {
            this.hitPart = 1;
            return true;
         } else {
            // The bar runs between B and D at B's height. Its probe is a 6-by-6 square around the
            // pointer, so here the y position does count.
            if (this.handleB.x < this.handleD.x) {
               this.hitBox.x = this.handleB.x;
               this.hitBox.y = this.handleB.y - 3;
               this.hitBox.width = this.handleD.x - this.handleB.x;
               this.hitBox.height = 6;
            } else {
               this.hitBox.x = this.handleD.x;
               this.hitBox.y = this.handleD.y - 3;
               this.hitBox.width = this.handleB.x - this.handleD.x;
               this.hitBox.height = 6;
            }

            this.probeBox.x = ex - 3;
            this.probeBox.y = ey - 3;
            this.probeBox.width = 6;
            this.probeBox.height = 6;
            if (this.hitBox.intersects(this.probeBox)) {
               this.hitPart = 2;
               return true;
            } else {
               // The left edge is tested before the bar and the bar before the right edge. Where
               // they overlap, the earlier part wins.
               if (this.handleC.y < this.handleD.y) {
                  this.hitBox.x = this.handleC.x - 3;
                  this.hitBox.y = this.handleC.y;
                  this.hitBox.width = 6;
                  this.hitBox.height = this.handleD.y - this.handleC.y;
               } else {
                  this.hitBox.x = this.handleD.x - 3;
                  this.hitBox.y = this.handleD.y;
                  this.hitBox.width = 6;
                  this.hitBox.height = this.handleC.y - this.handleD.y;
               }

               this.probeBox.x = ex - 3;
               this.probeBox.y = 0;
               this.probeBox.width = 6;
               this.probeBox.height = EcgPainter.height;
               if (this.hitBox.intersects(this.probeBox)) {
                  this.hitPart = 3;
                  return true;
               } else {
                  this.hitPart = 0;
                  return false;
               }
            }
         }
      }
   }

   @Override
   public final void moveBy(int dx, int dy) {
      int ex = toScreenX(dx);
      int ey = toScreenY(dy);
      // Positions whose screen x is 20 or less are ignored, so an edge is not moved into that left
      // strip.
      if (ex > 20) {
         if (this.hitPart == 1) {
            // Moving the left edge keeps A on the trace by re-reading the signal height at the new
            // x. B takes only the new x, which keeps the bar height.
            this.indexA = this.indexOf(dx);
            this.handleA.x = ex;
            this.handleA.y = this.yOf(dx);
            this.handleB.x = ex;
         } else if (this.hitPart == 2) {
            // Dragging the bar moves B and D together, so the bar stays horizontal.
            this.handleB.y = ey;
            this.handleD.y = ey;
         } else if (this.hitPart == 3) {
            this.indexB = this.indexOf(dx);
            this.handleC.x = ex;
            this.handleC.y = this.yOf(dx);
            this.handleD.x = ex;
         }
      }
   }

   private int indexOf(int sx) {
      // Only the 20 is scaled by zoom before the subtraction. With sx 300 and baseZoom 2, the
      // offset is 300 minus 40, which is 260, and that is passed on to getSampleStep.
      int offset = (int)((float)sx - 20.0F * signal.getBaseZoom());
      return signal.getSampleStep(this.channel, (double)offset);
   }

   @Override
   public final boolean hitTest(int sx, int sy, AffineTransform transform) {
      if (!LeadChartsPanel.showCrosshair) {
         return false;
      } else {
         int ox = toScreenX(sx);
         int oy = toScreenY(sy);
         // A drag that is already under way keeps the hit without testing the handles again.
         if (this.active != null) {
            return true;
         } else if (this.creating) {
            this.handleD.activate();
            this.last = this.handleD;
            return true;
         } else {
            // Each handle is a 1-by-1 box tested against an 8-by-8 probe centred on the screen
            // point. Handles are tried in the order A, B, C, D and the first hit returns at once,
            // so later handles keep their earlier activation state.
            this.hitBox.x = this.handleA.x;
            this.hitBox.y = this.handleA.y;
            this.hitBox.width = 1;
            this.hitBox.height = 1;
            this.probeBox.x = ox - 4;
            this.probeBox.y = oy - 4;
            this.probeBox.width = 8;
            this.probeBox.height = 8;
            if (this.hitBox.intersects(this.probeBox)) {
               this.last = this.handleA;
               this.handleA.activate();
               return true;
            } else {
               this.handleA.deactivate();
               this.hitBox.x = this.handleB.x;
               this.hitBox.y = this.handleB.y;
               if (this.hitBox.intersects(this.probeBox)) {
                  this.handleB.activate();
                  this.last = this.handleB;
                  return true;
               } else {
                  this.handleB.deactivate();
                  this.hitBox.x = this.handleC.x;
                  this.hitBox.y = this.handleC.y;
                  if (this.hitBox.intersects(this.probeBox)) {
                     this.handleC.activate();
                     this.last = this.handleC;
                     return true;
                  } else {
                     this.handleC.deactivate();
                     this.hitBox.x = this.handleD.x;
                     this.hitBox.y = this.handleD.y;
                     if (this.hitBox.intersects(this.probeBox)) {
                        this.handleD.activate();
                        this.last = this.handleD;
                        return true;
                     } else {
                        this.handleD.deactivate();
                        return false;
                     }
                  }
               }
            }
         }
      }
   }

   @Override
   public final void resizeTo(int dx, int dy) {
      int ex = toScreenX(dx);
      int ey = toScreenY(dy);
      // When no drag is active yet, the handle hitTest stored in last becomes the dragged one.
      // Outside creating mode, hitTest must have found a handle first.
      if (this.active == null) {
         this.active = this.last;
      }

      // In creating mode the drag sets the right edge and the bar height together. C follows the
      // trace and D takes the pointer.
      if (this.creating) {
         this.indexB = this.indexOf(dx);
         this.handleB.y = ey;
         this.handleC.x = ex;
         this.handleC.y = this.yOf(dx);
         this.handleD.x = ex;
         this.handleD.y = ey;
      } else if (this.active.equals(this.handleA)) {
         this.indexA = this.indexOf(dx);
         this.handleA.x = ex;
         this.handleA.y = this.yOf(dx);
         this.handleB.x = ex;
      } else if (this.active.equals(this.handleB)) {
         this.indexA = this.indexOf(dx);
         this.handleA.x = ex;
         this.handleA.y = this.yOf(dx);
         this.handleB.x = ex;
         this.handleB.y = ey;
         this.handleD.y = ey;
      } else if (this.active.equals(this.handleC)) {
         this.indexB = this.indexOf(dx);
         this.handleC.x = ex;
         this.handleC.y = this.yOf(dx);
         this.handleD.x = ex;
      } else if (this.active.equals(this.handleD)) {
         this.indexB = this.indexOf(dx);
         this.handleB.y = ey;
         this.handleC.x = ex;
         this.handleC.y = this.yOf(dx);
         this.handleD.x = ex;
         this.handleD.y = ey;
      }
   }

   @Override
   public final void paint(final Graphics g, final AffineTransform transform) {
      Graphics2D g2d = (Graphics2D)g;
      // An edge at screen x 20 or less is treated as off-chart. When both edges are off-chart,
      // nothing is drawn.
      boolean showFirst = this.handleA.x > 20;
      boolean showLast = this.handleC.x > 20;
      int x = (int)(new Point(0, EcgPainter.baseline).getY() * (double)signal.getBaseZoom());
      UncertainValue p1 = signal.getDataPoint(x);
      x = (int)(this.handleB.getY() * (double)signal.getBaseZoom());
      UncertainValue p2 = signal.getDataPoint(x);
      String.format("%.2f mV", p1.getValue() - p2.getValue());
      x = (int)(((double)this.handleA.getX() - (double)20.0F) * (double)signal.getBaseZoom());
      signal.getLeadPoint(x);
      x = (int)(((double)this.handleC.getX() - (double)20.0F) * (double)signal.getBaseZoom());
      signal.getLeadPoint(x);
      x = (int)(((double)this.handleA.getX() - (double)20.0F) * (double)signal.getBaseZoom());
      signal.getPointAt(this.channel, x);
      x = (int)(((double)this.handleC.getX() - (double)20.0F) * (double)signal.getBaseZoom());
      signal.getPointAt(this.channel, x);
      if (!showFirst && !showLast) {
         return;
      }

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      Point pt1 = new Point(this.handleA.x, this.handleA.y);
      // Off-chart handles are pulled to x 21 so that the band still starts just inside the visible
      // area.
      if (this.handleA.x <= 20) {
         pt1 = new Point(21, this.handleA.y);
      }

      Point pt2 = new Point(this.handleB.x, this.handleB.y);
      if (this.handleB.x <= 20) {
         pt2 = new Point(21, this.handleB.y);
      }

      Point pt3 = new Point(this.handleC.x, this.handleC.y);
      if (this.handleC.x <= 20) {
         pt3 = new Point(21, this.handleC.y);
      }

      Point pt4 = new Point(this.handleD.x, this.handleD.y);
      if (this.handleD.x <= 20) {
         pt4 = new Point(21, this.handleD.y);
      }

      if (this.selected) {
         g.setColor(Palette.highlightColor);
      } else {
         g.setColor(this.color);
      }

      transform.transform(pt1, pt1);
      transform.transform(pt2, pt2);
      transform.transform(pt3, pt3);
      transform.transform(pt4, pt4);
      g2d.setColor(new Color(77, 170, 246, 50));
      // The band is filled between B and D across the full chart height. Its corner is taken from
      // whichever edge lies further left, so the width stays positive.
      if (this.handleA.x < this.handleC.x) {
         g2d.fillRect(pt2.x, 0, pt4.x - pt2.x, EcgPainter.height);
      } else {
         g2d.fillRect(pt4.x, 0, pt2.x - pt4.x, EcgPainter.height);
      }

      g2d.setColor(Color.black);
      g2d.setStroke(this.dashedStroke);
      // Each dashed edge runs from the top to the bottom of the chart. It is drawn only when its
      // edge is on-chart.
      if (this.handleA.x > 20) {
         g2d.drawLine(pt1.x, 0, pt2.x, EcgPainter.height);
      }

      g2d.setStroke(this.dashedStroke);
      if (this.handleC.x > 20) {
         g2d.drawLine(pt3.x, 0, pt4.x, EcgPainter.height);
      }

      // Leaves a default solid stroke on the Graphics instead of the dashed one.
      g2d.setStroke(this.solidStroke);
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
      // Returns a new interval in creating mode at the given position, keeping only the channel of
      // this one.
      return new Interval(x, y, this.channel);
   }

   @Override
   public final void onDrag(int x, int y) {
   }

   @Override
   public final void reset() {
      // Ends creating mode and drops the dragged handle, so the next hitTest does real handle
      // tests.
      this.creating = false;
      this.active = null;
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
      // Both farthestHandle and getAnchor report B, the left end of the bar.
      return new Point(this.handleB.x, this.handleB.y);
   }

   @Override
   public final Point getAnchor() {
      return new Point(this.handleB.x, this.handleB.y);
   }

   @Override
   public final double getPerimeter() {
      return (double)0.0F;
   }

   public final void setIndexA(int j) {
      // Has an effect only while indexA is unset, so a value set earlier is not overwritten.
      if (this.indexA == -1) {
         this.indexA = j;
      }
   }

   public final void setIndexFor(int j, boolean useHitPart) {
      // The first call fills indexB. Later calls pick the edge either from hitPart, where a bar
      // hit or a miss changes nothing, or from the last hit handle, with A or B meaning left and C
      // or D meaning right. Without useHitPart, hitTest must already have set last.
      if (this.indexB == -1) {
         this.indexB = j;
      } else if (useHitPart) {
         if (this.hitPart == 1) {
            this.indexA = j;
         } else if (this.hitPart == 3) {
            this.indexB = j;
         }
      } else if (!this.last.equals(this.handleA) && !this.last.equals(this.handleB)) {
         if (this.last.equals(this.handleC) || this.last.equals(this.handleD)) {
            this.indexB = j;
         }
      } else {
         this.indexA = j;
      }
   }

   public static void setSignal(EcgPainter newSignal) {
      signal = newSignal;
   }

   public final void setLeftX(int c) {
      // A and B are given the same x so the left edge stays vertical. setRightX does the same for
      // C and D.
      this.handleA.x = c;
      this.handleB.x = c;
   }

   public final void setLeftY(int c) {
      // Sets only the trace point A. The bar height lives in B and D.
      this.handleA.y = c;
   }

   public final void setRightX(int c) {
      this.handleC.x = c;
      this.handleD.x = c;
   }

   public final void setRightY(int c) {
      this.handleC.y = c;
   }

   private static int toScreenX(int x) {
      // The unscaled coordinate is truncated toward zero to a whole pixel.
      return (int)signal.unscaleX((double)x);
   }

   private static int toScreenY(int x) {
      return (int)signal.unscaleY((double)x);
   }

   // Screen y of the signal at the given position, or 0 when it lies outside the signal.
   private int yOf(double x) {
      // With x 120 and baseZoom 2, the offset is (120 minus 20) times 2, which is 200, so
      // getValueY is read at 200. An x of 20 or less gives a non-positive offset and returns 0.
      if (signal != null && this.channel < EcgPainter.standardLeads.length) {
         int offset = (int)((x - (double)20.0F) * (double)signal.getBaseZoom());
         return offset > 0 ? (int)signal.getValueY(this.channel, offset) : 0;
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

   public final int getIndexA() {
      return this.indexA;
   }

   public final int getIndexB() {
      return this.indexB;
   }

   @Override
   public final void setStyle(ImageViewPanel chartPanel) {
   }
}
