/*
 * Copies the fax text field into the shared viewer config each time the field loses focus, then
 * asks the dialog to save the viewer config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization fax when its field loses focus.
 */
final class FaxFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    FaxFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        // Stored and saved on every focus loss, even when the text has not changed.
        dialog.configStore.getConfig().setFax(field.getText());
        dialog.saveViewerConfig();
    }
}
