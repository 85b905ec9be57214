/*
 * Reads mkisofs messages and forwards them to a RecorderListener as errors, progress percentages
 * and a completion notice. All parsing happens in onError, and standard output is ignored. Each
 * callback is skipped when the listener is null.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.recorder.RecorderListener;

public final class MkisofsHandler implements OutputListener {

    private RecorderListener listener;

    public MkisofsHandler(final RecorderListener newListener) {
        this.listener = newListener;
    }

    @Override
    public final void onOutput(final String line) {
        return;
    }

    @Override
    public final void onError(final String line) {

        // check for errors
        Matcher e = Pattern.compile("^Bad Option .+").matcher(line);
        // A "Bad Option" line is reported whole. Otherwise, any line starting with "mkisofs: " is
        // reported with only the text after that prefix.
        if (e.matches()) {
            reportError("Mkisofs error: " + e.group());
        } else {
            e = Pattern.compile("^mkisofs: (.+)").matcher(line);
            if (e.matches()) {
                reportError("Mkisofs error: " + e.group(1));
            }
        }

        // look for progress
        Matcher p = Pattern.compile(
                "\\s*((\\d+)\\.\\d+)% done, estimate finish\\s+"
                        + "(\\w+)\\s+(\\w+)\\s+(\\d+)\\s+(\\d+):(\\d+):(\\d+) (\\d+)").matcher(line);
        // Only the integer part of the percentage is kept, so "45.67% done, estimate finish ..."
        // reports 45.
        if (p.matches()) {
            final int percentage = Integer.parseInt(p.group(2));
            reportProgress(percentage);
        }

        // look for complete mark
        Matcher p1 = Pattern
                .compile("\\s*\\d+\\s+extents\\s+written\\s+\\(.*\\)").matcher(
                        line);
        // The extents-written summary marks the end, so progress 100 is sent before onComplete.
        if (p1.matches()) {
            if (listener != null) {
                reportProgress(100);
                listener.onComplete();
            }
        }
    }

    private void reportProgress(int percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    private void reportError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }
}
