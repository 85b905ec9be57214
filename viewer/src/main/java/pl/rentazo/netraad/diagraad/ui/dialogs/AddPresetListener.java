/*
 * Passes the button's action straight to SettingsDialog.addWindowLevelPreset; the listener holds
 * only the dialog reference and no state of its own.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Adds a window/level preset from the fields.
 */
final class AddPresetListener implements ActionListener {

    private SettingsDialog dialog;

    AddPresetListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.addWindowLevelPreset();
    }
}
