package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class PanelExitListener extends MouseAdapter {

    private EcgWorkspacePanel owner;

    PanelExitListener(EcgWorkspacePanel v) {
        owner = v;
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        // Acts only while the toolbar auto-hides and when the pointer leaves through the bottom 6
        // pixels of the tools panel. The timer is cancelled, purged and dropped so a new one can
        // be set.
        if (owner.parentFrame.isToolbarAutoHide() && e.getY() > owner.toolsPanel.getHeight() - 6) {
            if (owner.parentFrame.getAnimationTimer() != null) {
                owner.parentFrame.getAnimationTimer().cancel();
                owner.parentFrame.getAnimationTimer().purge();
                owner.parentFrame.setAnimationTimer(null);
            }
            owner.toolsPanel.setVisible(false);
        }
    }

}
