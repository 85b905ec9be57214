/*
 * Rebuilds the Help popup with the viewer help action, a separator, a license item in standalone
 * mode only, and the about action last.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JPopupMenu;

final class HelpMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	HelpMenuCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu menu) {
		menu.removeAll();
		menu.add(viewer.helpDicomViewerAction);
		menu.addSeparator();
		if (DicomViewer.isStandalone())
			menu.add(viewer.licenseAction);
		menu.add(viewer.aboutAction);
	}
}
