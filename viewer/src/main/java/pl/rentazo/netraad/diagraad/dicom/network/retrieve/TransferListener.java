package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

/**
 * Told whenever a transfer entry changes its counts or status.
 */
public interface TransferListener {
    void onTransferChanged(TransferItem item);
}
