/*
 * Implements a vertical two-point measuring cursor drawn over an ECG chart. The two bottom handles
 * mark the ends of a vertical segment, and when the cursor is selected it prints the voltage
 * difference between those ends and a time value read at its x. Handles are kept in chart
 * coordinates, converted from screen coordinates through the static chart given to setDataSet,
 * which must be set before a cursor is placed, moved, resized or painted. A gesture runs hitTest
 * to pick the active handle, then resizeTo calls that move it, then reset to end placing and
 * dragging. Chart x values of 20 or less count as the left margin.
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

public final class VerticalCursor extends Line2D.Double implements Annotation {

	/**
	 * Shared by every cursor; it supplies the zoom, coordinate unscaling and sample lookups, and
	 * it is null until setDataSet is called.
	 */
	private static EcgPainter chart;
	private Stroke dashStroke = new BasicStroke(1.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0F,
			new float[] { 2.0F }, 0.0F);
	private BasicStroke lineStroke = new BasicStroke(3.0F);
	private Rectangle hitBox = new Rectangle();
	private Rectangle probeBox = new Rectangle();
	/**
	 * Sample index under the cursor, -1 until moveBy, resizeTo, setIndex or initSelectedIndex sets
	 * it.
	 */
	private int selectedIndex;
	private EcgAction action;
	private Color color;
	/**
	 * Set from activeHandle at the first resizeTo of a drag and held until reset; while it is set,
	 * hitTest reports a hit wherever the pointer is.
	 */
	private Handle dragHandle;
	/**
	 * Last handle picked by hitTest; the next resizeTo takes it as dragHandle.
	 */
	private Handle activeHandle;
	private Handle leftTop;
	private Handle leftBottom;
	private Handle rightTop;
	private Handle rightBottom;
	private UncertainValue timeSpan;
	private String voltageLabel;
	private int channel;
	/**
	 * True from copyStyled until reset, so the first drag stretches a new line downward from its
	 * placement point.
	 */
	private boolean placing;
	private boolean selected;

	/**
	 * All handles start at the origin, which lies inside the 20-unit margin, so nothing is drawn
	 * until setX or moveBy moves the cursor right.
	 */
	public VerticalCursor(int channel) {
		this.selectedIndex = -1;
		this.channel = channel;
		this.showPrintPreview();
		this.createHandles(0, 0);
	}

	/**
	 * Converts the screen point to chart coordinates, so chart must already be set, and starts in
	 * placing mode.
	 */
	private VerticalCursor(int x, int y, int channel) {
		this.selectedIndex = -1;
		this.channel = channel;
		int chartX = toChartX(x);
		int chartY = toChartY(y);
		this.placing = true;
		this.showPrintPreview();
		this.createHandles(chartX, chartY);
	}

	/**
	 * Sets the action and its colour only when no action is present yet.
	 */
	private void showPrintPreview() {
		if (this.action == null) {
			this.action = EcgAction.ACTION_VLINE;
			this.color = this.action.getColor();
		}

	}

	/**
	 * All four handles start on one point, so the segment has zero length until resizeTo moves a
	 * bottom end.
	 */
	private void createHandles(int x, int y) {
		this.leftTop = new Handle(x, y, false, this.channel, this.action);
		this.leftBottom = new Handle(x, y, false, this.channel, this.action);
		this.rightTop = new Handle(x, y, false, this.channel, this.action);
		this.rightBottom = new Handle(x, y, false, this.channel, this.action);
	}

	@Override
	public final boolean containsPoint(int x, int y) {
		// Hit testing is off unless at least one of the three LeadChartsPanel flags is on.
		if (!LeadChartsPanel.showFlags && !LeadChartsPanel.showDistance
				&& !LeadChartsPanel.snapToGrid) {
			return false;
		} else {
			// Builds a 6-wide strip that runs from the upper bottom end down to the lower one,
			// centred on the upper end's x; ends at y 40 and 100 with x 50 give x 47 to 53 and y
			// 40 to 100.
			if (this.leftBottom.y < this.rightBottom.y) {
				this.hitBox.x = this.leftBottom.x - 3;
				this.hitBox.y = this.leftBottom.y;
				this.hitBox.width = 6;
				this.hitBox.height = this.rightBottom.y - this.leftBottom.y;
			} else {
				this.hitBox.x = this.rightBottom.x - 3;
				this.hitBox.y = this.rightBottom.y;
				this.hitBox.width = 6;
				this.hitBox.height = this.leftBottom.y - this.rightBottom.y;
			}

			// A 6-by-6 probe around the point, so the point may be about 3 units off the strip and
			// still count.
			this.probeBox.x = x - 3;
			this.probeBox.y = y - 3;
			this.probeBox.width = 6;
			this.probeBox.height = 6;
			if (this.hitBox.intersects(this.probeBox)) {
				return true;
			}
			return false;
		}
	}

	@Override
	public final void moveBy(int x, int y) {
		int chartX;
		// A target at chart x 20 or less is ignored, which keeps the cursor out of the margin; the
		// index uses the raw x, while the handles take chartX.
		if ((chartX = toChartX(x)) <= 20)
			;
		else {
			this.selectedIndex = indexAt(x);
			this.leftTop.x = chartX;
			this.leftBottom.x = chartX;
			this.rightTop.x = chartX;
			this.rightBottom.x = chartX;
		}
	}

	/**
	 * Removes the margin scaled by base zoom, then asks the chart for this channel's sample step;
	 * with zoom 2 and x 120 the lookup uses 80.
	 */
	private int indexAt(int x) {
		int dataX = (int) (x - 20.0F * chart.getBaseZoom());
		return chart.getSampleStep(this.channel, (double) dataX);
	}

	@Override
	public final boolean hitTest(int x, int y, AffineTransform transform) {
		if (!LeadChartsPanel.showFlags && !LeadChartsPanel.showDistance
				&& !LeadChartsPanel.snapToGrid) {
			return false;
		} else {
			int hitX = x;
			int hitY = y;
			// Coordinates are converted to chart space only when a transform is passed.
			if (transform != null) {
				hitX = toChartX(hitX);
				hitY = toChartY(hitY);
			}

			if (this.dragHandle != null) {
				return true;
			} else if (this.placing) {
				this.rightBottom.activate();
				this.activeHandle = this.rightBottom;
				return true;
			} else {
				// A 1-by-1 box at the handle against an 8-by-8 probe: a handle is hit when it lies
				// from 4 below to 3 above the pointer, e.g. x 96 to 103 for pointer x 100.
				// leftBottom is tested first and wins when both ends are in range.
				this.hitBox.width = 1;
				this.hitBox.height = 1;
				this.probeBox.x = hitX - 4;
				this.probeBox.y = hitY - 4;
				this.probeBox.width = 8;
				this.probeBox.height = 8;
				this.hitBox.x = this.leftBottom.x;
				this.hitBox.y = this.leftBottom.y;
				if (this.hitBox.intersects(this.probeBox)) {
					this.leftBottom.activate();
					this.activeHandle = this.leftBottom;
					return true;
				} else {
					this.leftBottom.deactivate();
					this.hitBox.x = this.rightBottom.x;
					this.hitBox.y = this.rightBottom.y;
					if (this.hitBox.intersects(this.probeBox)) {
						this.rightBottom.activate();
						this.activeHandle = this.rightBottom;
						return true;
					} else {
						this.rightBottom.deactivate();
						return false;
					}
				}
			}
		}
	}

	@Override
	public final void resizeTo(int x, int y) {
		int chartY = toChartY(y);
		// The handle is fixed on the first call, so activeHandle must already have been set by a
		// hitTest that returned true.
		if (this.dragHandle == null) {
			this.dragHandle = this.activeHandle;
		}

		// While placing, the right top follows the left top, and the right bottom keeps the left
		// bottom's x but takes the pointer's y.
		if (this.placing) {
			this.rightTop.x = this.leftTop.x;
			this.rightTop.y = this.leftTop.y;
			this.rightBottom.x = this.leftBottom.x;
			this.rightBottom.y = chartY;
		} else if (this.dragHandle.equals(this.leftBottom)) {
			this.selectedIndex = indexAt(x);
			this.leftBottom.y = chartY;
		} else if (this.dragHandle.equals(this.rightBottom)) {
			this.selectedIndex = indexAt(x);
			this.rightBottom.y = chartY;
		}

	}

	@Override
	public final void paint(Graphics graphics, AffineTransform transform) {
		Graphics2D g2d = (Graphics2D) graphics;
		// Each side is drawn only when its top handle is right of the margin.
		boolean inView1 = this.leftTop.x > 20;
		boolean inView2 = this.rightTop.x > 20;

		// y position of baseline
		Point baselinePoint = new Point(0, EcgPainter.baseline);
		// The baseline and both bottom ends are scaled by base zoom and looked up as data values;
		// the label shows their difference in mV.
		int baselineY = (int) ((baselinePoint).getY() * chart.getBaseZoom());

		UncertainValue iDataPointBaseLine = chart.getDataPoint(baselineY);

		int leftY = (int) (this.leftBottom.getY() * chart.getBaseZoom());
		UncertainValue iDataPointLeft = chart.getDataPoint(leftY);

		int rightY = (int) (this.rightBottom.getY() * chart.getBaseZoom());
		UncertainValue iDataPointRight = chart.getDataPoint(rightY);

		double heightLeft = iDataPointBaseLine.getValue()
				- iDataPointLeft.getValue();
		double heightRight = iDataPointBaseLine.getValue()
				- iDataPointRight.getValue();

		// Every branch yields the absolute difference of the two heights: same signs subtract
		// magnitudes and opposite signs add them. Heights 1.2 and -0.3 give 1.50 mV; 1.2 and 0.5
		// give 0.70 mV.
		double defUncertainty = 0.0D;
		if (heightLeft > 0.0D && heightRight > 0.0D) {
			if (heightLeft > heightRight) {
				defUncertainty = Math.abs(heightLeft) - Math.abs(heightRight);
			} else {
				defUncertainty = Math.abs(heightRight) - Math.abs(heightLeft);
			}
		} else if (heightLeft < 0.0D && heightRight < 0.0D) {
			if (heightLeft > heightRight) {
				defUncertainty = Math.abs(heightRight) - Math.abs(heightLeft);
			} else {
				defUncertainty = Math.abs(heightLeft) - Math.abs(heightRight);
			}
		} else {
			defUncertainty = Math.abs(heightLeft) + Math.abs(heightRight);
		}

		this.voltageLabel = String.format("%.2f mV", java.lang.Double.valueOf(defUncertainty));
		// The time value is read at the left top x, after removing the 20-unit margin and scaling
		// by base zoom.
		double x = leftTop.getX();
		x = (x - 20.0D) * chart.getBaseZoom();
		this.timeSpan = chart.getLeadPoint((int) x);
	
		x = rightTop.getX();
		x = (x - 20.0D) * chart.getBaseZoom();
		chart.getLeadPoint((int) x);
		x = leftTop.getX();
		x = (x - 20.0D) * chart.getBaseZoom();
		
		chart.getPointAt(this.channel, (int) x);
		// When selected, writes the Δx and Δy readout at (20, 20); timeSpan is divided by 1000
		// first, so 1500 shows as 1.50 s.
		if (this.selected) {
			VerticalCursor cursor = this;
			g2d.setColor(Color.black);
			double xValue = cursor.timeSpan.getValue() / 1000;
			String xLabel = String.format("%.2f s", new Object[]{java.lang.Double.valueOf(xValue)});
			String displayText = 
			
				new StringBuilder(100).append("Δx").append(": ").append(xLabel)
					 .append(' ').append("Δy").append(": ")
					 .append(cursor.voltageLabel).toString();
			g2d.drawString(displayText, 20, 20);
			
		}

		if (inView1 || inView2) {
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			
			if (inView1) {
				this.leftTop.paint(graphics, transform);
				this.leftBottom.paint(graphics, transform);
			}
			if (inView2) {
				this.rightTop.paint(graphics, transform);
				this.rightBottom.paint(graphics, transform);
			}
			Point lt = new Point(this.leftTop.x, this.leftTop.y);
			Point lb = new Point(this.leftBottom.x, this.leftBottom.y);
			Point rt = new Point(this.rightTop.x, this.rightTop.y);
			Point rb = new Point(this.rightBottom.x, this.rightBottom.y);
			// Ends inside the margin are clamped to x 21, so the segment is still drawn just
			// inside the plot.
			if (this.leftTop.x <= 20) {
				lt = new Point(21, this.leftTop.y);
			}

			if (this.leftBottom.x <= 20) {
				lb = new Point(21, this.leftBottom.y);
			}

			if (this.rightTop.x <= 20) {
				rt = new Point(21, this.rightTop.y);
			}

			if (this.rightBottom.x <= 20) {
				rb = new Point(21, this.rightBottom.y);
			}

			if (this.selected) {
				graphics.setColor(Palette.highlightColor);
			} else {
				graphics.setColor(this.color);
			}

			// Converts to screen space; paint needs a non-null transform, unlike hitTest.
			transform.transform(lt, lt);
			transform.transform(lb, lb);
			transform.transform(rt, rt);
			transform.transform(rb, rb);
			// A dashed guide runs from x 20 to EcgPainter.cursorX at the left bottom end's height;
			// the block below does the same for the right end.
			if (this.selected) {
				g2d.setStroke(this.dashStroke);
				if (this.leftTop.x > 20) {
					g2d.drawLine(20, lb.y, EcgPainter.cursorX, lb.y);
				}
			}

			// The stroke is reset after the dashed guide, so the segment between the bottom ends
			// is solid and 3 wide.
			g2d.setStroke(this.lineStroke);
			g2d.drawLine(lb.x, lb.y, rb.x, rb.y);
			if (this.selected) {
				g2d.setStroke(this.dashStroke);
				if (this.rightTop.x > 20) {
					g2d.drawLine(20, rb.y, EcgPainter.cursorX, rb.y);
				}
			}
		}

	}

	@Override
	public final void activate() {
		// The selected flag drives the readout, the highlight colour and the dashed guides in
		// paint.
		this.selected = true;
	}

	@Override
	public final void deactivate() {
		this.selected = false;
	}

	@Override
	public final Annotation copy(int x, int y, ImageViewPanel parent) {
		return null;
	}

	@Override
	public final Annotation copyStyled(int x, int y, ChartPanel parent) {
		// The new cursor is on the same channel, starts placing at the given screen point and
		// takes the default action and colour.
		return new VerticalCursor(x, y, this.channel);
	}

	@Override
	public final void setSelected(boolean selected) {
	}

	@Override
	public final void onDrag(int x, int y) {
	}

	@Override
	public final void reset() {
		// Ends placing and releases the held handle, so the next hitTest checks handle positions
		// again.
		this.placing = false;
		this.dragHandle = null;
	}

	@Override
	public final Rectangle getBounds() {
		// The Shape queries return null or false, so callers find this cursor through
		// containsPoint and hitTest.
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
	public final boolean intersects(double x, double y, double w,
			double h) {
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
	public final java.awt.Point farthestHandle(int x, int y) {
		// Both this method and getAnchor report the left bottom end, whatever point is passed.
		return new Point(this.leftBottom.x, this.leftBottom.y);
	}

	@Override
	public final void setStyle(ImageViewPanel parent) {
	}

	@Override
	public final void setScale(double zoom) {
	}

	@Override
	public final double getPerimeter() {
		return 0.0D;
	}

	@Override
	public final java.awt.Point getAnchor() {
		return new Point(this.leftBottom.x, this.leftBottom.y);
	}

	@Override
	public final void setSpacing(int spacing) {
	}

	public final void setIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final void initSelectedIndex(int index) {
		// Takes the index only while the field still holds -1, so a value set by moving or
		// resizing is kept.
		if (this.selectedIndex == -1) {
			this.selectedIndex = index;
		}

	}

	public static void setDataSet(EcgPainter chart) {
		// Because the field is static, this replaces the chart for every cursor at once.
		VerticalCursor.chart = chart;
	}

	public final void setX(int x) {
		// Moves all four handles without the margin check and without the index update that moveBy
		// does.
		this.leftTop.x = x;
		this.leftBottom.x = x;
		this.rightTop.x = x;
		this.rightBottom.x = x;
	}

	public final void setTopY(int topY) {
		// Only leftTop changes; during placing, rightTop copies its y.
		this.leftTop.y = topY;
	}

	private static int toChartX(int x) {
		// Screen to chart coordinates through the chart's unscaling, truncated toward zero.
		return (int) chart.unscaleX((double) x);
	}

	private static int toChartY(int y) {
		return (int) chart.unscaleY((double) y);
	}

	public final void setLeftTop(Handle area) {
		// Replacing a handle does not line up its x with the others.
		this.leftTop = area;
	}

	public final void setLeftBottom(Handle area) {
		this.leftBottom = area;
	}

	public final void setRightTop(Handle area) {
		this.rightTop = area;
	}

	public final void setRightBottom(Handle area) {
		this.rightBottom = area;
	}

	public final int showHelpLater() {
		// Returns the sample index, or -1 if it was never set.
		return this.selectedIndex;
	}
}
