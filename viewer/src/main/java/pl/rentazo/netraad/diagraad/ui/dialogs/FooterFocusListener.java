package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Saves the printing footer text when the area loses focus.
 */
final class FooterFocusListener extends FocusAdapter {

    private SettingsDialog dialog;

    FooterFocusListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void focusLost(FocusEvent e) {
        dialog.configStore.getConfig().setFooter(dialog.footerArea.getText());
        dialog.saveViewerConfig();
    }
}
