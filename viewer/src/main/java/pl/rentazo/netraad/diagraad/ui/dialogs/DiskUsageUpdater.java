package pl.rentazo.netraad.diagraad.ui.dialogs;

import javax.swing.JProgressBar;
import pl.rentazo.netraad.diagraad.localarchive.DiskSpaceMonitor;

/**
 * Shows the used disk space of the archive on the bar.
 */
final class DiskUsageUpdater implements Runnable {

    private JProgressBar bar;

    DiskUsageUpdater(SettingsDialog dialog, JProgressBar bar) {
        this.bar = bar;
    }

    @Override
    public final void run() {
        bar.setValue(DiskSpaceMonitor.getInstance().usedPercent());
    }
}
