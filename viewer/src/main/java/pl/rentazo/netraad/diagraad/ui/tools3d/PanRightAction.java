/*
 * Shifts the transfer-function graph's view to the right when its button fires, then repaints the
 * graph so the new range shows.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PanRightAction implements ActionListener {

	private VrSettingsDialog dialog;

	PanRightAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.transferPanel.panRight();
		dialog.transferPanel.repaint();
	}

}
