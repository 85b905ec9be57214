/*
 * Modal gamma editor with one spinner for grey images or three for red, green and blue. The caller
 * may preset values with setValues, then calls showDialog, which blocks until OK or Cancel hides
 * the window; afterwards accepted and values are read directly. OK rebuilds values as three
 * numbers, copying a single grey value into all slots, while Cancel leaves values as they were.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Modal gamma input: one value for grey images, or red, green and blue values for colour images.
 * After showDialog, accepted tells whether OK was pressed and values holds the three gammas.
 */
public final class GammaDialog extends JDialog implements ActionListener {

    /**
     * Defaults to neutral gamma 1.0 per channel; setValues replaces this array reference rather
     * than copying into it.
     */
    public double[] values = { 1.0, 1.0, 1.0 };
    /**
     * Reset to false by each showDialog, so an OK from an earlier showing is not reused.
     */
    public boolean accepted;

    private JSpinner[] spinners;
    private JButton okButton;

    public GammaDialog(Frame owner, String title, boolean color) {
        super(owner, title, true);
        // The spinner count fixes grey or colour mode for the dialog's lifetime; isSingleChannel
        // reads it back.
        spinners = new JSpinner[color ? 3 : 1];
        String[] labels = color ? new String[] { "R", "G", "B" } : new String[] { Messages.gamma_value };
        JPanel fields = new JPanel(new GridLayout(spinners.length, 2, 5, 5));
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        for (int i = 0; i < spinners.length; i++) {
            // Each spinner starts at 1.0 and steps by 0.1 between 0.1 and 10.0.
            spinners[i] = new JSpinner(new SpinnerNumberModel(1.0, 0.1, 10.0, 0.1));
            fields.add(new JLabel(labels[i]));
            fields.add(spinners[i]);
        }
        add(fields, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(Messages.ok);
        okButton.addActionListener(this);
        buttons.add(okButton);
        JButton cancelButton = new JButton(Messages.cancel);
        cancelButton.addActionListener(this);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
        pack();
    }

    public boolean isSingleChannel() {
        return spinners.length == 1;
    }

    /**
     * The array needs at least as many entries as there are spinners, or
     * ArrayIndexOutOfBoundsException is thrown; in grey mode only the first entry is shown.
     */
    public void setValues(double[] values) {
        this.values = values;
        for (int i = 0; i < spinners.length; i++) {
            spinners[i].setValue(values[i]);
        }
    }

    public void showDialog() {
        accepted = false;
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            // A fresh array, so an array given to setValues is never overwritten by OK.
            values = new double[3];
            // A single value is used for all three channels.
            for (int i = 0; i < 3; i++) {
                // Clamping the index maps channels to spinners: with three spinners i picks
                // spinner i; with one, i = 0, 1 and 2 all pick spinner 0, so a grey 1.5 gives
                // {1.5, 1.5, 1.5}.
                values[i] = ((Number) spinners[Math.min(i, spinners.length - 1)].getValue()).doubleValue();
            }
            accepted = true;
        }
        // Both buttons hide the dialog, which releases the caller blocked in showDialog.
        setVisible(false);
    }
}
