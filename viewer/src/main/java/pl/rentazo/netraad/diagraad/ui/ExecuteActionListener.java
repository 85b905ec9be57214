/*
 * On each action, moves the owning AnimationPanel's viewer so that its active image group goes on
 * to its next series.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecuteActionListener implements ActionListener {

    private AnimationPanel owner;

    ExecuteActionListener(AnimationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.viewer.getActiveImageGroup().nextSeries();
    }
}
