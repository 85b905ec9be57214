/*
 * Receives property changes and defers each one to a ProportionsRunnable on the Swing event
 * thread. It passes itself so the runnable can reach the viewer field.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SwingUtilities;

final class ProportionsListener implements PropertyChangeListener {
	final DicomViewerFrame viewer;

	ProportionsListener(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		SwingUtilities.invokeLater(new ProportionsRunnable(this, evt));
	}
}
