/*
 * One control point of a piecewise function, mapped to XML attributes for position x, value,
 * midPoint and sharpness.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class PiecewisePoint {

	@Attribute
	private double x;
	/**
	 * Optional: when the attribute is missing the field keeps its default 0.0.
	 */
	@Attribute(required = false)
	private double value;
	@Attribute
	private double midPoint;
	@Attribute
	private double sharpness;

	/**
	 * Empty constructor for deserialization; all fields start at 0.0 until attributes are set.
	 */
	public PiecewisePoint() {
	}
	
	public PiecewisePoint(double x, double value, double midPoint, double sharpness) {
		this.x = x;
		this.value = value;
		this.midPoint = midPoint;
		this.sharpness = sharpness;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public double getMidPoint() {
		return midPoint;
	}

	public void setMidPoint(double midPoint) {
		this.midPoint = midPoint;
	}

	public double getSharpness() {
		return sharpness;
	}

	public void setSharpness(double sharpness) {
		this.sharpness = sharpness;
	}
}
