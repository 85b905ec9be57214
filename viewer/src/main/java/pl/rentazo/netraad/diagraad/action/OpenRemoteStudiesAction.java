/*
 * Forwards the command to the study manager frame's openSelectedRemoteStudies, so that frame
 * decides what is opened.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

public final class OpenRemoteStudiesAction extends CommandAction {

	private StudyManagerFrame window;

	public OpenRemoteStudiesAction(StudyManagerFrame window, String text, Icon icon, KeyStroke accelerator) {
		// An empty name and the icon go to the superclass; the label text and accelerator are then
		// stored in inherited fields.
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
		this.window.openSelectedRemoteStudies();
	}

	@Override
	public final String commandName() {
		return "openRemoteStudies"; //$NON-NLS-1$
	}

}
