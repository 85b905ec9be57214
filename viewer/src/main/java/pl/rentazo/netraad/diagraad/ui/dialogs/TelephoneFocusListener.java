/*
 * On each loss of focus, the field's current text, empty text included, is stored as the telephone
 * in the dialog's configStore config and saved with saveViewerConfig. No check skips the save when
 * the value is the same.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization telephone when its field loses focus.
 */
final class TelephoneFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    TelephoneFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setTelephone(field.getText());
        dialog.saveViewerConfig();
    }
}
