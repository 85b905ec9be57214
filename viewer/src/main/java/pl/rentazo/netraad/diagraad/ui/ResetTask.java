/*
 * Returns a progress row to its idle state on the event thread: the saved colours come back, range
 * and value are zeroed, the text is cleared, and the row stays hidden until the next update shows
 * it.
 */
package pl.rentazo.netraad.diagraad.ui;

final class ResetTask implements Runnable {

    private ProgressBarRow bar;

    ResetTask(ProgressBarRow bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        this.bar.bar.setForeground(this.bar.foreground);
        this.bar.bar.setBackground(this.bar.background);
        this.bar.bar.setMinimum(0);
        this.bar.bar.setMaximum(0);
        this.bar.bar.setValue(0);
        this.bar.bar.setString("");

        this.bar.setVisible(false);
    }
}
