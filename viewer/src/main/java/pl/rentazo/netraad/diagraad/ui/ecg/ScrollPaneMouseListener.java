/*
 * Suspends viewport following while a mouse button is held on the scroll pane and restores it on
 * release, repainting the pane each time.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class ScrollPaneMouseListener extends MouseAdapter {

    private JScrollPane scrollPane;

    public ScrollPaneMouseListener(EcgWorkspacePanel owner, JScrollPane scrollPane) {
        super();
        this.scrollPane = scrollPane;
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        // The flag is a static field of LeadChartsPanel, so it applies to every chart panel at
        // once.
        LeadChartsPanel.followViewport = true;
        scrollPane.repaint();
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        LeadChartsPanel.followViewport = false;
        scrollPane.repaint();
    }

}
