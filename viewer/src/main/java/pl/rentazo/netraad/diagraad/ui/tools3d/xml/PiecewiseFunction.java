/*
 * Simple XML mapping of a piecewise function as an inline list of points, each written directly as
 * a child element with no wrapper element.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class PiecewiseFunction {
	@ElementList(inline = true)
	private List<PiecewisePoint> points;

	public PiecewiseFunction() {
		super();
	}

	public List<PiecewisePoint> getPoints() {
		return points;
	}

	public void setPoints(final List<PiecewisePoint> points) {
		this.points = points;
	}
}
