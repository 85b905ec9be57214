/*
 * Closes the settings dialog when its close button fires, by disposing the dialog and releasing
 * its window resources.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener {

	private VrSettingsDialog dialog;

	CloseAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		dialog.dispose();
	}

}
