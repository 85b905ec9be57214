/*
 * Marks a single model-space point as a 1x1 rectangle annotation that paints as an 8-pixel disc,
 * red when activated and blue otherwise. Most interaction hooks are inert: hitTest is always
 * false, and resizeTo and onDrag do nothing. setSelected controls visibility rather than the
 * active colour.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;

public final class PointMarker extends Rectangle implements Annotation {
	
	private Color selectedColor = Color.RED;
	
	private Color unselectedColor = Color.BLUE;
	
	private boolean selected, hidden;

	public PointMarker(int x, int y) {
		super(x, y, 1, 1);
	}

	@Override
	public final boolean containsPoint(int x, int y) {
		// A 6x6 box around the query must overlap the 1x1 marker, so the query may lie from 2
		// units before to 3 units after the marker on each axis; for example (x+3, y) hits but
		// (x-3, y) does not.
		Rectangle view = new Rectangle(x - 3, y - 3, 6, 6);
		return super.intersects(view);
	}

	public final double distanceTo(Point p) {
		return p.distance(new Point(this.x, y));
	}

	@Override
	public final void paint(Graphics gr, AffineTransform t) {
		if (hidden)
			return;

		// Uses java.awt.Point, so the transformed centre is rounded to whole pixels before the
		// disc is drawn.
		Point p = new Point(x, y);
		t.transform(p, p);
		gr.setColor(selected ? selectedColor : unselectedColor);
		((Graphics2D) gr).fill(new Ellipse2D.Double(p.x - 4, p.y - 4, 8.0D, 8.0D));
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
		super.translate(x, y);
	}

	@Override
	public final void resizeTo(int x, int y) {
	}

	@Override
	public final void onDrag(int dx, int dy) {
	}

	@Override
	public final Annotation copy(int x, int y, ImageViewPanel panel) {
		// Returns a RectHandle spanning one unit from the given point rather than another
		// PointMarker.
		return new RectHandle(x, y, x + 1, y + 1);
	}

	@Override
	public final Point farthestHandle(int x, int y) {
		return new Point(this.x, this.y);
	}

	@Override
	public final Point getAnchor() {
		return new Point(x, y);
	}

	@Override
	public final void setStyle(ImageViewPanel panel) {
	}

	@Override
	public final void reset() {
	}

	@Override
	public final double getPerimeter() {
		return 1.0D;
	}

	@Override
	public final boolean hitTest(int x, int y, AffineTransform t) {
		return false;
	}
	
	@Override
	public final Annotation copyStyled(int x, int y, ChartPanel panel) {
		return null;
	}
	
	@Override
	public final void setSelected(boolean value) {
		// True hides the marker, and paint then draws nothing; the active colour is unaffected.
		hidden = value;
	}

	@Override
	public final void setSpacing(int value) {
	}

	@Override
	public final void setScale(double value) {
	}

}
