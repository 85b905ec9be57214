/*
 * Keeps the ordered control points of an editable curve between x and y limits, and notifies
 * listeners when points, colours or the selection change. Each structural edit (sort, insert,
 * remove) sorts the points, pins the first to minX and the last to maxX, and checks the next inner
 * points against those limits. It then builds a PiecewiseFunction only to validate the points, and
 * finally clears the selection. Moves and colour edits change the stored points in place and
 * rebuild the function the same way. Points handed out are copies, so callers change the model
 * only through its methods.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.plot;

import java.awt.geom.Point2D;

import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;
import pl.rentazo.netraad.diagraad.ui.tools3d.curve.PiecewiseFunction;
import pl.rentazo.netraad.diagraad.ui.tools3d.observable.PropertyNotifier;

public final class ControlPointModel extends PropertyNotifier {

    /**
     * These limits are used to pin the end points and clamp moves; the setters only assign and
     * notify, and leave existing points where they are.
     */
    private double minX = 0.0;
    private double maxX = 1.0;
    private double minY = 0.0;
    private double maxY = 1.0;

    /**
     * Empty until a sort or insert supplies points; after those edits it is ordered by
     * ControlPointComparator, with its ends at minX and maxX.
     */
    private ControlPoint[] controlPoints = new ControlPoint[0];

    /**
     * -1 means no selection; every structural change resets it.
     */
    private int selectedIndex = -1;

    private boolean modified;

    public final double getMaxX() {
        return maxX;
    }

    public final void setMaxX(double maxX) {
        this.maxX = maxX;
        changeSupport.firePropertyChange("minX", null, null);
    }

    public final double getMaxY() {
        return maxY;
    }

    public final void setMaxY(double maxY) {
        this.maxY = maxY;
        changeSupport.firePropertyChange("minY", null, null);
    }

    public final double getMinX() {
        return minX;
    }

    public final void setMinX(double minX) {
        this.minX = minX;
        changeSupport.firePropertyChange("maxX", null, null);
    }

    public final double getMinY() {
        return minY;
    }

    public final void setMinY(double minY) {
        this.minY = minY;
        changeSupport.firePropertyChange("maxY", null, null);
    }

    /**
     * Each element is cloned, and ControlPoint has only primitive fields, so the copies are
     * independent of the model.
     */
    public final ControlPoint[] getControlPoints() {
        ControlPoint[] result = new ControlPoint[controlPoints.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = (ControlPoint)controlPoints[i].clone();
        }
        return result;
    }

    /**
     * Needs at least one point, because sorted[0] is read without a check; a single point ends up
     * at maxX because first and last are the same object. The caller's array and points are left
     * untouched.
     */
    public final void sortControlPoints(ControlPoint[] controlPoints) {
        ControlPoint[] sorted = new ControlPoint[controlPoints.length];
        for (int i = 0; i < controlPoints.length; i++) {
            sorted[i] = (ControlPoint)controlPoints[i].clone();
        }
        PiecewiseFunction.sortControlPoints(sorted);
        ControlPoint first = sorted[0];
        first.setLocation(minX, first.getY());
        ControlPoint last = sorted[sorted.length - 1];
        last.setLocation(maxX, last.getY());

        if (sorted.length > 2) {
            // Throws when the second point is less than 1E-10 above minX, or when the next-to-last
            // point lies more than 1E-10 above maxX.
            if ((sorted[1].getX() - minX) < 1E-10) {
                throw new IllegalArgumentException("Internal control points must be within min/max limits (" + minX + "/" + maxX + ")");
            }
            if ((sorted[sorted.length - 2].getX() - maxX) > 1E-10) {
                throw new IllegalArgumentException("Internal control points must be within (min, max) limits (" + minX + ", " + maxX + ")");
            }
        }

        // Building the function validates that the x coordinates are unique.
        createFunction(sorted);
        this.controlPoints = sorted;

        selectedIndex = -1;
        changeSupport.firePropertyChange("controlPoints", null, null);
    }

    public final void insertControlPoint(ControlPoint[] controlPoints, Point2D p, double r, double g, double b) {
        // The new point gets weight 0.5 and opacity 0.0 and goes first, so sorting decides its
        // place. If it sorts first it is pinned to minX, and when the old first point already sits
        // at minX, the inner-limit check below throws.
        ControlPoint point = new ControlPoint(p.getX(), p.getY(), r, g, b, 0.5, 0.0);
        ControlPoint[] cp2 = new ControlPoint[controlPoints.length + 1];

        cp2[0] = point;

        for (int i = 1; i < cp2.length; i++) {
            cp2[i] = (ControlPoint)controlPoints[i - 1].clone();
        }

        ControlPoint[] sorted = new ControlPoint[cp2.length];
        // Every point is cloned into a fresh array, so sorting and pinning leave the caller's
        // array and points unchanged.
        for (int i = 0; i < cp2.length; i++) {
            if (cp2[i] == sorted[i]) {
                cp2[i].setLocation(cp2[i].getX() + 0.001, cp2[i].getY());
            }
            sorted[i] = (ControlPoint)cp2[i].clone();
        }
        PiecewiseFunction.sortControlPoints(sorted);
        ControlPoint first = sorted[0];
        first.setLocation(minX, first.getY());
        ControlPoint last = sorted[sorted.length - 1];
        last.setLocation(maxX, last.getY());

        if (sorted.length > 2) {
            if ((sorted[1].getX() - minX) < 1E-10) {
                throw new IllegalArgumentException("Internal control points must be within min/max limits (" + minX + "/" + maxX + ")");
            }
            if ((sorted[sorted.length - 2].getX() - maxX) > 1E-10) {
                throw new IllegalArgumentException("Internal control points must be within (min, max) limits (" + minX + ", " + maxX + ")");
            }
        }

        createFunction(sorted);
        this.controlPoints = sorted;

        selectedIndex = -1;

        changeSupport.firePropertyChange("controlPoints", null, null);
    }

    /**
     * Only the upper bound is checked, so any negative index is accepted, and getSelectedPoint
     * then returns null.
     */
    public final void setSelectedIndex(int index) {
        if (index >= controlPoints.length) {
            throw new IllegalArgumentException("Control point index out of range: " + index);
        }
        selectedIndex = index;
        changeSupport.firePropertyChange("selectedPoints", null, null);
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final int getControlPointCount() {
        return controlPoints.length;
    }

    /**
     * Returns a copy, so moving it does not change the model; moveControlPoint does that.
     */
    public final Point2D getSelectedPoint() {
        return selectedIndex >= 0 ? getControlPoint(selectedIndex) : null;
    }

    public final ControlPoint getControlPoint(int index) {
        return (ControlPoint)controlPoints[index].clone();
    }

    public final boolean isModified() {
        return modified;
    }

    /**
     * Package-private, so only code in this package can set or clear the flag.
     */
    final void setModified(boolean modified) {
        this.modified = modified;
    }

    public final void moveControlPoint(int index, ControlPoint newPoint) {
        if (index < 0 || index >= controlPoints.length) {
            throw new IllegalArgumentException("Control point index out of range: " + index);
        }

        // y is clamped into [minY, maxY].
        double newY = Math.min(newPoint.getY(), maxY);
        newY = Math.max(newY, minY);

        // End points stay pinned to the x limits; inner points stay strictly between their neighbours.
        double newX;
        if (index == 0) {
            newX = minX;
        } else if (index == controlPoints.length - 1) {
            newX = maxX;
        } else {
            newX = newPoint.getX();

            // Example: with neighbours at 0.2 and 0.5, a requested x of 0.7 becomes 0.5 - 1E-10,
            // which keeps the order without a re-sort.
            if (newX <= controlPoints[index - 1].getX()) {
                newX = controlPoints[index - 1].getX() + 1E-10;
            } else if (newX >= controlPoints[index + 1].getX()) {
                newX = controlPoints[index + 1].getX() - 1E-10;
            }
        }

        Point2D p = controlPoints[index];
        // Only a real change rebuilds the function and notifies listeners, so a move to the
        // current position fires nothing.
        if (p.getX() != newX || p.getY() != newY) {
            p.setLocation(newX, newY);

            createFunction(controlPoints);

            changeSupport.firePropertyChange("controlPoints", null, null);
        }
    }

    public final void setControlPointColor(int index, double r, double g, double b) {
        if (index < 0 || index >= controlPoints.length) {
            throw new IllegalArgumentException("Control point index out of range: " + index);
        }

        // Neither the position nor the selection changes, and listeners get colorPoints rather
        // than controlPoints.
        controlPoints[index].red = r;
        controlPoints[index].green = g;
        controlPoints[index].blue = b;

        createFunction(controlPoints);

        changeSupport.firePropertyChange("colorPoints", null, null);
    }

    private static PiecewiseFunction createFunction(ControlPoint[] controlPoints) {
        return new PiecewiseFunction(controlPoints);
    }

    public final void removeControlPoint(int index) {
        // End points cannot be removed: index 0, the last index or any out-of-range index returns
        // silently without notifying.
        if (index <= 0 || index >= controlPoints.length - 1) {
            return;
        }

        // Example: removing index 2 of points p0..p3 copies p0, p1 and p3 into a three-element
        // array.
        ControlPoint[] newPoints = new ControlPoint[controlPoints.length - 1];

        int i;
        for (i = 0; i < index; i++) {
            newPoints[i] = (ControlPoint)controlPoints[i].clone();
        }
        for (i = index + 1; i < controlPoints.length; i++) {
            newPoints[i - 1] = (ControlPoint)controlPoints[i].clone();
        }

        this.controlPoints = newPoints;

        // Sorts and re-pins the new array in place, then applies the same inner-limit check as
        // sortControlPoints.
        PiecewiseFunction.sortControlPoints(controlPoints);
        ControlPoint first = controlPoints[0];
        first.setLocation(minX, first.getY());
        ControlPoint last = controlPoints[controlPoints.length - 1];
        last.setLocation(maxX, last.getY());

        if (controlPoints.length > 2) {
            if ((controlPoints[1].getX() - minX) < 1E-10) {
                throw new IllegalArgumentException("Internal control points must be within min/max limits (" + minX + "/" + maxX + ")");
            }
            if ((controlPoints[controlPoints.length - 2].getX() - maxX) > 1E-10) {
                throw new IllegalArgumentException("Internal control points must be within (min, max) limits (" + minX + ", " + maxX + ")");
            }
        }

        createFunction(controlPoints);

        selectedIndex = -1;
        changeSupport.firePropertyChange("controlPoints", null, null);
    }
}
