package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

/**
 * Receives the progress of a StoreScu send, once per stored object and once at the end.
 */
public interface ResponseListener {
    void onResponse(DimseResponse response);
}
