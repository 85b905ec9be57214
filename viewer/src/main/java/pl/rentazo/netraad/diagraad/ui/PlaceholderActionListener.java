package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener whose handler does nothing; the constructor drops its viewer argument.
 */
final class PlaceholderActionListener implements ActionListener {
	PlaceholderActionListener(DicomViewerFrame viewer) {
	}

	final public void actionPerformed(ActionEvent e) {
	}
}
