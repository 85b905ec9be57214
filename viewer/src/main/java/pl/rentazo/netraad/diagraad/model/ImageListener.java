package pl.rentazo.netraad.diagraad.model;

import pl.rentazo.netraad.diagraad.ecg.EcgRecord;

/**
 * Call backs for model loading and unloading.
 */
public interface ImageListener {

    /**
     * Notifies about a loaded record of a study.
     *
     * @param image a loaded record
     * @param series a model study entry
     */
    void notifyLoaded(final EcgRecord image, final Study series);

    /**
     * Notifies about specified series unloaded from memory.
     *
     * @param series the loaded image series
     */
    void notifyUnloaded(final Series series);
}
