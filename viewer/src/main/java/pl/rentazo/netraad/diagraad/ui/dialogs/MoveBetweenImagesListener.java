package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the "move between images in loop" option and passes it to the viewer.
 */
final class MoveBetweenImagesListener implements ChangeListener {

    private SettingsDialog dialog;

    MoveBetweenImagesListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getMoveBetweenImagesInLoop() != selected) {
            dialog.configStore.getConfig().setMoveBetweenImagesInLoop(selected);
            dialog.saveViewerConfig();
        if (dialog.viewer != null) {
            dialog.viewer.setSeriesSyncAuto(selected);
        }
        }
    }
}
