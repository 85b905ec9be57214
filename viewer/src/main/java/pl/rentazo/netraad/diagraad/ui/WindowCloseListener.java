/*
 * Hands every window-closing event to the dialog's confirmDialogClose, so a close request on that
 * window always goes through that method.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class WindowCloseListener extends WindowAdapter {

    private RecordingTaskDialog dialog;

    public WindowCloseListener(RecordingTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirmDialogClose();
    }
}
