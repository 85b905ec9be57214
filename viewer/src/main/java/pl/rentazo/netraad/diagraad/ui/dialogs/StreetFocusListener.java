/*
 * Whenever the field loses focus, its text, possibly empty, becomes the street in the viewer
 * config held by the dialog's configStore, and saveViewerConfig persists it. The save runs even
 * when the text did not change.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization street when its field loses focus.
 */
final class StreetFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    StreetFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setStreet(field.getText());
        dialog.saveViewerConfig();
    }
}
