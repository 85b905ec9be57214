/*
 * Routes any action event to forwardSecond on the held TransferQueueFrame and ignores the event's
 * own details.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ForwardSecondListener implements ActionListener {

    private TransferQueueFrame view;

    ForwardSecondListener(TransferQueueFrame view) {
        this.view = view;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        view.forwardSecond();
    }
}
