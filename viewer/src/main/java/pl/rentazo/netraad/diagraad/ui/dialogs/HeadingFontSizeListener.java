/*
 * Writes the heading font size spinner value into the viewer config and saves it on every spinner
 * change, including each arrow click.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Saves the heading font size.
 */
final class HeadingFontSizeListener implements ChangeListener {

    private SettingsDialog dialog;

    HeadingFontSizeListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        Object value = ((JSpinner) e.getSource()).getValue();
        // Requires an integer spinner model; other value types throw ClassCastException on this
        // cast.
        dialog.configStore.getConfig().setHeadingFontSize((Integer) value);
        dialog.saveViewerConfig();
    }
}
