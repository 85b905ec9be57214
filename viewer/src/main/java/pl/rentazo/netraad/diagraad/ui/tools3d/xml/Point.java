/*
 * Maps one colour point element to doubles: x, r, g and b are required attributes, while midPoint
 * and sharpness may be left out and then keep 0.0.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Colour point of a transfer function: position x and colour r, g, b in 0..1.
 */
@Root
public class Point {

	@Attribute
	private double x;
	@Attribute
	private double r;
	@Attribute
	private double g;
	@Attribute
	private double b;
	@Attribute(required = false)
	private double midPoint;
	@Attribute(required = false)
	private double sharpness;

	/**
	 * Lets Simple XML create an empty instance and then fill the annotated fields.
	 */
	public Point() {
	}

	public Point(double x, double r, double g, double b, double midPoint, double sharpness) {
		this.x = x;
		this.r = r;
		this.g = g;
		this.b = b;
		this.midPoint = midPoint;
		this.sharpness = sharpness;
	}

	public double getX() {
		return x;
	}

	public double getR() {
		return r;
	}

	public double getG() {
		return g;
	}

	public double getB() {
		return b;
	}
}
