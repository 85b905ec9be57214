package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * 
 * Wyszukiwanie archiwalnych zdjęć.
 * 
 * 
 */
public final class OpenArchiveWindowAction extends CommandAction {

	private DicomViewerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param text
	 * @param icon
	 * @param accelerator 
	 */
	public OpenArchiveWindowAction(DicomViewerFrame window, String text, Icon icon, KeyStroke accelerator) {
		// The base gets an empty name with the icon. The label and accelerator are assigned here
		// instead.
		super("", icon); //$NON-NLS-1$
		this.label = text;
		this.window = window;
		this.accelerator = accelerator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// This command's whole effect is the frame's showStudyManagerLater call. No window is
		// opened directly here.
		this.window.showStudyManagerLater();
	}

	@Override
	public final String commandName() {
		return "openArchiveWindow"; //$NON-NLS-1$
	}

}
