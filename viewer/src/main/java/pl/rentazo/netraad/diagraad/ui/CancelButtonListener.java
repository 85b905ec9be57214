/*
 * Cancel-button handler for RecordingTaskDialog: it asks the running preparation worker, if one
 * exists, to cancel and logs that, then always disposes the dialog.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelButtonListener implements ActionListener {
    private RecordingTaskDialog dialog;

    CancelButtonListener(RecordingTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Will cancel the worker.
        if (dialog.worker != null) {
            dialog.worker.requestCancel(true);
            RecordingTaskDialog.logger.debug("Prepare Recording Task canceled.");
        }
        dialog.dispose();
    }
}
