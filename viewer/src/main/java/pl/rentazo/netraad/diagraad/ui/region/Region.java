/*
 * Base region holding bounds, a label, a colour and an opaque user object; subclasses change only
 * the polygon it yields.
 */
package pl.rentazo.netraad.diagraad.ui.region;

import java.awt.Color;
import java.awt.Polygon;

public class Region {
	
	private String label;
	
	private Color color;
	
	protected int x, y, width, height;

	public Region(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final String getLabel() {
		return label;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final Color getColor() {
		return color;
	}

	public final void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Corners run top-left, top-right, bottom-right, bottom-left; for example (2, 3, 4, 5) gives
	 * (2, 3), (6, 3), (6, 8), (2, 8).
	 */
	public Polygon toPolygon() {
		int[] xs = new int[4];
		int[] ys = new int[4];
		xs[0] = x;
		ys[0] = y;
		xs[1] = x + width;
		ys[1] = y;
		xs[2] = x + width;
		ys[2] = y + height;
		xs[3] = x;
		ys[3] = y + height;
		return new Polygon(xs, ys, 4);
	}
	
	private Object userData;

	public final Object getUserData() {
		return userData;
	}

	public final void setUserData(Object value) {
		userData = value;
	}

}
