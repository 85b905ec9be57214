package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class SliceThicknessMenuCustomizer implements PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	SliceThicknessMenuCustomizer(DicomViewerFrame theViewer) {
		viewer = theViewer;
	}

	@Override
	public final void customize(JPopupMenu popupMenu) {
		popupMenu.removeAll();

		ButtonGroup group = new ButtonGroup();
		// Unlike the other menus, this check box is recreated on every opening. Its tick is
		// restored from viewer.multiSeriesSync.
		viewer.syncCheckItem = new JCheckBoxMenuItem(Messages.slice_thickness);
		viewer.syncCheckItem.addActionListener(viewer.layerToggleListener);
		viewer.syncCheckItem.setSelected(viewer.multiSeriesSync);
		popupMenu.add(viewer.syncCheckItem);
		group.add(viewer.syncCheckItem);
	}
}
