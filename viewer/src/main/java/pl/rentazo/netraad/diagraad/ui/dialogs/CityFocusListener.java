/*
 * Writes the given text field into the viewer config's city and saves it on every loss of focus,
 * even when the text is unchanged; the field is passed in rather than read from the dialog.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization city when its field loses focus.
 */
final class CityFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    CityFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setCity(field.getText());
        dialog.saveViewerConfig();
    }
}
