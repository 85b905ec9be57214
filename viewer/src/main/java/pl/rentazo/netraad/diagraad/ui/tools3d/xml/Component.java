/*
 * Simple XML mapping for one component of a transfer function, pairing a required color transfer
 * function element with a required piecewise function element and an optional index attribute.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Component {
	/**
	 * Kept as text; it stays null when the attribute is absent.
	 */
	@Attribute(required = false)
	private String index;

	@Element
	private ColorTransferFunction colorTransferFunction;

	@Element
	private PiecewiseFunction piecewiseFunction;

	public Component() {
		super();
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(final String index) {
		this.index = index;
	}

	public ColorTransferFunction getColorTransferFunction() {
		return colorTransferFunction;
	}

	public void setColorTransferFunction(ColorTransferFunction colorTransferFunction) {
		this.colorTransferFunction = colorTransferFunction;
	}

	public PiecewiseFunction getPiecewiseFunction() {
		return piecewiseFunction;
	}

	public void setPiecewiseFunction(PiecewiseFunction piecewiseFunction) {
		this.piecewiseFunction = piecewiseFunction;
	}
}
