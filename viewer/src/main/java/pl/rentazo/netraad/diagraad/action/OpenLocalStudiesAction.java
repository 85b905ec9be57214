package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;

/**
 * 
 * Otwieranie wybranych studiów z dysku twardego.
 * 
 */
public final class OpenLocalStudiesAction extends CommandAction {

	private StudyManagerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param name
	 * @param icon
	 * @param accelerator 
	 */
	public OpenLocalStudiesAction(StudyManagerFrame window, String name, Icon icon, KeyStroke accelerator) {
		// An empty name and the icon go to the base. The label and accelerator are set here
		// directly.
		super("", icon); //$NON-NLS-1$
		this.label = name;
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
		// Which studies open depends on the frame's current selection. This action passes no
		// studies of its own.
		this.window.openSelectedLocalStudies();
	}

	@Override
	public final String commandName() {
		return "openLocalStudies"; //$NON-NLS-1$
	}

}
