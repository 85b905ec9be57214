/*
 * Menu command that builds a new SettingsDialog for its frame and makes it visible each time it
 * fires.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.dialogs.SettingsDialog;

/**
 * Menu command that opens the settings dialog.
 */
public final class SettingsAction extends CommandAction {

	private DicomViewerFrame window;

	public SettingsAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		super(name, accelerator, true);
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// A fresh dialog is built on each invocation and not kept, so this action holds no
		// reference to an earlier one.
		new SettingsDialog(this.window).setVisible(true);
	}

	@Override
	public final String commandName() {
		return "openSettingsWindow"; //$NON-NLS-1$
	}

}
