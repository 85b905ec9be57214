/*
 * Forwards the press to the dialog's updateWindowLevelPreset, which does all the work. The
 * listener holds nothing besides the dialog reference.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Replaces the selected window/level preset with the fields.
 */
final class UpdatePresetListener implements ActionListener {

    private SettingsDialog dialog;

    UpdatePresetListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.updateWindowLevelPreset();
    }
}
