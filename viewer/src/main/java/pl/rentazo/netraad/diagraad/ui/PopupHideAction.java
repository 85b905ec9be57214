/*
 * Hides its popup menu whenever an action fires; the viewer passed to the constructor is not kept.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

final class PopupHideAction implements ActionListener {
	private JPopupMenu menu;

	PopupHideAction(DicomViewerFrame viewer, JPopupMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.menu.setVisible(false);
	}
}
