/*
 * Shows the mpr_blacked_image text in a modal warning dialog over the viewer frame; as a Runnable
 * it is meant to be posted to the Swing event thread.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class BlackedImageWarningRunnable implements Runnable {
	private DicomViewerFrame viewer;

	BlackedImageWarningRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(this.viewer,
				Messages.mpr_blacked_image, Messages.warning,
				JOptionPane.WARNING_MESSAGE);
	}
}
