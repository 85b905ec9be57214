/*
 * Makes the polygon the current area shape: it stores a new shape tool built from a polygon at 0,
 * 0 with the second constructor argument set to true. It activates the tool at once only if the
 * area button is pressed, then updates the button's icon and tooltip.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.cursor.PolygonShape;
import pl.rentazo.netraad.diagraad.ui.tool.ShapeTool;

final class PolygonAreaAction extends AbstractAction {
	private AreaMenuCustomizer menu;

	PolygonAreaAction(AreaMenuCustomizer menu, String title, Icon icon) {
		super(title, icon);
		this.menu = menu;
	}

	final public void actionPerformed(ActionEvent e) {
		// Unlike the rectangle and ellipse actions, the polygon is passed straight in, not wrapped
		// in a region annotation.
		this.menu.viewer.shapeTool = new ShapeTool(new PolygonShape(0, 0), true);
		/* Activate new tool if the button is selected */
		if (this.menu.viewer.areaButton.isButtonSelected()) {
			this.menu.viewer.currentTool = this.menu.viewer.shapeTool;
			DicomViewerFrame.useTool(this.menu.viewer, this.menu.viewer.currentTool);
		}
		this.menu.viewer.areaButton.setIcon(Icons
				.loadIcon("32x32/area_polygon.png"));
		this.menu.viewer.areaButton.setToolTipText(Messages.area_polygon);
	}
}
