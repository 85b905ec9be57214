/*
 * Keeps the amplitude toggle buttons in step with an amplitude spinner and applies its value. 5,
 * 10, 20 and 40 select their toggle and any other value clears the group; the value then goes to
 * EcgPainter.setSpeed and the view is reset.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class ZoomSpinnerListener implements ChangeListener {

    private EcgWorkspacePanel owner;

    ZoomSpinnerListener(EcgWorkspacePanel v) {
        owner = v;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JSpinner src = (JSpinner) e.getSource();
        double v = ((Double) src.getValue()).doubleValue();
        // These values are exact in binary floating point, so plain equality matches spinner
        // values that land on them.
        if (v == 5.0) {
            owner.amp5Toggle.setSelected(true);
        } else if (v == 10.0) {
            owner.amp10Toggle.setSelected(true);
        } else if (v == 20.0) {
            owner.amp20Toggle.setSelected(true);
        } else if (v == 40.0) {
            owner.amp40Toggle.setSelected(true);
        } else {
            owner.amplitudeGroup.clearSelection();
        }
        // The value is read again from owner.amplitudeSpinner rather than the event source, then
        // passed to the static EcgPainter.setSpeed.
        EcgPainter.setSpeed(((Double) owner.amplitudeSpinner.getValue()).doubleValue());
        owner.resetView();
    }

}
