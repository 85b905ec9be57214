/*
 * Closes the channel selection window on any action by disposing the frame given at construction.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseActionListener implements ActionListener {

    private ChannelSelectionView frame;

    CloseActionListener(ChannelSelectionView frame) {
        this.frame = frame;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}/* CloseActionListener */
