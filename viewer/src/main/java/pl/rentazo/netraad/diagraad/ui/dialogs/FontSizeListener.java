/*
 * Slider handler that stores the slider position as a decimal string in the viewer config, e.g. 2
 * becomes "2", and saves it.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the text size index (0..3) once the slider is released.
 */
final class FontSizeListener implements ChangeListener {

    private SettingsDialog dialog;

    FontSizeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JSlider slider = (JSlider) e.getSource();
        // While the thumb is dragged the slider reports adjusting, so only the released value is
        // stored and a drag costs one save instead of one per step.
        if (!slider.getValueIsAdjusting()) {
            dialog.configStore.getConfig().setTextSize(Integer.toString(slider.getValue()));
            dialog.saveViewerConfig();
        }
    }
}
