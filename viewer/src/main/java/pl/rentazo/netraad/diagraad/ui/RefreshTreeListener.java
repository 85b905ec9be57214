package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the nodes selected in the RecordingWindow tree, then disables the burn button if that
 * left the root with no children.
 */
final class RefreshTreeListener implements ActionListener {

    private RecordingWindow panel;

    RefreshTreeListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.removeSelectedNodes();
        if (panel.rootNode.getChildCount() == 0) {
            panel.burnButton.setEnabled(false);
        }
    }
}
