package pl.rentazo.netraad.diagraad.ui.tools3d.curve;

import java.util.Comparator;

/**
 * Orders control points by their x coordinate.
 */
final class ControlPointComparator implements Comparator<ControlPoint> {

    @Override
    public int compare(ControlPoint p1, ControlPoint p2) {
        return Double.compare(p1.getX(), p2.getX());
    }
}
