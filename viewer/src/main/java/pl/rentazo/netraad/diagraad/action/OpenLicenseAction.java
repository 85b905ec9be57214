/*
 * Shows the license dialog for the viewer frame, obtained through LicenseDialog.getInstance rather
 * than constructed in this action.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.dialogs.LicenseDialog;

/**
 * 
 * Otwieranie ekranu informacyjnego z licencjami.
 * 
 * 
 */
public final class OpenLicenseAction extends CommandAction {

	private DicomViewerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param text 
	 * @param accelerator 
	 */
	public OpenLicenseAction(DicomViewerFrame window, String text, KeyStroke accelerator) {
		super(text, accelerator, true);
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// The dialog comes from a static getInstance call that takes the frame, and is then made
		// visible; each repeat of the command makes the returned dialog visible again.
		LicenseDialog dialog = LicenseDialog.getInstance(this.window);
		dialog.setVisible(true);
	}

	@Override
	public final String commandName() {
		return "openLicenseWindow"; //$NON-NLS-1$
	}

}
