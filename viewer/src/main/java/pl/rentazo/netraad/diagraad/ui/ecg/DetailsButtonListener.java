/*
 * Shows a modal, always-on-top notice when the palette's viewer holds no pending annotations, and
 * otherwise asks that viewer to request data.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Handles the details button of {@link Palette}.
 */
final class DetailsButtonListener implements ActionListener {

    private Palette owner;

    DetailsButtonListener(Palette palette) {

        owner = palette;
    }

    /*
     * Requests data from the viewer, or informs the user that there are no
     * points.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

        // The viewer is read at click time, so Palette.setViewer must have run first; a null list
        // and an empty list both count as no points.
        if (owner.viewer.getPendingAnnotations() == null
                || owner.viewer.getPendingAnnotations().size() == 0) {

            JOptionPane optionPane = new JOptionPane(
                    Messages.ecg_no_points,
                    JOptionPane.INFORMATION_MESSAGE);

            JDialog dialog = optionPane.createDialog(owner.viewer.getParent(),
                    DicomViewer.getTitle());

            dialog.setAlwaysOnTop(true);
            dialog.setModal(true);
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            // Because the dialog is modal, this call blocks until the user closes it, after which
            // it is disposed.
            dialog.setVisible(true);
        }
        else {

            owner.viewer.requestData();
        }
    }
}
