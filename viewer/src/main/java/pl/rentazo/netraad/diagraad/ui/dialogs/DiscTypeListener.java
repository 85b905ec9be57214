package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JComboBox;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscType;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Saves the chosen disc type.
 */
final class DiscTypeListener implements ActionListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    DiscTypeListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        Object selected = ((JComboBox) e.getSource()).getSelectedItem();
        // Emptying the combo while it is refilled selects nothing; that is not saved.
        if (selected != null) {
            config.setDiscType(((DiscType) selected).name());
            dialog.saveRecorderConfig();
        }
    }
}
