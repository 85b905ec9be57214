package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides SendDialog2.
 */
final class CloseAction implements ActionListener {

    private SendDialog2 dialog;

    CloseAction(SendDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.setVisible(false);
    }
}
