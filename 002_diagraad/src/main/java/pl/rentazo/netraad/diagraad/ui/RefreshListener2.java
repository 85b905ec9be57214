package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener {

    private RecordingWindow panel;

    RefreshListener2(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only recomputes the estimated size; the tree itself is left unchanged.
        panel.updateEstimatedSize();
    }
}
