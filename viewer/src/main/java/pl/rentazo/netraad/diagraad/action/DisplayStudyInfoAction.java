/*
 * Runs the viewer frame's toggleStudyInfo each time the command fires; the frame reference is
 * fixed at construction and the command is identified as displayStudyInfo.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class DisplayStudyInfoAction extends CommandAction {
	
	private DicomViewerFrame window;

	/**
	 * 
	 * Konstruktor
	 * 
	 * @param window
	 * @param text
	 * @param icon
	 * @param accelerator 
	 */
	public DisplayStudyInfoAction(DicomViewerFrame window, String text, Icon icon, KeyStroke accelerator) {
		// The superclass gets an empty name and the icon; the text and accelerator are assigned to
		// inherited fields afterwards rather than passed to super.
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
	public final void actionPerformed(ActionEvent ae) {
		window.toggleStudyInfo();
	}

	@Override
	public final String commandName() {
		return "displayStudyInfo"; //$NON-NLS-1$
	}

}
