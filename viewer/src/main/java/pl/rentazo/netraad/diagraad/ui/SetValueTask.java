/*
 * Event-thread step that shows the row, in case a reset hid it, and sets the bar's current value.
 */
package pl.rentazo.netraad.diagraad.ui;

final class SetValueTask implements Runnable {

    private int value;
    private ProgressBarRow bar;

    SetValueTask(ProgressBarRow bar, int value) {
        this.bar = bar;
        this.value = value;
    }

    @Override
    public final void run() {
        bar.setVisible(true);
        bar.bar.setValue(this.value);
    }
}
