/*
 * Hides the SendImageDialog without disposing it, so the same instance can be shown again.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides SendImageDialog.
 */
final class CloseAction implements ActionListener {

    private SendImageDialog dialog;

    CloseAction(SendImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
