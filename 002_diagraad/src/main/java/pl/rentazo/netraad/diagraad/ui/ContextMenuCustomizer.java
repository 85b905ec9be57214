package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JPopupMenu;

final class ContextMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {
	private DicomViewerFrame viewer = null;

	ContextMenuCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu menu) {
		// Rebuilt on every popup, so the items follow the current lite, archive and multi-window
		// state.
		menu.removeAll();
		if (!DicomViewer.isLite() && DicomViewer.isLocalArchive()) {
			menu.add(viewer.printerSelectItem);
			menu.add(viewer.refreshIntervalItem);
		}
		menu.add(viewer.deleteWindowLevelItem);
		menu.add(viewer.imagesDirItem);
		menu.add(viewer.spoolDirItem);
		menu.add(viewer.studyDetailsItem);
		menu.addSeparator();
		// Multi-window shows only the move item here; single-window adds zoom and, unless lite,
		// file, appearance and delete items.
		if (viewer.multiWindow)
			menu.add(viewer.moveItem);
		else {
			menu.add(viewer.zoomItem);
			if (!DicomViewer.isLite()) {
				menu.add(viewer.fileOpenItem);
				menu.add(viewer.appearanceItem);
				menu.add(viewer.deleteItem);

			}
		}
		menu.addSeparator();
		menu.add(viewer.databaseDirItem);
	}
}
