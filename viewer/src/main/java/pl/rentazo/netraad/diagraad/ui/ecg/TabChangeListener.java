/*
 * Refreshes the owner's table panel through its onFinish when the tab at index 1 becomes selected.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class TabChangeListener implements ChangeListener {

    private EcgWorkspacePanel owner;

    TabChangeListener(EcgWorkspacePanel v) {
        owner = v;
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        JTabbedPane src = (JTabbedPane) e.getSource();
        // get the tabbed pane's selected tab.
        int n = src.getSelectedIndex();
        // Any other index, including -1 when no tab is selected, does nothing.
        if (n == 1) {
            owner.tablePanel.onFinish();
        }
    }

}
