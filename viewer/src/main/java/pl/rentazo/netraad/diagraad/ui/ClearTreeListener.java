/*
 * Empties the RecordingWindow tree, then refreshes its size estimate and disables the burn button
 * once the root has no children.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearTreeListener implements ActionListener {

    private RecordingWindow panel;

    ClearTreeListener(RecordingWindow panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.rootNode.removeAllChildren();
        // Removing children straight from a node fires no model events, so reload is what makes
        // the tree view redraw.
        panel.treeModel.reload();
        panel.updateEstimatedSize();
        if (panel.rootNode.getChildCount() == 0) {
            panel.burnButton.setEnabled(false);
        }
    }
}
