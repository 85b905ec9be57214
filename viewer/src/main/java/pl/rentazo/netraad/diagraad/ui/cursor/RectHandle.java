/*
 * Holds a drawable, draggable segment annotation whose state lives in package-visible fields that
 * subclasses such as Point3D read. hitTest picks the end under the pointer and records it in
 * grabbed, resizeTo then moves that end, and reset clears the choice. paint draws the line in
 * transformed space and adds end squares only while active and not highlighted.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

/**
 * Line segment with a square handle at each end. Dragging a handle moves that end.
 */
public class RectHandle extends Line2D.Double implements Annotation {

	boolean highlighted;

	/**
	 * Stroke width for paint; zero or below draws one pixel wide.
	 */
	double scale;

	Color color = Color.RED;

	boolean active;

	/** The end being dragged: 1, 2, or 0 for none. */
	int grabbed;

	private Point origin;

	public RectHandle(int x1, int y1, int x2, int y2) {
		super(x1, y1, x2, y2);
	}

	/** The point a drag started at; the end lying there is drawn filled. */
	public final void setOrigin(int x, int y) {
		origin = new Point(x, y);
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	@Override
	public boolean hitTest(int x, int y, AffineTransform t) {
		// 6 screen pixels of tolerance; the second end wins, so a fresh zero-length copy grows
		// from its first end.
		Point p = new Point(x, y);
		// The pointer and each end pass through the same transform, so the comparison happens in
		// transformed coordinates. On a miss grabbed keeps its previous value.
		t.transform(p, p);
		if (near(p, x2, y2, t))
			grabbed = 2;
		else if (near(p, x1, y1, t))
			grabbed = 1;
		else
			return false;
		return true;
	}

	private static boolean near(Point p, double x, double y, AffineTransform t) {
		Point q = new Point((int) Math.round(x), (int) Math.round(y));
		t.transform(q, q);
		// Inclusive on both axes, so the hit area is a 13 by 13 pixel square around the rounded
		// end.
		return Math.abs(q.x - p.x) <= 6 && Math.abs(q.y - p.y) <= 6;
	}

	@Override
	public boolean containsPoint(int x, int y) {
		// Unlike hitTest, this works in untransformed coordinates with a 3 unit tolerance.
		return ptSegDist(x, y) <= 3;
	}

	@Override
	public void paint(Graphics gr, AffineTransform t) {
		Graphics2D g2 = (Graphics2D) gr;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(scale > 0 ? (float) scale : 1f));
		g2.setColor(highlighted ? Color.WHITE : color);
		g2.draw(t.createTransformedShape(this));
		// Highlighting draws the line white and hides the end squares.
		if (active && !highlighted) {
			paintEnd(g2, t, x1, y1);
			paintEnd(g2, t, x2, y2);
		}
	}

	private void paintEnd(Graphics2D g2, AffineTransform t, double x, double y) {
		Point p = new Point((int) Math.round(x), (int) Math.round(y));
		t.transform(p, p);
		// The origin is matched against truncated coordinates while the square is placed at
		// rounded ones: an end at x 10.6 matches an origin x of 10, not 11. The filled 7 by 7
		// square and the outlined 6 by 6 square cover the same pixels.
		if (origin != null && origin.x == (int) x && origin.y == (int) y)
			g2.fillRect(p.x - 3, p.y - 3, 7, 7);
		else
			g2.drawRect(p.x - 3, p.y - 3, 6, 6);
	}

	@Override
	public final void activate() {
		active = true;
	}

	@Override
	public final void deactivate() {
		active = false;
	}

	@Override
	public void moveBy(int changeX, int changeY) {
		setLine(x1 + changeX, y1 + changeY, x2 + changeX, y2 + changeY);
	}

	@Override
	public void resizeTo(int x, int y) {
		if (grabbed == 1)
			setLine(x, y, x2, y2);
		else
			setLine(x1, y1, x, y);
	}

	@Override
	public Annotation copy(int x, int y, ImageViewPanel parent) {
		// Starts with zero length at the press point and carries over only the colour.
		RectHandle copy = new RectHandle(x, y, x, y);
		copy.color = color;
		return copy;
	}

	@Override
	public final Annotation copyStyled(int x, int y, ChartPanel context) {
		return null;
	}

	@Override
	public void onDrag(int x, int y) {
	}

	@Override
	public final Point farthestHandle(int x, int y) {
		// Despite the name, the end nearer to the point.
		if (getP1().distance(x, y) <= getP2().distance(x, y))
			return new Point((int) x1, (int) y1);
		return new Point((int) x2, (int) y2);
	}

	@Override
	public void reset() {
		grabbed = 0;
	}

	@Override
	public final Point getAnchor() {
		return new Point((int) x1, (int) y1);
	}

	@Override
	public final double getPerimeter() {
		return getP1().distance(getP2());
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
	public void setStyle(ImageViewPanel parent) {
	}
}
