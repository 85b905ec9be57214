/*
 * Copies the AE title field into the viewer config and saves it each time the field loses focus,
 * even when the text has not changed.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the AE title when its field loses focus.
 */
final class AeTitleFocusListener extends FocusAdapter {

    private SettingsDialog dialog;

    AeTitleFocusListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setAeTitle(dialog.aeTitleField.getText());
        dialog.saveViewerConfig();
    }
}
