/*
 * Recomputes the renderer's scale from the panel's new size on every resize when a renderer is
 * attached, then revalidates and repaints; the panel registers this listener on itself in its
 * constructor.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Handles panel resize events
 */
final class RepresentativeResizeListener extends ComponentAdapter
{
    private RepresentativePanel panel;
    
    RepresentativeResizeListener(final RepresentativePanel panel) {
        super();
        this.panel = panel;
    }
    
    @Override
    public final void componentResized(final ComponentEvent componentEvent) {
        if (this.panel.renderer != null) {
            this.panel.renderer.recalculateScale(this.panel.getWidth(), this.panel.getHeight());
        }
        this.panel.revalidate();
        this.panel.repaint();
    }
}
