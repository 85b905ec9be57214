/*
 * Keeps the time toggle buttons in step with a time spinner and applies the spinner's value. A
 * change selects the toggle matching 12.5, 25, 50 or 100, or clears the group for any other value,
 * then sets the chart time window and resets the view.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class ScaleSpinnerListener implements ChangeListener {

    private EcgWorkspacePanel owner;

    ScaleSpinnerListener(EcgWorkspacePanel v) {
        owner = v;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JSpinner src = (JSpinner) e.getSource();
        double v = ((Double) src.getValue()).doubleValue();
        // Plain equality works because 12.5, 25, 50 and 100 are exact in binary floating point.
        if (v == 12.5) {
            owner.time12_5Toggle.setSelected(true);
        } else if (v == 25) {
            owner.time25Toggle.setSelected(true);
        } else if (v == 50) {
            owner.time50Toggle.setSelected(true);
        } else if (v == 100) {
            owner.time100Toggle.setSelected(true);
        } else {
            owner.timeGroup.clearSelection();
        }
        // The window is 1000 divided by owner.timeSpinner's value, so 25 gives 40; the value is
        // read from owner.timeSpinner rather than the event source.
        LeadChartsPanel.setTimeWindow(1000d / ((Double) owner.timeSpinner.getValue()).doubleValue());
        owner.resetView();
    }

}
