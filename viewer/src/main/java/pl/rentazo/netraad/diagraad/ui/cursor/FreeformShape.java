/*
 * Polygon that serves as a drawable annotation with two phases. While drawing is true, hitTest
 * claims every point, resizeTo appends each point it receives as a vertex, and paint draws an open
 * polyline; once reset ends drawing, the shape is painted closed and containsPoint tests its
 * interior. Vertices stay in image coordinates and pass through the transform only while being
 * painted.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

/**
 * Freehand outline: while it is drawn every drag point is appended; reset closes it.
 */
public final class FreeformShape extends Polygon implements Annotation {

	/**
	 * Starts true, and only reset sets it false; no code here sets it back.
	 */
	private boolean drawing = true;

	/**
	 * Set by activate and deactivate, whereas highlighted below is set by setSelected; either flag
	 * makes paint use white.
	 */
	private boolean selected;

	private boolean highlighted;

	/**
	 * Zero until setScale is called, and paint then falls back to a stroke 1 pixel wide.
	 */
	private double scale;

	public FreeformShape(int x, int y) {
		addPoint(x, y);
	}

	@Override
	public final boolean hitTest(int x, int y, AffineTransform t) {
		// True while drawing, so the tool sends each drag point to resizeTo.
		return drawing;
	}

	@Override
	public final boolean containsPoint(int x, int y) {
		return !drawing && contains(x, y);
	}

	@Override
	public final void paint(Graphics gr, AffineTransform t) {
		Graphics2D g2 = (Graphics2D) gr;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(scale > 0 ? (float) scale : 1f));
		g2.setColor(highlighted || selected ? Color.WHITE : Color.GREEN);
		Polygon p = new Polygon();
		for (int i = 0; i < npoints; i++) {
			Point q = new Point(xpoints[i], ypoints[i]);
			// Copying into a new Polygon leaves the stored vertices in image coordinates.
			t.transform(q, q);
			p.addPoint(q.x, q.y);
		}
		if (drawing)
			g2.drawPolyline(p.xpoints, p.ypoints, p.npoints);
		else
			g2.drawPolygon(p);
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
	public final void moveBy(int changeX, int changeY) {
		// Polygon.translate shifts every vertex by the same offset.
		translate(changeX, changeY);
	}

	@Override
	public final void resizeTo(int x, int y) {
		if (drawing) {
			addPoint(x, y);
		}
	}

	@Override
	public final Annotation copy(int x, int y, ImageViewPanel parent) {
		return new FreeformShape(x, y);
	}

	@Override
	public final Annotation copyStyled(int x, int y, ChartPanel context) {
		return null;
	}

	@Override
	public final void onDrag(int x, int y) {
	}

	@Override
	public final Point farthestHandle(int x, int y) {
		// The vertex nearest to the point.
		Point best = new Point(xpoints[0], ypoints[0]);
		// Starts from vertex 0 and replaces the best only when a later vertex is strictly closer,
		// so on a tie the earlier vertex wins.
		for (int i = 1; i < npoints; i++) {
			if (Point.distance(xpoints[i], ypoints[i], x, y) < best.distance(x, y))
				best = new Point(xpoints[i], ypoints[i]);
		}
		return best;
	}

	@Override
	public final void reset() {
		// Overrides Polygon.reset, so the vertices are kept and only the drawing phase ends.
		drawing = false;
	}

	@Override
	public final Point getAnchor() {
		// The constructor always adds the first vertex, so index 0 is filled.
		return new Point(xpoints[0], ypoints[0]);
	}

	@Override
	public final double getPerimeter() {
		double result = 0;
		for (int i = 0; i < npoints; i++) {
			// The modulo wraps the last vertex back to the first, so the closing edge counts even
			// while drawing: (0,0), (3,0), (3,4) give 3 + 4 + 5 = 12, and a single point gives 0.
			int j = (i + 1) % npoints;
			result += Point.distance(xpoints[i], ypoints[i], xpoints[j], ypoints[j]);
		}
		return result;
	}

	@Override
	public final void setSelected(boolean flag) {
		highlighted = flag;
	}

	@Override
	public final void setSpacing(int spacing) {
	}

	@Override
	public final void setScale(double scale) {
		this.scale = scale;
	}

	@Override
	public final void setStyle(ImageViewPanel parent) {
	}
}
