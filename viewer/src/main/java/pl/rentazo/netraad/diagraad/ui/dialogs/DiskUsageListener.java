/*
 * Mirrors the progress bar into a text field: each change event writes the bar's current integer
 * value as plain digits, e.g. 42 becomes "42", with no percent sign.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Copies the disk usage bar value to its percentage field.
 */
final class DiskUsageListener implements ChangeListener {

    private JProgressBar bar;
    private JTextField field;

    DiskUsageListener(SettingsDialog dialog, JProgressBar bar, JTextField field) {
        this.bar = bar;
        this.field = field;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // Reads the bar rather than the event, so the field shows the value as it is after the
        // change.
        field.setText(Integer.toString(bar.getValue()));
    }
}
