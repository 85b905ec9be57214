/*
 * Each action enables the RecordingWindow controls when its cdRadio button is selected and
 * disables them when it is not.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CheckboxToggleListener implements ActionListener {

    private RecordingWindow panel;

    CheckboxToggleListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.setControlsEnabled(panel.cdRadio.isSelected());
    }
}
