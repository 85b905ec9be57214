package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the angiography autostart option.
 */
final class AngioAutostartListener implements ChangeListener {

    private SettingsDialog dialog;

    AngioAutostartListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        // A check box also fires on rollover and press; only a changed value is saved.
        if (dialog.configStore.getConfig().getAngioAutostartAnimation() != selected) {
            dialog.configStore.getConfig().setAngioAutostartAnimation(selected);
            dialog.saveViewerConfig();
        }
    }
}
