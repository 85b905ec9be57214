/*
 * Spinner handler that writes the gap tolerance spinner value into the viewer config and saves it
 * after every change.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the MPR gap tolerance.
 */
final class MprGapToleranceListener implements ChangeListener {

    private SettingsDialog dialog;

    MprGapToleranceListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        Object value = ((JSpinner) e.getSource()).getValue();
        // The cast needs a spinner model holding Double values; an integer model throws
        // ClassCastException.
        dialog.configStore.getConfig().setMaxMPRGapTolerance((Double) value);
        dialog.saveViewerConfig();
    }
}
