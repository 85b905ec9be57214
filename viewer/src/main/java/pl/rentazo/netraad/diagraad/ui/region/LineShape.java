/*
 * Holds a line as its two endpoints, sets the inherited bounds to the box they span, and turns the
 * line into a thin quadrilateral along it; the arrow flags are only stored.
 */
package pl.rentazo.netraad.diagraad.ui.region;

import java.awt.Polygon;

public final class LineShape extends Region {
	
	public int startX, startY, endX, endY;
	
	private boolean startArrow = true, endArrow = true;

	public LineShape(int startX, int startY, int endX, int endY) {
		super(startX, endY, 0, 0);
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
		// Overwrites the bounds passed to super, so (x, y) is the top-left corner whatever the
		// order of the endpoints.
		x = Math.min(startX, endX);
		y = Math.min(startY, endY);
		width = Math.abs(endX - startX);
		height = Math.abs(endY - startY);
	}

	@Override
	public final Polygon toPolygon() {
		Polygon polygon = new Polygon();

		// The y difference is negated because screen y grows downward. Corners lie half a unit to
		// each side of each endpoint; for example, (0, 0)-(10, 0) rounds to (0, 0), (0, 1), (10,
		// 1), (10, 0).
		double atan = Math.atan2(startY - endY, endX - startX);

		double x1 = startX + Math.cos(atan + Math.PI / 2) * 0.5;
		double y1 = startY - Math.sin(atan + Math.PI / 2) * 0.5;

		double x2 = startX + Math.cos(atan - Math.PI / 2) * 0.5;
		double y2 = startY - Math.sin(atan - Math.PI / 2) * 0.5;

		double x3 = endX + Math.cos(atan - Math.PI / 2) * 0.5;
		double y3 = endY - Math.sin(atan - Math.PI / 2) * 0.5;

		double x4 = endX + Math.cos(atan + Math.PI / 2) * 0.5;
		double y4 = endY - Math.sin(atan + Math.PI / 2) * 0.5;

		polygon.addPoint((int) Math.round(x1), (int) Math.round(y1));
		polygon.addPoint((int) Math.round(x2), (int) Math.round(y2));
		polygon.addPoint((int) Math.round(x3), (int) Math.round(y3));
		polygon.addPoint((int) Math.round(x4), (int) Math.round(y4));

		return polygon;
	}

	public final boolean getStartArrow() {
		return startArrow;
	}

	public final void setStartArrow(boolean value) {
		startArrow = value;
	}

	public final boolean getEndArrow() {
		return endArrow;
	}

	public final void setEndArrow(boolean value) {
		endArrow = value;
	}

}
