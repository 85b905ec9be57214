/*
 * Reacts to thickness slider movement. It refreshes the panel's mm label, then sends the slider
 * value as the new slab thickness to the first slice listener registered under the owning series'
 * projection axis.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

final class ThicknessSliderListener implements ChangeListener {

    private SlabControlPanel panel;

    ThicknessSliderListener(final SlabControlPanel owner) {
        this.panel = owner;
    }

    @Override
    public void stateChanged(final ChangeEvent evt) {

        JSlider sliderSource = (JSlider) evt.getSource();

        // The adjusting flag is not checked, so intermediate values during a drag are dispatched
        // too; the int widens to double for the hub.
        int slabValue = sliderSource.getValue();

        // The label is updated before the owner lookup, so it changes even if the lookup below
        // throws.
        this.panel.updateThicknessLabel(slabValue);

        final SlabView mySeries = (SlabView) this.panel.owner.getObject();
        final String myProjectionName = mySeries.getProjectionName();
        // An unknown or null projection name makes valueOf throw, and then no thickness is
        // dispatched.
        final Axis asAxis = Axis.valueOf(myProjectionName);
        SliceEventHub.getInstance().dispatchThickness(asAxis, slabValue);
    }
}
