/*
 * Hides the RecordingWindow on any action through setVisible(false), so the window is not disposed
 * and can be shown again.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideWindowListener implements ActionListener {

    private RecordingWindow panel;

    HideWindowListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setVisible(false);
    }
}
