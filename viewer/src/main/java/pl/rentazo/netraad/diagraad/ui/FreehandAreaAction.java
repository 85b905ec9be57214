/*
 * Menu action that switches the area tool to freehand drawing. It builds a new ShapeTool around a
 * RoiAnnotation that wraps a FreeformShape at 0,0, then changes the area button's icon and tooltip
 * to the freehand ones.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.rentazo.netraad.diagraad.ui.cursor.FreeformShape;
import pl.rentazo.netraad.diagraad.ui.cursor.RoiAnnotation;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tool.ShapeTool;

final class FreehandAreaAction extends AbstractAction {
	private AreaMenuCustomizer areaMenuCustomizer;

	FreehandAreaAction(AreaMenuCustomizer areaMenuCustomizer, String str,
			Icon icon) {
		super(str, icon);
		this.areaMenuCustomizer = areaMenuCustomizer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A fresh tool is built on every call and stored in both shapeTool and freehandTool,
		// replacing any earlier freehand instance.
		this.areaMenuCustomizer.viewer.shapeTool = this.areaMenuCustomizer.viewer.freehandTool = new ShapeTool(
				new RoiAnnotation(new FreeformShape(0, 0)));
		// The tool becomes current only while the area button is already pressed; otherwise just
		// the stored tools and the button's look change.
		if (this.areaMenuCustomizer.viewer.areaButton
				.isButtonSelected()) {
			this.areaMenuCustomizer.viewer.currentTool = this.areaMenuCustomizer.viewer.freehandTool;
			DicomViewerFrame.useTool(this.areaMenuCustomizer.viewer,
					this.areaMenuCustomizer.viewer.currentTool);
		}
		this.areaMenuCustomizer.viewer.areaButton
				.setIcon(Icons.loadIcon("32x32/area_freehand.png"));
		this.areaMenuCustomizer.viewer.areaButton
				.setToolTipText(Messages.area_polygon_freehand);
	}
}
