/*
 * One labelled progress row: a panel holding a single JProgressBar, with every change queued onto
 * the Swing event thread through small Runnable tasks so that callers on any thread can drive it.
 * The fields are package-visible because those tasks, CompleteTask, FailTask and HideTask work
 * directly on the bar, the saved colours and the timer.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Timer;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;

final class ProgressBarRow extends JPanel {

    /**
     * Key that ProgressPanel uses to find this row. It is fixed at construction and is not the
     * text shown in the bar, which setLabel changes.
     */
    private String label;
    JProgressBar bar;
    /**
     * Look-and-feel colours captured before any change, so that ResetTask can restore them after a
     * green or red finish.
     */
    Color background;
    Color foreground;
    Timer hideTimer;

    public ProgressBarRow(String label) {
        this.label = label;
        this.setMinimumSize(new Dimension(150, 22));
        this.setPreferredSize(new Dimension(320, 22));

        this.setLayout(new GridBagLayout());

        this.bar = new JProgressBar();
        this.background = this.bar.getBackground();
        this.foreground = this.bar.getForeground();
        this.bar.setMinimumSize(new Dimension(150, 22));
        this.bar.setPreferredSize(new Dimension(320, 22));
        this.bar.setStringPainted(true);
        this.bar.setString("");
        GridBagConstraintsBuilder constraints = new GridBagConstraintsBuilder(0, 0);
        constraints.anchor = GridBagConstraints.WEST;
        this.add(this.bar, constraints);

        // Daemon timer, so pending hide delays never keep the JVM running.
        this.hideTimer = new Timer(true);
    }

    public final void reset() {
        SwingUtilities.invokeLater(new ResetTask(this));
    }

    public final void setMaximum(int maximum) {
        SwingUtilities.invokeLater(new SetMaximumTask(this, maximum));
    }

    public final void setLabel(String text) {
        SwingUtilities.invokeLater(new SetLabelTask(this, text));
    }

    public final void setMinimum(int value) {
        SwingUtilities.invokeLater(new SetMinimumTask(this, value));
    }

    public final void setValue(int value) {
        SwingUtilities.invokeLater(new SetValueTask(this, value));
    }

    public final String getLabel() {
        return this.label;
    }
}
