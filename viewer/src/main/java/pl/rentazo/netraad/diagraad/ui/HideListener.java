/*
 * On any action event, hides the held TransferQueueFrame without disposing it, so it can be shown
 * again later.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideListener implements ActionListener {

    private TransferQueueFrame view;

    HideListener(TransferQueueFrame view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        view.setVisible(false);
    }
}
