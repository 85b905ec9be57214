/*
 * Action listener that turns the RecordingWindow controls off on every event, whatever the event's
 * source or content.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DisableOptionListener implements ActionListener {

    private RecordingWindow panel;

    DisableOptionListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setControlsEnabled(false);
    }
}
