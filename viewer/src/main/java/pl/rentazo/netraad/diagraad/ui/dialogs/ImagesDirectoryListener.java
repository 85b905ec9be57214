/*
 * Browse handler: opens the dialog's directory chooser starting from the path in the text field
 * and, when a directory comes back, shows it in the field, stores it in the archive config and
 * saves that config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JTextField;
import pl.rentazo.netraad.diagraad.ui.config.xml.LocalArchiveConfig;

/**
 * Lets the user choose the images directory and saves it.
 */
final class ImagesDirectoryListener implements ActionListener {

    private SettingsDialog dialog;
    private JTextField field;
    private LocalArchiveConfig config;

    ImagesDirectoryListener(SettingsDialog dialog, JTextField field, LocalArchiveConfig config) {
        this.dialog = dialog;
        this.field = field;
        this.config = config;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        String directory = dialog.chooseDirectory(field.getText());
        // A null result leaves the field and config unchanged and skips the save.
        if (directory != null) {
            field.setText(directory);
            config.setImagesDirectory(directory);
            dialog.saveArchiveConfig();
        }
    }
}
