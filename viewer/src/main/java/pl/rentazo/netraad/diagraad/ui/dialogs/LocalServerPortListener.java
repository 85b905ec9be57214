/*
 * Copies the HTTP server port spinner value into the viewer config as text, e.g. 8080 becomes
 * "8080", and saves the config on every change.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the local HTTP server port.
 */
final class LocalServerPortListener implements ChangeListener {

    private SettingsDialog dialog;

    LocalServerPortListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        Object value = ((JSpinner) e.getSource()).getValue();
        // Only toString is used, so any spinner value type is accepted here.
        dialog.configStore.getConfig().setLocalServerPort(value.toString());
        dialog.saveViewerConfig();
    }
}
