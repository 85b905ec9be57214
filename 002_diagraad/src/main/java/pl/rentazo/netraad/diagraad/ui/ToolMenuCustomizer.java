package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JPopupMenu;

final class ToolMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	ToolMenuCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu menu) {
		// Rebuilt on every popup; the thumbnail item is left out in lite mode.
		menu.removeAll();
		menu.add(viewer.addSeriesItem);
		if (!DicomViewer.isLite())
			menu.add(viewer.thumbnailItem);
		menu.addSeparator();
		menu.add(viewer.crossItem);
		menu.add(viewer.ecgArrowItem);
		menu.add(viewer.ecgMeasureItem);
		menu.add(viewer.ecgDeleteItem);
	}
}
