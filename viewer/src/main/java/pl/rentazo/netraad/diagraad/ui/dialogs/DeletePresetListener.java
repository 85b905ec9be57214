/*
 * Button handler that hands every action event to the owning settings dialog's
 * removeWindowLevelPreset; the event itself is not read, so the dialog decides what is removed.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Deletes the selected window/level preset.
 */
final class DeletePresetListener implements ActionListener {

    private SettingsDialog dialog;

    DeletePresetListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.removeWindowLevelPreset();
    }
}
