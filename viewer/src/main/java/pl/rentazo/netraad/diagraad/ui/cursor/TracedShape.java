package pl.rentazo.netraad.diagraad.ui.cursor;

/**
 * Polyline built from presses. It ends when a press lands within 6 units of the last vertex (a
 * double click), or closes on the start point.
 */
public class TracedShape extends PolygonShape {

	public TracedShape(int x, int y) {
		super(x, y);
	}

	@Override
	public void addPoint(int x, int y) {
		if (npoints > 1 && Math.abs(xpoints[npoints - 1] - x) <= 6 && Math.abs(ypoints[npoints - 1] - y) <= 6) {
			close();
			return;
		}
		super.addPoint(x, y);
	}
}
