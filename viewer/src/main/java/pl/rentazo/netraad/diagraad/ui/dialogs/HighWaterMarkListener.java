package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows the high water mark in its field and saves both marks once the slider is released.
 */
final class HighWaterMarkListener implements ChangeListener {

    private SettingsDialog dialog;
    private JTextField field;

    HighWaterMarkListener(SettingsDialog dialog, JTextField field) {
        this.dialog = dialog;
        this.field = field;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JSlider slider = (JSlider) e.getSource();
        field.setText(Integer.toString(slider.getValue()));
        if (!slider.getValueIsAdjusting()) {
            dialog.saveWaterMarks();
        }
    }
}
