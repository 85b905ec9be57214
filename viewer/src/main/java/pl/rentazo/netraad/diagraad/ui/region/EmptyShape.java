/*
 * Gives a region whose polygon has no vertices, whatever bounds it was built with.
 */
package pl.rentazo.netraad.diagraad.ui.region;

import java.awt.Polygon;

public final class EmptyShape extends Region {

	public EmptyShape(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	public final Polygon toPolygon() {
		int[] xs = new int[0];
		int[] ys = new int[0];
		return new Polygon(xs, ys, 0);
	}

}
