package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the disk check interval (minutes) and passes it to the disk monitor.
 */
final class RefreshIntervalListener implements ChangeListener {

    private SettingsDialog dialog;

    RefreshIntervalListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        dialog.applyRefreshInterval((Integer) ((JSpinner) e.getSource()).getValue());
    }
}
