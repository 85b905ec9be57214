package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the AE title when Enter is pressed in its field.
 */
final class AeTitleActionListener implements ActionListener {

    private SettingsDialog dialog;

    AeTitleActionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.configStore.getConfig().setAeTitle(dialog.aeTitleField.getText());
        dialog.saveViewerConfig();
    }
}
