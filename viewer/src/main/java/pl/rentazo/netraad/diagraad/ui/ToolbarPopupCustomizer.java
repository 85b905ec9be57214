/*
 * Refills a popup menu with the viewer's shared filter items (sharpen, Gaussian, gamma and edge),
 * then a separator and the reset item. removeAll comes first, so repeated calls do not add
 * duplicates.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.JPopupMenu;

final class ToolbarPopupCustomizer implements PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	ToolbarPopupCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu pm) {
		pm.removeAll();
		pm.add(this.viewer.sharpFilterItem);
		pm.add(this.viewer.gaussianFilterItem);
		pm.add(this.viewer.gammaFilterItem);
		pm.add(this.viewer.edgeFilterItem);
		pm.addSeparator();
		pm.add(this.viewer.resetFilterItem);
	}
}
