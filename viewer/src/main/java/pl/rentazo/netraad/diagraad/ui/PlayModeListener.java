/*
 * Copies the combo box selection into AnimationPanel.playMode, which AnimationThread reads on each
 * pass of its loop, so a change takes effect at the next pass boundary.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

final class PlayModeListener implements ActionListener {

    private AnimationPanel panel;

    PlayModeListener(AnimationPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The event source must be a JComboBox; any other source makes this cast throw.
        JComboBox modeCombo = (JComboBox) e.getSource();

        PlayMode sel = (PlayMode) modeCombo.getSelectedItem();

        // A null selection leaves playMode unchanged.
        if (sel == PlayMode.ONCE) {
            panel.playMode = PlayMode.ONCE;
        } else if (sel == PlayMode.LOOP) {
            panel.playMode = PlayMode.LOOP;
        } else if (sel == PlayMode.SHUFFLE) {
            panel.playMode = PlayMode.SHUFFLE;
        }
    }
}
