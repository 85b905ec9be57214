/*
 * Turns per-track burn progress lines on standard output into percentages for a RecorderListener
 * and signals completion on the "Fixating time" line. Error lines are ignored.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.recorder.RecorderListener;

/**
 * Handles messages about progress of the burning
 */
public final class ProgressHandler implements OutputListener {

    private RecorderListener listener; // callback for progress and completion

    public ProgressHandler(final RecorderListener newListener) {
        this.listener = newListener;
    }

    @Override
    public final void onOutput(final String line) {

        // look for progess string
        Matcher m = Pattern
                .compile("^Track\\s\\d+:\\s+(\\d+)\\sof\\s+(\\d+)\\s.+")
                .matcher(line);
        if (m.matches()) {
            // Both counts are parsed as doubles so the fraction survives until the final
            // truncation. For example, "Track 01: 12 of 48 MB written" gives 12 / 48 * 100 = 25.
            final double current = Double.parseDouble(m.group(1));
            final double max = Double.parseDouble(m.group(2));
            final int percent = (int) (current / max * 100);
            if (listener != null) {
                listener.onProgress(percent);
            }
        }

        // look for complete mark
        Matcher m1 = Pattern.compile("Fixating time:\\s+.+").matcher(line);
        // This only signals completion; progress is not pushed to 100 here.
        if (m1.matches()) {
            if (listener != null) {
                listener.onComplete();
            }
        }
    }

    @Override
    public final void onError(final String line) {
        return;
    }
}
