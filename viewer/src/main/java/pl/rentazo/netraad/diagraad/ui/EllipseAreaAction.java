/*
 * Makes the ellipse the current area shape: it builds a new shape tool around an ellipse region
 * annotation and stores it on the frame. It switches to that tool at once only if the area button
 * is pressed, and then updates the button's icon and tooltip.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.model.ResizableEllipse;
import pl.rentazo.netraad.diagraad.ui.cursor.RoiAnnotation;
import pl.rentazo.netraad.diagraad.ui.tool.ShapeTool;

final class EllipseAreaAction extends AbstractAction {
	private AreaMenuCustomizer menu;

	EllipseAreaAction(AreaMenuCustomizer menu, String title, Icon icon) {
		super(title, icon);
		this.menu = menu;
	}

	final public void actionPerformed(ActionEvent e) {
		// A fresh tool is built on every choice, so no shape state carries over from an earlier
		// tool.
		this.menu.viewer.shapeTool = new ShapeTool(new RoiAnnotation(
				new ResizableEllipse()));
		/* Activate new tool if the button is selected */
		if (this.menu.viewer.areaButton.isButtonSelected()) {
			this.menu.viewer.currentTool = this.menu.viewer.shapeTool;
			DicomViewerFrame.useTool(this.menu.viewer, this.menu.viewer.currentTool);
		}
		// Icon and tooltip change whether or not the tool was activated above.
		this.menu.viewer.areaButton
				.setIcon(Icons.loadIcon("32x32/area_ellipse.png"));
		this.menu.viewer.areaButton.setToolTipText(Messages.area_ellipse);
	}
}
