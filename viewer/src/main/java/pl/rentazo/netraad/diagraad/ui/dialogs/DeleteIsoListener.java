/*
 * Writes the clicked button's selected state into the given RecorderConfig's delete-image option
 * and saves the recorder config through the dialog on every action, changed or not.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Saves the recording option for deleting the ISO image after burning.
 */
final class DeleteIsoListener implements ActionListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    DeleteIsoListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        config.setDeleteImage(((AbstractButton) e.getSource()).isSelected());
        dialog.saveRecorderConfig();
    }
}
