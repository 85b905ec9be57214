/*
 * On any action, asks the RecordingWindow to recompute its estimated size; the event itself is not
 * inspected.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EstimatedSizeListener implements ActionListener {

    private RecordingWindow panel;

    EstimatedSizeListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updateEstimatedSize();
    }
}
