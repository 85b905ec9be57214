/*
 * Action listener that turns the RecordingWindow controls on for every event, the counterpart of
 * DisableOptionListener.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EnableOptionListener implements ActionListener {

    private RecordingWindow panel;

    EnableOptionListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setControlsEnabled(true);
    }
}
