package pl.rentazo.netraad.diagraad.ui.cursor;

/**
 * Polyline whose vertices come from presses and releases alike, so press-drag-release draws a
 * segment. A point equal to the last vertex, as a click's release gives, adds nothing.
 */
public class ClickShape extends PolygonShape {

	public ClickShape(int x, int y) {
		super(x, y);
	}

	@Override
	public void addPoint(int x, int y) {
		if (npoints > 0 && xpoints[npoints - 1] == x && ypoints[npoints - 1] == y)
			return;
		super.addPoint(x, y);
	}
}
