/*
 * Hides the settings dialog, which ends a modal setVisible(true) wait if the dialog is modal, then
 * disposes it to release its native window resources.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the settings dialog.
 */
final class SettingsCloseListener implements ActionListener {

    private SettingsDialog dialog;

    SettingsCloseListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
