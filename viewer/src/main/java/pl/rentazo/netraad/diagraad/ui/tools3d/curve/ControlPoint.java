/*
 * A mutable Point2D that also carries red, green and blue values, a weight and an opacity as
 * public fields next to a private location; the curve and plot code sort, copy and move points of
 * this type.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.curve;

import java.awt.geom.Point2D;
import java.io.Serializable;

public final class ControlPoint extends Point2D implements Serializable {

    private double posX, posY;

    public double red, green, blue;

    public double weight, opacity;

    /**
     * Leaves the location, colour, weight and opacity all at 0.0.
     */
    public ControlPoint() {
    }

    public ControlPoint(double x, double y) {
        posX = x;
        posY = y;
    }

    public ControlPoint(double x, double y, double r, double g, double b, double w, double o) {
        posX = x;
        posY = y;
        red = r;
        green = g;
        blue = b;
        weight = w;
        opacity = o;
    }

    @Override
    public final double getX() {
        return posX;
    }

    @Override
    public final double getY() {
        return posY;
    }

    /**
     * Point2D's other setLocation overloads delegate here, so every relocation writes posX and
     * posY.
     */
    @Override
    public final void setLocation(double x, double y) {
        posX = x;
        posY = y;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Point2DColor[").append(posX);
        sb.append(", ").append(posY);
        sb.append(", ").append(red);
        sb.append(", ").append(green);
        sb.append(", ").append(blue);
        sb.append(", ").append(weight);
        sb.append(", ").append(opacity);
        sb.append("]");

        return sb.toString();
    }
}
