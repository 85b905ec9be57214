/*
 * When the field loses focus, its text, empty or not, is set as the zip code in the viewer config
 * behind the dialog's configStore and written out by saveViewerConfig. The save is not skipped for
 * unchanged text.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization zip code when its field loses focus.
 */
final class ZipFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    ZipFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setZip(field.getText());
        dialog.saveViewerConfig();
    }
}
