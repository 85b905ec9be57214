/*
 * A callback pair that receives one line of a subprocess's standard output or error output.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

public interface OutputListener {
    void onOutput(String line);

    void onError(String line);
}
