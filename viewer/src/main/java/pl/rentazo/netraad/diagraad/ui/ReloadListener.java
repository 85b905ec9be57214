/*
 * On any action, asks the RecordingWindow to recompute its estimated size, just as
 * EstimatedSizeListener does.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {

    private RecordingWindow panel;

    ReloadListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.updateEstimatedSize();
    }
}
