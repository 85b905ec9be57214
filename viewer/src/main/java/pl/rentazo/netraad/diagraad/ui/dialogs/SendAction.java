/*
 * Forwards each press of the button it is attached to to the dialog's sendToPacs; the event itself
 * is not used.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the scrapbook image of SendImageDialog.
 */
final class SendAction implements ActionListener {

    private SendImageDialog dialog;

    SendAction(SendImageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.sendToPacs();
    }
}
