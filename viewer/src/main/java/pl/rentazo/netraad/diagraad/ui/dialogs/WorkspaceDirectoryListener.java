/*
 * Starts the directory chooser at the dialog's own workspaceField. A chosen directory goes into
 * that field and the recorder config, and the recorder config is saved.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

/**
 * Lets the user choose the disc workspace directory and saves it.
 */
final class WorkspaceDirectoryListener implements ActionListener {

    private SettingsDialog dialog;
    private RecorderConfig config;

    WorkspaceDirectoryListener(SettingsDialog dialog, RecorderConfig config) {
        this.dialog = dialog;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String directory = dialog.chooseDirectory(dialog.workspaceField.getText());
        // A null result means no directory was chosen, so the field and config keep their values
        // and nothing is saved.
        if (directory != null) {
            dialog.workspaceField.setText(directory);
            config.setWorkspace(directory);
            dialog.saveRecorderConfig();
        }
    }
}
