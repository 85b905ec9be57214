package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the "add footer" printing option.
 */
final class AddFooterListener implements ChangeListener {

    private SettingsDialog dialog;

    AddFooterListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getAddFooter() != selected) {
            dialog.configStore.getConfig().setAddFooter(selected);
            dialog.saveViewerConfig();
        }
    }
}
