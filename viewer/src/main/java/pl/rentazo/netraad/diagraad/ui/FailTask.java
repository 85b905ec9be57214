/*
 * Runs on the Swing event thread to show a progress row as failed: a full red bar with a final
 * message, reset ten seconds later.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;

final class FailTask implements Runnable {

    private String message;
    private ProgressBarRow bar;

    FailTask(ProgressBarRow bar, String setLabel) {
        this.bar = bar;
        this.message = setLabel;
    }

    @Override
    public final void run() {
        bar.setVisible(true);
        // A range of 0 to 1 with value 1 fills the bar completely, whatever range was set before.
        bar.setMinimum(0);
        bar.setMaximum(1);
        bar.setValue(1);
        bar.bar.setForeground(new Color(195, 0, 0));
        bar.setLabel(message);
        bar.hideTimer.schedule(new HideTask(bar), 10000);
    }
}
