/*
 * Forwards the command to the updateScreenWindows method of the viewer frame passed at
 * construction; no other state is kept between invocations.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class DuplicateFrameAction extends CommandAction {
	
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
	public DuplicateFrameAction(DicomViewerFrame window, String text, Icon icon,
			KeyStroke accelerator

	) {
		// As in the other icon-based actions, super receives an empty name plus the icon, and the
		// label and accelerator fields are set directly afterwards.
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
		this.window.updateScreenWindows();
	}

	@Override
	public final String commandName() {
		return "duplicateFrame"; //$NON-NLS-1$
	}

}
