package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Forwards action events to the owner's viewer to show the previous series
final class ForwardingActionListener implements ActionListener {
    private AnimationPanel owner;

    ForwardingActionListener(AnimationPanel owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        // Acts on every event, whatever its source or command.
        owner.viewer.getActiveImageGroup().previousSeries();
    }

}
