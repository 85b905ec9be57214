/*
 * Each time the field loses focus, its text, even if empty, is written as the web address into the
 * config kept by the dialog's configStore, then saveViewerConfig persists it. The save happens
 * even for unchanged text.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import javax.swing.JTextField;

/**
 * Saves the organization web address when its field loses focus.
 */
final class WebFocusListener extends FocusAdapter {

    private SettingsDialog dialog;
    private JTextField field;

    WebFocusListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setWeb(field.getText());
        dialog.saveViewerConfig();
    }
}
