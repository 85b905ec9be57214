/*
 * Rebuilds the area-tool popup each time it opens, adding four actions for rectangle, ellipse,
 * polygon and freehand regions. Each action receives this customizer and reaches the frame through
 * its package-visible viewer field.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JPopupMenu;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class AreaMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {

	final DicomViewerFrame viewer;

	AreaMenuCustomizer(DicomViewerFrame viewer) {
		super();
		this.viewer = viewer;
	}

	@Override
	final public void customize(JPopupMenu menu) {
		// Clearing first keeps repeated openings from piling up duplicate entries.
		menu.removeAll();
		menu.add(new RectangleAreaAction(this, Messages.area_rectangle, Icons
				.loadIcon("16x16/area_rectangle_small.png")));
		menu.add(new EllipseAreaAction(this, Messages.area_ellipse, Icons
				.loadIcon("16x16/area_ellipse_small.png")));
		menu.add(new PolygonAreaAction(this, Messages.area_polygon, Icons
				.loadIcon("16x16/area_polygon_small.png")));
		menu.add(new FreehandAreaAction(this, Messages.area_polygon_freehand,
				Icons.loadIcon("16x16/area_freehand_small.png")));
	}
}
