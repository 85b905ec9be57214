/*
 * Check-box handler that copies the button's selected state into the recorder config on every
 * action event, then has the settings dialog save the recorder config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.AbstractButton;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Saves the recording option for ejecting the disc after recording.
 */
final class EjectDiscListener implements ActionListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    EjectDiscListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The source is cast to AbstractButton, so this listener may only be attached to buttons;
        // any other source throws ClassCastException.
        config.setEjectDrive(((AbstractButton) e.getSource()).isSelected());
        dialog.saveRecorderConfig();
    }
}
