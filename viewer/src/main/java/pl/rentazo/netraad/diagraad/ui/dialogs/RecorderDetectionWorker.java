/*
 * Asks the disc recorder singleton for its drives on a background thread, then, back on the event
 * thread in done, lists them in the settings dialog and loads CD and DVD write speeds.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import pl.rentazo.netraad.diagraad.recorder.DiscRecorder;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Looks for the recording drives off the event thread, then lists them in the recording tab.
 */
final class RecorderDetectionWorker extends SwingWorker<ScsiDevice[], Object> {

    private SettingsDialog dialog;

    RecorderDetectionWorker(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected final ScsiDevice[] doInBackground() {
        return DiscRecorder.getInstance().getDrives();
    }

    @Override
    protected final void done() {
        // get rethrows a failure from doInBackground, so any error skips the speed loading and
        // ends in the logged error dialog.
        try {
            dialog.showRecorders(get());
            dialog.loadCdWriteSpeeds();
            dialog.loadDvdWriteSpeeds();
        } catch (Exception e) {
            SettingsDialog.log.error("Error while reading drives list", e);
            JOptionPane.showMessageDialog(dialog, Messages.read_drives_error, Messages.error, JOptionPane.ERROR_MESSAGE);
        }
    }
}
