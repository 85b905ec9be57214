package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the "move to next series" option and passes it to the viewer.
 */
final class MoveToNextSeriesListener implements ChangeListener {

    private SettingsDialog dialog;

    MoveToNextSeriesListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getMoveToNextSeries() != selected) {
            dialog.configStore.getConfig().setMoveToNextSeries(selected);
            dialog.saveViewerConfig();
        if (dialog.viewer != null) {
            dialog.viewer.setMoveToNextSeries(selected);
        }
        }
    }
}
