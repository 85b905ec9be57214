/*
 * Holds a piecewise function as parallel arrays of x, y, red, green and blue values, copied from
 * control points after sorting them with ControlPointComparator. Building one also serves as a
 * check: the constructor rejects an array in which two neighbouring points in sorted order share
 * an x. Weight and opacity are not copied.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.curve;

import java.util.Arrays;

public final class PiecewiseFunction implements Cloneable {

    private double[] xs;
    private double[] ys;

    private double[] reds;
    private double[] blues;
    private double[] greens;

    public PiecewiseFunction(ControlPoint[] controlPoints) {
        // Sorts the caller's array in place, so the caller sees the new order afterwards; an empty
        // array passes and leaves every array empty.
        sortControlPoints(controlPoints);

        xs = new double[controlPoints.length];
        ys = new double[controlPoints.length];
        reds = new double[controlPoints.length];
        blues = new double[controlPoints.length];
        greens = new double[controlPoints.length];
        for (int i = 0; i < controlPoints.length; i++) {
            ControlPoint point = controlPoints[i];
            xs[i] = point.getX();
            ys[i] = point.getY();
            reds[i] = point.red;
            blues[i] = point.blue;
            greens[i] = point.green;
        }
        // Compares each x with the one before it in sorted order; for example, xs {0.0, 0.4, 0.4}
        // fails at i = 2.
        for (int i = 1; i < xs.length; i++) {
            if (xs[i] == xs[i - 1]) {
                throw new IllegalArgumentException("Piecewise function control points must have unique values of 'x' coordinate.");
            }
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        PiecewiseFunction obj = (PiecewiseFunction)super.clone();

        // Each array is copied so that a clone shares no state with its source.
        obj.xs = new double[xs.length];
        System.arraycopy(xs, 0, obj.xs, 0, xs.length);

        obj.ys = new double[ys.length];
        System.arraycopy(ys, 0, obj.ys, 0, ys.length);

        obj.reds = new double[reds.length];
        System.arraycopy(reds, 0, obj.reds, 0, reds.length);

        obj.blues = new double[blues.length];
        System.arraycopy(blues, 0, obj.blues, 0, blues.length);

        obj.greens = new double[greens.length];
        System.arraycopy(greens, 0, obj.greens, 0, greens.length);

        return obj;
    }

    public static void sortControlPoints(ControlPoint[] controlPoints) {
        if (controlPoints == null) {
            throw new IllegalArgumentException("Argument 'controlPoints' cannot be null.");
        }
        Arrays.sort(controlPoints, new ControlPointComparator());
    }

}
