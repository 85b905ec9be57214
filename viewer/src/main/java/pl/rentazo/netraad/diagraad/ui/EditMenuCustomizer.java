/*
 * Fills the Edit menu with actions owned by the DicomViewerFrame it was given, in two groups split
 * by a separator: settings items first, then the four series selection actions.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JPopupMenu;

final class EditMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	EditMenuCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu menu) {
		// Rebuilt on every popup; the screen configuration item is left out in lite mode.
		menu.removeAll();
		menu.add(viewer.settingsAction);
		menu.add(viewer.keyboardShortcutsAction);
		if (!DicomViewer.isLite())
			menu.add(viewer.screenConfigAction);
		menu.addSeparator();
		menu.add(viewer.selectAllSeriesAction);
		menu.add(viewer.selectOneSeriesAction);
		menu.add(viewer.selectEveryOtherAction);
		menu.add(viewer.deselectAllAction);
	}
}
