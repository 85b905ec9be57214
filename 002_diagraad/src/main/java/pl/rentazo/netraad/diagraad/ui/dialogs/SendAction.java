package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sends the scrapbook image of SendDialog2.
 */
final class SendAction implements ActionListener {

    private SendDialog2 dialog;

    SendAction(SendDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.sendToPacs();
    }
}
