package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the mammography marker option.
 */
final class MammographyMarkerListener implements ChangeListener {

    private SettingsDialog dialog;

    MammographyMarkerListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getShowImageMarkerOnMammogram() != selected) {
            dialog.configStore.getConfig().setShowImageMarkerOnMammogram(selected);
            dialog.saveViewerConfig();
        }
    }
}
