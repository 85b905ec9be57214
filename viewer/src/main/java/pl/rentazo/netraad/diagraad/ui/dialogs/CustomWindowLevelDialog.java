/*
 * Lets the user enter a window width and level in a non-modal dialog and apply them to whichever
 * ImageViewPanel was last set; setWindowLevel fills the spinners from current values.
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
 * Custom window width and level for the image panel.
 */
public final class CustomWindowLevelDialog extends JDialog implements ActionListener {

    private ImageViewPanel panel;
    /**
     * Width starts at 400 and is kept between 1 and 100000; level starts at 40 within plus or
     * minus 100000.
     */
    private JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(400, 1, 100000, 1));
    private JSpinner levelSpinner = new JSpinner(new SpinnerNumberModel(40, -100000, 100000, 1));

    public CustomWindowLevelDialog(DicomViewerFrame owner) {
        super(owner, Messages.window_level_settings, false);
        setLayout(new FlowLayout());
        add(new JLabel(Messages.width));
        add(widthSpinner);
        add(new JLabel(Messages.level));
        add(levelSpinner);
        JButton applyButton = new JButton(Messages.apply);
        applyButton.addActionListener(this);
        add(applyButton);
        pack();
        setLocationRelativeTo(owner);
    }

    public void setImagePanel(ImageViewPanel panel) {
        this.panel = panel;
    }

    public void setWindowLevel(int width, int level) {
        // Widths below 1 are raised to 1, so 0 or -5 shows as 1.
        widthSpinner.setValue(Math.max(width, 1));
        levelSpinner.setValue(level);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Until setImagePanel is called, Apply does nothing.
        if (panel != null) {
            panel.setWindow((Integer) widthSpinner.getValue(), (Integer) levelSpinner.getValue());
        }
    }
}
