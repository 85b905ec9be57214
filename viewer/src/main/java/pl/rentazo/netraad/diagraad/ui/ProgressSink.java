/*
 * Progress reporting keyed by a row label: each call addresses one named progress row, and fail
 * and complete finish that row with a final message.
 */
package pl.rentazo.netraad.diagraad.ui;

public interface ProgressSink {

    public void setMaximum(String label, int max);

    public void setMinimum(String label, int min);

    public void setValue(String label, int value);

    public void setLabel(String label, String newLabel);

    public void fail(String label, String setLabel);

    public void complete(String label, String setLabel);

    public void reset(String string);

}
