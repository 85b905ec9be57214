/*
 * Event-thread step that shows the row and puts the text in both the bar and its tooltip; the
 * row's lookup key stays unchanged.
 */
package pl.rentazo.netraad.diagraad.ui;

final class SetLabelTask implements Runnable {

    private String label;
    private ProgressBarRow bar;

    SetLabelTask(ProgressBarRow bar, String text) {
        this.bar = bar;
        this.label = text;
    }

    @Override
    public final void run() {
        bar.setVisible(true);
        bar.bar.setString(this.label);
        bar.bar.setToolTipText(this.label);
    }
}
