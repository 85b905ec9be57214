package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the "run HTTP server on startup" option.
 */
final class RunServerOnStartupListener implements ChangeListener {

    private SettingsDialog dialog;

    RunServerOnStartupListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getRunServerOnStartup() != selected) {
            dialog.configStore.getConfig().setRunServerOnStartup(selected);
            dialog.saveViewerConfig();
        }
    }
}
