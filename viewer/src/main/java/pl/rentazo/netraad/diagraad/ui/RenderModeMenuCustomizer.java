/*
 * Refills the render-mode popup each time it opens with three radio items, VR, MIP and MinIP,
 * which are stored on the viewer.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

final class RenderModeMenuCustomizer implements PopupMenuCustomizer {
	private DicomViewerFrame viewer;

	RenderModeMenuCustomizer(DicomViewerFrame theViewer) {
		viewer = theViewer;
	}

	@Override
	public final void customize(JPopupMenu popupMenu) {
		popupMenu.removeAll();

		// A new group is made on each opening, but each item is created only once and shares the
		// viewer's render-mode listener, so the choice carries over between openings. VR is
		// selected only when it is first created.
		ButtonGroup group = new ButtonGroup();
		if (viewer.vrItem == null) {
			viewer.vrItem = new JRadioButtonMenuItem("VR");
			viewer.vrItem.addItemListener(viewer.renderModeListener);
			viewer.vrItem.setSelected(true);
		}
		popupMenu.add(viewer.vrItem);
		group.add(viewer.vrItem);

		if (viewer.mipItem == null) {
			viewer.mipItem = new JRadioButtonMenuItem("MIP");
			viewer.mipItem.addItemListener(viewer.renderModeListener);
		}
		popupMenu.add(viewer.mipItem);
		group.add(viewer.mipItem);

		if (viewer.minIpItem == null) {
			viewer.minIpItem = new JRadioButtonMenuItem("MinIP");
			viewer.minIpItem.addItemListener(viewer.renderModeListener);
		}
		popupMenu.add(viewer.minIpItem);
		group.add(viewer.minIpItem);
	}
}
