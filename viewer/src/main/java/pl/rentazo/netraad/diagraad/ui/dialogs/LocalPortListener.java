/*
 * Copies the port spinner value into the viewer config as text, e.g. 1234 becomes "1234", and
 * saves the config on every change.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the local DICOM port.
 */
final class LocalPortListener implements ChangeListener {

    private SettingsDialog dialog;

    LocalPortListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        Object value = ((JSpinner) e.getSource()).getValue();
        // Only toString is used, so any spinner value type is accepted here.
        dialog.configStore.getConfig().setLocalPort(value.toString());
        dialog.saveViewerConfig();
    }
}
