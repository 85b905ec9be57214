package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the "add heading" printing option.
 */
final class AddHeadingListener implements ChangeListener {

    private SettingsDialog dialog;

    AddHeadingListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getAddHeading() != selected) {
            dialog.configStore.getConfig().setAddHeading(selected);
            dialog.saveViewerConfig();
        }
    }
}
