package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * One button toggles recording: while the RecordingWindow reports burning, an action cancels the
 * recording, and otherwise it starts one.
 */
final class StartStopListener implements ActionListener {

    private RecordingWindow panel;

    StartStopListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (panel.burning) {
            panel.cancelRecording();
        } else {
            panel.startRecording();
        }
    }
}
