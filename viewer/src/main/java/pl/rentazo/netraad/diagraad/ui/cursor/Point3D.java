/*
 * Models a line whose angle and centre are read back as three coordinates and whose resizeTo keeps
 * the length it was built with. The constructor records the starting direction and half length;
 * getX measures rotation against that direction, getY and getZ give the centre, and resizeTo turns
 * the line about its centre toward the pointer, using the end that RectHandle.hitTest stored in
 * grabbed.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

/**
 * MPR plane line across an image: x is its rotation in degrees from the starting direction, y and
 * z its centre. Dragging an end rotates it about the centre; moving it shifts the centre.
 */
public final class Point3D extends RectHandle {

	private Axis axis;

	private Color highlightColor = Color.WHITE;

	private final double baseAngle;

	private final double halfLength;

	public Point3D(int x1, int y1, int x2, int y2) {
		super(x1, y1, x2, y2);
		baseAngle = Math.atan2(y2 - y1, x2 - x1);
		// getPerimeter is the segment length, so halfLength keeps each later rotation at the
		// original length.
		halfLength = getPerimeter() / 2;
	}

	public final void setAxis(Axis axis) {
		this.axis = axis;
	}

	public final Axis getAxis() {
		return axis;
	}

	public final void setHighlightColor(Color color) {
		highlightColor = color;
	}

	/** Rotation in degrees from the starting direction. */
	public final double getX() {
		double a = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1) - baseAngle);
		// Folds the difference into (-180, 180]: 270 becomes -90 and -180 becomes 180.
		return a > 180 ? a - 360 : a <= -180 ? a + 360 : a;
	}

	public final double getY() {
		return (x1 + x2) / 2;
	}

	public final double getZ() {
		return (y1 + y2) / 2;
	}

	public final void setZ(double z) {
		double d = z - getZ();
		// Shifts both ends vertically by the same amount: centre y 50 and setZ(80) add 30 to y1
		// and y2.
		setLine(x1, y1 + d, x2, y2 + d);
	}

	@Override
	public final void resizeTo(int x, int y) {
		double cx = getY(), cy = getZ();
		double a = Math.atan2(y - cy, x - cx);
		if (grabbed == 1)
			a += Math.PI;
		double dx = Math.cos(a) * halfLength, dy = Math.sin(a) * halfLength;
		setLine(cx - dx, cy - dy, cx + dx, cy + dy);
	}

	@Override
	public final void paint(Graphics gr, AffineTransform t) {
		Graphics2D g2 = (Graphics2D) gr;
		g2.setStroke(new BasicStroke(1f));
		g2.setColor(active ? highlightColor : color);
		g2.draw(t.createTransformedShape(this));
		HandleRect start = new HandleRect(this, x1, y1), end = new HandleRect(this, x2, y2);
		start.setUnselectedColor(color);
		end.setUnselectedColor(color);
		if (active) {
			start.select();
			end.select();
		}
		start.paint(gr, t);
		end.paint(gr, t);
	}

	@Override
	public final Annotation copy(int x, int y, ImageViewPanel parent) {
		// The copy ignores x and y and truncates the ends to int; its baseAngle is taken from this
		// line's current direction, so its getX starts near 0.
		Point3D copy = new Point3D((int) x1, (int) y1, (int) x2, (int) y2);
		copy.axis = axis;
		copy.color = color;
		copy.highlightColor = highlightColor;
		return copy;
	}
}
