/*
 * Check-box handler that copies the button's selected state into the recorder config's long Joliet
 * names option and saves the recorder config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Saves the recording option for long Joliet names.
 */
final class JolietLongListener implements ActionListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    JolietLongListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Stores the state through setJoiletLong and saves on every click, changed or not.
        config.setJoiletLong(((AbstractButton) e.getSource()).isSelected());
        dialog.saveRecorderConfig();
    }
}
