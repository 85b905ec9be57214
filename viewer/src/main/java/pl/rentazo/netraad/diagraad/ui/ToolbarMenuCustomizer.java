package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

final class ToolbarMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {
	private DicomViewerFrame viewer = null;

	ToolbarMenuCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu menu) {
		menu.removeAll();
		// A new checkbox on every popup, so its state mirrors the auto-hide flag at the moment of
		// opening.
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(viewer.autoHideAction);
		item.setState(this.viewer.toolbarAutoHide);
		menu.add(item);
	}
}
