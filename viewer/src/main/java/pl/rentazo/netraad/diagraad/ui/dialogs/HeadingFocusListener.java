/*
 * Copies the dialog's heading text area into the viewer config when focus leaves it, then saves
 * the viewer config.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the printing heading text when the area loses focus.
 */
final class HeadingFocusListener extends FocusAdapter {

    private SettingsDialog dialog;

    HeadingFocusListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        // Reads the text through the dialog's field, not the event source, on every focus loss.
        dialog.configStore.getConfig().setHeading(dialog.headingArea.getText());
        dialog.saveViewerConfig();
    }
}
