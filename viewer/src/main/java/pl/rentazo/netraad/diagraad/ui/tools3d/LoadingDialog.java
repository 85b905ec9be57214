/*
 * Builds a modeless progress window: a caption label sits above a 0–100 progress bar in a
 * one-column GridBagLayout. The constructor builds and packs the dialog but does not show it, so
 * the caller must make it visible. While work runs, the caller pushes percentages through
 * updateProgress.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Loading dialog.
 *
 */
public final class LoadingDialog extends JDialog {

    private JProgressBar progressBar;
    private JLabel label;

    /**
     * Constructor.
     */
    public LoadingDialog() {
        super();

        this.setLayout(new GridBagLayout());

        // pack() sizes the dialog from this preferred size, so the window opens at 400 by 110.
        this.setPreferredSize(new Dimension(400, 110));

        this.setTitle(Messages.information);
        this.setIconImages(Icons.getImages());
        // Being modeless, the dialog does not block input to other windows while loading runs.
        this.setModalityType(Dialog.ModalityType.MODELESS);

        this.label = new JLabel(Messages.loading_files);

        final GridBagConstraints labelConstraints = new GridBagConstraints();
        final Insets labelInsets = new Insets(10, 5, 5, 5);

        // The label takes row 0 with zero weight, so it stays at its natural size at the top.
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
        labelConstraints.insets = labelInsets;

        this.add(this.label, labelConstraints);

        this.progressBar = new JProgressBar();
        this.progressBar.setMinimum(0);
        // With the range fixed at 0–100, the default model clamps values given to updateProgress
        // into that range, for example 130 shows as 100.
        this.progressBar.setMaximum(100);
        this.progressBar.setPreferredSize(new Dimension(350, 40));

        final GridBagConstraints barConstraints = new GridBagConstraints();
        final Insets barInsets = new Insets(5, 15, 20, 15);

        barConstraints.gridx = 0;
        barConstraints.gridy = 1;
        barConstraints.fill = GridBagConstraints.BOTH;
        // The bar is the only weighted component, so it takes all extra space and fills its cell
        // in both directions.
        barConstraints.weightx = 100;
        barConstraints.weighty = 100;
        barConstraints.insets = barInsets;

        this.add(this.progressBar, barConstraints);

        this.pack();

    }

    /**
     * Prints progress in the progress bar.
     * 
     * @param progressValue
     *            Value from 0 to 100
     */
    public void updateProgress(final int progressValue) {
        this.progressBar.setValue(progressValue);
        // Percentage text is switched on only at the first update, so the bar shows no text until
        // progress starts; a value of 45 then reads "45%".
        this.progressBar.setStringPainted(true);
        this.repaint();
    }

}
