/*
 * Callback handed a StoreContext when the storage service reports a status.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import pl.rentazo.netraad.diagraad.dicom.StoreContext;

public interface StatusListener {
    void onStatus(StoreContext ctx);
}
