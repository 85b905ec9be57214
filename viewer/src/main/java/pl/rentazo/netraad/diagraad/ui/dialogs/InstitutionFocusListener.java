/*
 * Writes the institution text field into the shared viewer config whenever the field loses focus,
 * then asks the dialog to save the viewer config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization institution when its field loses focus.
 */
final class InstitutionFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    InstitutionFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        // Stored as typed on each focus loss, whether or not the text changed.
        dialog.configStore.getConfig().setInstitution(field.getText());
        dialog.saveViewerConfig();
    }
}
