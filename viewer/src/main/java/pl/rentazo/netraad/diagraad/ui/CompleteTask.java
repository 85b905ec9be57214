/*
 * Runs on the Swing event thread to show a progress row as finished: the bar is filled, turned
 * green and given its final message, and a reset is queued for ten seconds later.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;

final class CompleteTask implements Runnable {

    private String message;
    private ProgressBarRow bar;

    CompleteTask(ProgressBarRow bar, String setLabel) {
        this.bar = bar;
        this.message = setLabel;
    }

    @Override
    public final void run() {
        bar.setVisible(true);
        // The maximum is read when this task runs, and the value itself is applied by a further
        // step queued on the event thread.
        bar.setValue(bar.bar.getMaximum());
        bar.bar.setForeground(new Color(0,  160,  0));
        bar.setLabel(message);
        bar.hideTimer.schedule(new HideTask(bar), 10000);
    }
}
