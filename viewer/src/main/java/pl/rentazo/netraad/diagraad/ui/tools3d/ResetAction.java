/*
 * Restores the graph panel's default view when the reset button fires and repaints it so the
 * restored zoom and pan appear.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetAction implements ActionListener {

	private VrSettingsDialog dialog;

	ResetAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.transferPanel.resetView();
		dialog.transferPanel.repaint();
	}

}
