/*
 * Non-modal zoom box: setScale shows a scale factor as a whole percentage, and Apply turns the
 * spinner percentage back into a factor and passes it to the image panel given by setImagePanel.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Custom zoom: the zoom of the image panel in percent of the original image size.
 */
public final class ImageInfoDialog extends JDialog implements ActionListener {

    private ImageViewPanel panel;
    /**
     * Percent from 1 to 2000 in steps of 10, starting at 100.
     */
    private JSpinner zoomSpinner = new JSpinner(new SpinnerNumberModel(100, 1, 2000, 10));

    public ImageInfoDialog(DicomViewerFrame owner) {
        super(owner, Messages.zoom_manual, false);
        setLayout(new FlowLayout());
        add(new JLabel(Messages.zoom_level));
        add(zoomSpinner);
        add(new JLabel("%"));
        JButton applyButton = new JButton(Messages.apply);
        applyButton.addActionListener(this);
        add(applyButton);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setImagePanel(ImageViewPanel panel) {
        this.panel = panel;
    }

    public void setScale(double scale) {
        // Rounds to a whole percent, e.g. a scale of 1.234 shows as 123.
        zoomSpinner.setValue((int) Math.round(scale * 100));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Apply does nothing until a panel has been set.
        if (panel != null) {
            // Percent back to factor, e.g. 250 becomes 2.5.
            panel.zoomRelativeToOriginal(((Number) zoomSpinner.getValue()).doubleValue() / 100.0);
        }
    }
}
