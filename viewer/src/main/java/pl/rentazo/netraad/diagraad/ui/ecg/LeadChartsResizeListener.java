/*
 * Forwards every resize event of the component it is attached to, together with the panel given at
 * construction, to the static LeadChartsPanel.handleResize.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class LeadChartsResizeListener extends ComponentAdapter {

    private LeadChartsPanel panel;

    LeadChartsResizeListener(final LeadChartsPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public final void componentResized(final ComponentEvent componentEvent) {
        LeadChartsPanel.handleResize(panel, componentEvent);
    }
}
