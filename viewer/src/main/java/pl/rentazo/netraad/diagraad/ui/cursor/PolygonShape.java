/*
 * Builds a polygon annotation point by point: each addPoint appends a vertex until one lands
 * within 6 units of the first, which closes the shape by repeating the first vertex. While the
 * shape is open, endPoint is the free tip that paint joins to the last vertex. Once the shape is
 * closed, hitTest records the vertex under the cursor, and resizeTo moves that vertex until reset
 * clears the choice.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

public class PolygonShape extends Polygon implements Annotation {

	protected boolean highlighted;

	private Point endPoint;

	private Point dragStart;

	private Point startPoint;

	/**
	 * -1 means no vertex is being resized; the first resizeTo call latches hitIndex here.
	 */
	private int selectedIndex = -1;

	private int hitIndex;

	protected double scale;

	private boolean selected;

	protected int slot;

	private boolean closed = false;

	public PolygonShape(int x, int y) {
		endPoint = new Point(x, y);
		addPoint(x, y);
		dragStart = new Point(x, y);
	}

	public final Point getEndPoint() {
		return endPoint;
	}

	public final void moveEndPoint(int x, int y) {
		endPoint.setLocation(x, y);
	}

	@Override
	public void addPoint(int x, int y) {
		if (closed)
			return;

		// Example: with start (10, 10), a click at (14, 8) gives the box (8, 2)-(20, 14), which
		// holds the start, so the shape closes on (10, 10) instead of adding (14, 8).
		Rectangle r = new Rectangle(x - 6, y - 6, 12, 12);
		if (startPoint == null) {
			startPoint = new Point(x, y);
		} else {
			if (r.contains(startPoint)) {
				closed = true;
				super.addPoint(startPoint.x, startPoint.y);
				return;
			}
		}

		super.addPoint(x, y);
	}

	@Override
	public void paint(Graphics gr, AffineTransform t) {
		Graphics2D gr2f = (Graphics2D) gr;
		gr2f.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (highlighted)
			gr.setColor(Color.WHITE);
		else if (selected)
			gr.setColor(Color.CYAN);
		else
			gr.setColor(Color.RED);

		// Each edge is drawn as its own RectHandle that shares this shape's highlight, scale and
		// drag origin. When the shape is highlighted, only the Graphics colour is set and the
		// handle's colour is left as it is.
		for (int i = 0; i < npoints - 1; i++) {
			RectHandle rh = new RectHandle(xpoints[i], ypoints[i], xpoints[i + 1], ypoints[i + 1]);
			rh.highlighted = highlighted;
			rh.scale = scale;
			rh.setOrigin(dragStart.x, dragStart.y);

			if (selected)
				rh.activate();

			if (highlighted)
				gr.setColor(Color.WHITE);
			else if (closed)
				rh.setColor(Color.GREEN);
			else
				rh.setColor(Color.RED);

			rh.paint(gr, t);
		}

		int n = npoints;
		if (!closed && npoints > 0) {
			Point2D.Double p1 = new Point2D.Double(xpoints[n - 1], ypoints[n - 1]);
			Point2D.Double p4 = new Point2D.Double(endPoint.x, endPoint.y);

			Shape shape = t.createTransformedShape(new Line2D.Double(p1, p4));

			if (highlighted)
				gr2f.setColor(Color.WHITE);
			else
				gr2f.setColor(Color.RED);

			gr2f.draw(shape);
		}
	}

	@Override
	public final boolean containsPoint(int x, int y) {
		if (!closed)
			return false;
		if (super.contains(x, y))
			return true;
		else
			return false;
	}

	@Override
	public boolean hitTest(int x, int y, AffineTransform t) {
		// Both the query and each vertex are transformed before comparing, so the 6-pixel
		// tolerance is in screen space at any zoom; the first vertex within it wins.
		Point p = new Point(x, y);
		t.transform(p, p);

		if (closed)
			dragStart = new Point(x, y);

		if (!closed)
			return false;

		Rectangle r = new Rectangle(p.x - 6, p.y - 6, 12, 12);
		for (int i = 0; i < npoints; i++) {
			Point p2 = new Point(xpoints[i], ypoints[i]);
			t.transform(p2, p2);
			if (r.contains(p2.x, p2.y)) {
				hitIndex = i;
				return true;
			}
		}

		return false;
	}

	public final boolean getSelected() {
		return selected;
	}

	public final boolean getClosed() {
		return closed;
	}

	/** Ends the shape where it is, without joining it to the start point. */
	protected final void close() {
		closed = true;
	}

	@Override
	public final void activate() {
		selected = true;
	}

	@Override
	public final void deactivate() {
		selected = false;
	}

	@Override
	public final void moveBy(int x, int y) {
		// With a single point only the rubber-band tip moves; otherwise every vertex and
		// startPoint shift, while endPoint stays put.
		if (npoints > 1) {
			startPoint.translate(x, y);
			super.translate(x, y);
		} else {
			endPoint.translate(x, y);
		}
	}

	@Override
	public final void resizeTo(int x, int y) {
		if (selectedIndex == -1)
			selectedIndex = hitIndex;

		// Index 0 also moves the last vertex, so the repeated closing vertex follows the first
		// one.
		if (selectedIndex == 0) {
			xpoints[npoints - 1] = x;
			ypoints[npoints - 1] = y;
		}

		if (selectedIndex != -1 && closed) {
			xpoints[selectedIndex] = x;
			ypoints[selectedIndex] = y;
			// Polygon caches its bounds, so direct array writes need invalidate before contains or
			// getBounds can see them.
			super.invalidate();
		}

		if (selectedIndex == 0 && closed)
			startPoint = new Point(x, y);
	}

	@Override
	public Annotation copy(int x, int y, ImageViewPanel panel) {
		return new PolygonShape(x, y);
	}

	@Override
	public final void onDrag(int dx, int dy) {
	}

	@Override
	public Point farthestHandle(int x, int y) {
		// Returns the vertex nearest to (x, y), starting from startPoint and keeping the earlier
		// vertex on ties; for example, vertices (0, 0) and (10, 0) with query (9, 1) give (10, 0).
		Point p = new Point(x, y);
		Point target = new Point(startPoint);
		for (int i = 0; i < npoints; i++) {
			Point p2 = new Point(xpoints[i], ypoints[i]);
			if (target.distance(p) <= p2.distance(p))
				continue;
			else
				target = p2;
		}

		return target;
	}

	@Override
	public final Point getAnchor() {
		return new Point(startPoint);
	}

	@Override
	public void reset() {
		selectedIndex = -1;
	}

	@Override
	public double getPerimeter() {
		double result = 0;
		// Sums consecutive edge lengths, and a shape closed by addPoint includes its closing edge;
		// for example (0,0), (3,0), (3,4), (0,0) gives 3 + 4 + 5 = 12.
		for (int i = 1; i < npoints; i++) {
			Point p1 = new Point(xpoints[i - 1], ypoints[i - 1]);
			Point p2 = new Point(xpoints[i], ypoints[i]);

			double xdist = p1.x - p2.x;
			double ydist = p1.y - p2.y;
			result += Math.sqrt(xdist * xdist + ydist * ydist);
		}

		return result;
	}

	@Override
	public final void setStyle(ImageViewPanel panel) {
	}

	@Override
	public final Annotation copyStyled(int x, int y, ChartPanel panel) {
		return null;
	}

	@Override
	public final void setSelected(boolean value) {
		highlighted = value;
	}

	@Override
	public final void setSpacing(int value) {
		slot = value;
	}

	@Override
	public final void setScale(double value) {
		scale = value;
	}

}
