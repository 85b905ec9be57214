package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.model.SlabView;

/**
 * Waits briefly, then reloads the series unless a slab view is shown.
 */
final class StopCheckTask implements Runnable {

    private AnimationPanel panel;

    StopCheckTask(AnimationPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        try {
            // An interrupt only shortens the 100 ms wait. The reload check below still runs.
            Thread.sleep(100);
        } catch (InterruptedException ex) {
        }
        // Slab views are never reloaded here. Any other series is reloaded.
        if (!(panel.series.getObject() instanceof SlabView)) {
            panel.series.reloadSeries();
        }
    }
}
