package pl.rentazo.netraad.diagraad.ui;

import java.util.List;

import pl.rentazo.netraad.diagraad.model.Series;

/**
 * Contract for a recorder view: set two string lists, reset, and receive state and progress
 * updates for a series.
 */
public interface RecorderView {

    public void setEntries(List<String> first, List<String> second);

    public void reset();

    public void onStateChanged(Series series);

    public void onProgress(Series series);
}
