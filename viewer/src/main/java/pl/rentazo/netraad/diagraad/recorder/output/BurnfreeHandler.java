/*
 * Receives lines from a subprocess's standard output and error and passes both to one filter that
 * checks for lines starting with "burnfree", holding the Capabilities object it was given or a new
 * one.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import pl.rentazo.netraad.diagraad.recorder.model.Capabilities;

/**
 * Handles messages about BURN-FREE support for device
 */
public final class BurnfreeHandler implements OutputListener {

    private Capabilities sink = new Capabilities();

    /**
     * A null argument is replaced by a fresh Capabilities, so sink is never null after
     * construction.
     */
    public BurnfreeHandler(Capabilities sink) {
        this.sink = sink;

        if (this.sink == null) {
            this.sink = new Capabilities();
        }
    }

    @Override
    public final void onOutput(final String line) {
        filterLine(line);
    }

    private void filterLine(String line) {
        if (line.startsWith("burnfree")) {
            // BURN-FREE support is not stored yet
            Capabilities capabilities = sink;
        }
    }

    @Override
    public final void onError(final String line) {
        filterLine(line);
    }
}
