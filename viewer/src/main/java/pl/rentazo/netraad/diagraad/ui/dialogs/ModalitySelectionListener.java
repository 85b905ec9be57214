package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;

/**
 * Shows the settings of the modality chosen in the combo and clears the preset fields.
 */
final class ModalitySelectionListener implements ActionListener {

    private SettingsDialog dialog;

    ModalitySelectionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String modality = ((JComboBox) e.getSource()).getSelectedItem().toString();
        dialog.modalityModel.setModality(modality);
        dialog.windowLevelModel.setModality(modality);
        dialog.contextMenuModel.setModality(modality);
        dialog.fillPresetFields(null);
    }
}
