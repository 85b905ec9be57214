/*
 * Writes the e-mail text field into the shared viewer config whenever the field loses focus, then
 * asks the dialog to save the viewer config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization e-mail when its field loses focus.
 */
final class MailFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    MailFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        // Stored as typed on each focus loss; the text is not checked as an address.
        dialog.configStore.getConfig().setMail(field.getText());
        dialog.saveViewerConfig();
    }
}
