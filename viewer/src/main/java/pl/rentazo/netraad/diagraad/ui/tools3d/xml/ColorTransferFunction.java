/*
 * Holds a colour transfer function as Point entries that Simple XML reads directly under the root
 * element, with no wrapper list element.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ColorTransferFunction {
	@ElementList(inline = true)
	private List<Point> points;

	public List<Point> getPoints() {
		return points;
	}

	public void setPoints(final List<Point> points) {
		this.points = points;
	}
}
