/*
 * Fills a popup menu with the three rotate actions, right, left and smooth, each with a small
 * icon. removeAll comes first, so repeated customize calls rebuild the list instead of adding
 * duplicates.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.JPopupMenu;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class RotatePopupCustomizer implements PopupMenuCustomizer {
	/**
	 * Read by the three actions to reach the frame's tools and rotate button.
	 */
	final DicomViewerFrame viewer;

	RotatePopupCustomizer(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void customize(JPopupMenu pm) {
		pm.removeAll();
		pm.add(new RotateRightAction(this, Messages.rotate_right,
				Icons.loadIcon("16x16/rotate_right_small.png")));
		pm.add(new RotateLeftAction(this, Messages.rotate_left,
				Icons.loadIcon("16x16/rotate_left_small.png")));
		pm.add(new RotateSmoothAction(this, Messages.rotate_smooth,
				Icons.loadIcon("16x16/rotate_smooth_small.png")));
	}
}
