/*
 * Calls the viewer frame's openHelpManual each time the command fires; the frame is fixed at
 * construction and the command is identified as openHelp.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * 
 * Otwieranie instrukcji obsługi.
 * 
 * 
 */
public final class OpenHelpAction extends CommandAction {

	private DicomViewerFrame window;

	/**
	 * 
	 * 
	 * @param window
	 * @param name 
	 * @param accelerator 
	 */
	public OpenHelpAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		// The name and accelerator go straight to the superclass constructor, unlike the
		// icon-based actions that set their label and accelerator fields afterwards.
		super(name, accelerator, true);
		this.window = window;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		this.window.openHelpManual();
	}

	@Override
	public final String commandName() {
		return "openHelp"; //$NON-NLS-1$
	}

}
