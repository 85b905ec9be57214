package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the "move between series in loop" option and passes it to the viewer.
 */
final class MoveBetweenSeriesListener implements ChangeListener {

    private SettingsDialog dialog;

    MoveBetweenSeriesListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getMoveBetweenSeriesInLoop() != selected) {
            dialog.configStore.getConfig().setMoveBetweenSeriesInLoop(selected);
            dialog.saveViewerConfig();
        if (dialog.viewer != null) {
            dialog.viewer.setSeriesSyncPaused(selected);
        }
        }
    }
}
