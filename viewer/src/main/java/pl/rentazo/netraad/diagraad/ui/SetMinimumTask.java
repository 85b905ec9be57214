/*
 * Event-thread step that sets the bar's minimum without changing the row's visibility.
 */
package pl.rentazo.netraad.diagraad.ui;

final class SetMinimumTask implements Runnable {

    private int minimum;
    private ProgressBarRow bar;

    SetMinimumTask(ProgressBarRow bar, int value) {
        this.bar = bar;
        this.minimum = value;
    }

    @Override
    public final void run() {
        bar.bar.setMinimum(this.minimum);
    }
}
