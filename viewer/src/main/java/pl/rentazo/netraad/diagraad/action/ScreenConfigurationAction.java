/*
 * Menu command that creates a new ScreenLayoutConfig for its frame on each invocation. No
 * reference to the dialog is kept here.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.dialogs.ScreenLayoutConfig;

/**
 * Menu command that opens the screen configuration dialog (its constructor shows it).
 */
public final class ScreenConfigurationAction extends CommandAction {

	private DicomViewerFrame window;

	public ScreenConfigurationAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		// The name and accelerator go to CommandAction together with true, the same form the
		// print, study manager and settings commands use.
		super(name, accelerator, true);
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		new ScreenLayoutConfig(this.window);
	}

	@Override
	public final String commandName() {
		return "openScreenSettingsWindow"; //$NON-NLS-1$
	}

}
