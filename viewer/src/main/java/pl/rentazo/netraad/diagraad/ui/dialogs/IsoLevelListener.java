/*
 * Spinner handler that writes the ISO level spinner value into the recorder config given at
 * construction and saves it on every change.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Saves the ISO level of the disc image.
 */
final class IsoLevelListener implements ChangeListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    IsoLevelListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // The cast requires an Integer value; a spinner holding another number type throws
        // ClassCastException.
        config.setIsoLevel((Integer) ((JSpinner) e.getSource()).getValue());
        dialog.saveRecorderConfig();
    }
}
