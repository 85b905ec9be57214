/*
 * Menu command that passes the opening of the study manager to the frame's showStudyManagerLater,
 * so the event handler itself makes a single call. The name and accelerator go to the
 * CommandAction constructor with true as the third argument.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

/**
 * Menu command that shows the study manager window.
 */
public final class OpenStudyManagerAction extends CommandAction {

	private DicomViewerFrame window;

	public OpenStudyManagerAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		super(name, accelerator, true);
		this.window = window;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		this.window.showStudyManagerLater();
	}

	@Override
	public final String commandName() {
		return "openStudyManagerWindow"; //$NON-NLS-1$
	}

}
