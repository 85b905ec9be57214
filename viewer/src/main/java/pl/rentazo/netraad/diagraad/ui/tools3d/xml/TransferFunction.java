package pl.rentazo.netraad.diagraad.ui.tools3d.xml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Volume rendering transfer function preset; the renderer reads its first component.
 */
@Root
public class TransferFunction {
	@ElementList(inline = true)
	private List<Component> component;

	public List<Component> getComponent() {
		return component;
	}

	public void setComponent(final List<Component> component) {
		this.component = component;
	}
}
