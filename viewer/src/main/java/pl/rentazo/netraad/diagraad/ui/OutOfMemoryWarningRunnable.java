/*
 * Shows the out_of_memory text in a modal dialog over the viewer frame, with the error icon but
 * the information text as its title.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class OutOfMemoryWarningRunnable implements Runnable {
	private DicomViewerFrame viewer;

	OutOfMemoryWarningRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(this.viewer, Messages.out_of_memory,
				Messages.information, JOptionPane.ERROR_MESSAGE);
	}
}
