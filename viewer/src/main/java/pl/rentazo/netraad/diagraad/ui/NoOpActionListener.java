package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that ignores every event; the viewer passed to the constructor is not stored.
 */
final class NoOpActionListener implements ActionListener {
	NoOpActionListener(DicomViewerFrame viewer) {
	}

	final public void actionPerformed(ActionEvent e) {
	}
}
