/*
 * Refills the view-mode popup on each opening with the viewer's three text-overlay items (details,
 * basic, none) in one radio group.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;

final class ViewModeMenuCustomizer implements PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	ViewModeMenuCustomizer(DicomViewerFrame theViewer) {
		viewer = theViewer;
	}

	@Override
	public final void customize(JPopupMenu popupMenu) {
		popupMenu.removeAll();
		ButtonGroup group = new ButtonGroup();
		// Unlike the other customizers, this one creates nothing; the three items are expected to
		// exist on the viewer already.
		popupMenu.add(viewer.detailsTextItem);
		group.add(viewer.detailsTextItem);
		popupMenu.add(viewer.basicTextItem);
		group.add(viewer.basicTextItem);
		popupMenu.add(viewer.noTextItem);
		group.add(viewer.noTextItem);
	}
}
