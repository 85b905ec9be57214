/*
 * Slider listener that uses the slider value as the animation rate for the owning AnimationPanel
 * and restarts playback in its current direction when it is running.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ZoomSliderListener implements ChangeListener {

    private AnimationPanel owner;

    ZoomSliderListener(AnimationPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JSlider source = (JSlider) e.getSource();
        int frame = source.getValue();

        owner.updateFpsLabel(frame);

        if (owner.animator != null) {
            // A value of 0 or below stops the animator instead of setting a rate; the label is
            // updated in either case.
            if (frame > 0) {
                owner.animator.setRate(frame);

                owner.updateFpsLabel(frame);

                if (owner.running) {
                    if (owner.forward) {
                        owner.play();
                    } else {
                        owner.playReverse();
                    }
                }
            } else {
                owner.animator.requestStop();
            }
        }
    }
}
