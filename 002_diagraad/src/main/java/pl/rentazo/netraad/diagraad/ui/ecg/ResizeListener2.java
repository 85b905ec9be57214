package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Passes every resize event of the watched component to the chart panel's handleResize.
 */
final class ResizeListener2 extends ComponentAdapter {

    private EcgPanel2 panel;

    ResizeListener2(final EcgPanel2 panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void componentResized(final ComponentEvent componentEvent) {
        EcgPanel2.handleResize(panel, componentEvent);
    }
}
