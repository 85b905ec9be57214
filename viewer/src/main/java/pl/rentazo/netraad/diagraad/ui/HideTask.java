/*
 * Timer task run on the row's hideTimer thread after the delay; reset itself hands the actual
 * clearing back to the Swing event thread.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.TimerTask;

final class HideTask extends TimerTask {

    private ProgressBarRow bar;

    HideTask(ProgressBarRow bar) {
        super();
        this.bar = bar;
    }

    @Override
    public final void run() {
        this.bar.reset();
    }
}
