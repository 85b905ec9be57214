/*
 * Opens the viewer frame's openDicomdirChooser, deferred through the Swing event queue by an
 * OpenDicomdirTask.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class OpenDicomdirAction extends CommandAction {

	/**
	 * Package-private so OpenDicomdirTask can reach the frame through the action.
	 */
	DicomViewerFrame window;

	/**
	 * 
	 * Konstruktor.
	 * 
	 * @param window
	 * @param name
	 * @param accelerator 
	 */
	public OpenDicomdirAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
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
		// invokeLater queues the task, so the chooser opens after the current event finishes
		// rather than inside this handler.
		SwingUtilities.invokeLater(new OpenDicomdirTask(this));
	}

	@Override
	public final String commandName() {
		return "openDicomdir"; //$NON-NLS-1$
	}

}
