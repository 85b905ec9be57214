/*
 * Represents a one-unit square at a model-space corner that paints as a fixed 8-pixel disc on
 * screen. Its colour follows a selected flag that select and deselect toggle, and moveBy shifts
 * the corner with clamping to the int range.
 */
package pl.rentazo.netraad.diagraad.ui.cursor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class HandleRect extends Rectangle2D.Double {
	
	private Color selectedColor = Color.RED;
	
	private Color unselectedColor = Color.BLUE;
	
	private boolean selected;

	public HandleRect(Point3D value, double x, double y) {
		super(x, y, 1.0D, 1.0D);
	}

	/**
	 * Only the corner (x, y) is transformed, so the disc is centred on that screen point and stays
	 * 8 pixels wide at any zoom; the 1x1 extent itself is not drawn.
	 */
	public final void paint(Graphics gr, AffineTransform t) {
		Point2D.Double p = new Point2D.Double(x, y);
		t.transform(p, p);
		gr.setColor(selected ? selectedColor : unselectedColor);
		((Graphics2D) gr).fill(new Ellipse2D.Double(p.x - 4.0D, p.y - 4.0D, 8.0D, 8.0D));
	}

	public final void select() {
		selected = true;
	}

	public final void deselect() {
		selected = false;
	}

	public final void setUnselectedColor(Color color) {
		unselectedColor = color;
	}

	public final void setSelectedColor(Color color) {
		selectedColor = color;
	}

	/**
	 * The clamping branches run only when the new coordinate lands on the wrong side of the old
	 * one for the sign of the delta. The coordinate is then pinned to the int minimum or maximum,
	 * and a non-negative width or height absorbs the overshoot.
	 */
	public final void moveBy(int dx, int dy) {
		double dmax = x;
		double d = dmax + dx;
		if (dx < 0) {
			if (d > dmax) {
				if (width >= 0.0D)
					width += d - -2.147483648E09D;
				d = -2.147483648E09D;
			}
		} else if (d < dmax) {
			if (width >= 0.0D) {
				width += d - 2.147483647E09D;
				if (width < 0.0D)
					width = 2.147483647E09D;
			}
			d = 2.147483647E09D;
		}
		x = d;
		dmax = y;
		d = dmax + dy;
		if (dy < 0) {
			if (d > dmax) {
				if (height >= 0.0D)
					height += d - -2.147483648E09D;
				d = -2.147483648E09D;
			}
		} else if (d < dmax) {
			if (height >= 0.0D) {
				height += d - 2.147483647E09D;
				if (height < 0.0D)
					height = 2.147483647E09D;
			}
			d = 2.147483647E09D;
		}
		y = d;
	}

}
