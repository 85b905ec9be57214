/*
 * Event-thread step that sets the bar's maximum; unlike the value and label tasks, it does not
 * make a hidden row visible.
 */
package pl.rentazo.netraad.diagraad.ui;

final class SetMaximumTask implements Runnable {

    private int maximum;
    private ProgressBarRow bar;

    SetMaximumTask(ProgressBarRow bar, int maximum) {
        this.bar = bar;
        this.maximum = maximum;
    }

    @Override
    public final void run() {
        this.bar.bar.setMaximum(this.maximum);
    }
}
