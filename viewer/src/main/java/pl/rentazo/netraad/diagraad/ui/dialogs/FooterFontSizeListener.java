/*
 * Spinner handler that writes the spinner value into the footer font size of the viewer config and
 * saves that config on every change.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the footer font size.
 */
final class FooterFontSizeListener implements ChangeListener {

    private SettingsDialog dialog;

    FooterFontSizeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        Object value = ((JSpinner) e.getSource()).getValue();
        // The cast needs an integer spinner model; a spinner holding other number types throws
        // ClassCastException here.
        dialog.configStore.getConfig().setFooterFontSize((Integer) value);
        dialog.saveViewerConfig();
    }
}
