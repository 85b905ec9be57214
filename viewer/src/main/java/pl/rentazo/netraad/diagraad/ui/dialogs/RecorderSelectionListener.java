package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Saves the chosen recorder and lists its write speeds.
 */
final class RecorderSelectionListener implements ActionListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    RecorderSelectionListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object selected = ((JComboBox) e.getSource()).getSelectedItem();
        // Emptying the combo while it is refilled selects nothing; that is not saved.
        if (selected != null) {
            config.setRecorderName(((ScsiDevice) selected).describe());
            dialog.loadCdWriteSpeeds();
            dialog.loadDvdWriteSpeeds();
            dialog.saveRecorderConfig();
        }
    }
}
