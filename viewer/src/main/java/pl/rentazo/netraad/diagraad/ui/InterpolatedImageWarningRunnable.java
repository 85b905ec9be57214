/*
 * Shows the mpr_interpolated_image text in a modal warning dialog over the viewer frame; as a
 * Runnable it is meant to be posted to the Swing event thread.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class InterpolatedImageWarningRunnable implements Runnable {
	private DicomViewerFrame viewer;

	InterpolatedImageWarningRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(this.viewer,
				Messages.mpr_interpolated_image, Messages.warning,
				JOptionPane.WARNING_MESSAGE);
	}
}
