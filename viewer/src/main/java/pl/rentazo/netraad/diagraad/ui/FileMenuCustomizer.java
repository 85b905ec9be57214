/*
 * Rebuilds the File popup on each opening from actions held by the frame. Study manager and
 * transfer queue items appear only outside lite mode with a local archive. Open, DICOMDIR, save-as
 * and video export always follow, then a print group, and finally exit, with separators between
 * the groups.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu;

import javax.swing.JPopupMenu;

final class FileMenuCustomizer implements
		JideMenu.PopupMenuCustomizer {
	private DicomViewerFrame viewer = null;

	FileMenuCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu menu) {
		menu.removeAll();
		// Both conditions are needed: either a lite build or a non-local archive hides these two
		// items.
		if (!DicomViewer.isLite() && DicomViewer.isLocalArchive()) {
			menu.add(viewer.openStudyManagerAction);
			menu.add(viewer.transferQueueAction);
		}
		menu.add(viewer.openAction);
		menu.add(viewer.dicomdirAction);
		menu.add(viewer.saveAsAction);
		menu.add(viewer.aviExportAction);
		menu.addSeparator();
		// With the ECG panel shown only ECG printing is offered; otherwise image printing and,
		// unless lite, the DICOM print items.
		if (viewer.multiWindow)
			menu.add(viewer.ecgPrintAction);
		else {
			menu.add(viewer.printAction);
			if (!DicomViewer.isLite()) {
				menu.add(viewer.dicomPrintPreviewAction);
				menu.add(viewer.dicomPrintAction);
				menu.add(viewer.dicomPrintQueueAction);

			}
		}
		menu.addSeparator();
		menu.add(viewer.exitAction);
	}
}
