/*
 * Forwards the command set of each DIMSE response to the owning RetrieveClient's onResponse and
 * drops the data set; the owner is fixed at construction.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSPHandler;

final class ResponseHandler extends DimseRSPHandler {

    private RetrieveClient owner;

    ResponseHandler(RetrieveClient owner) {
        this.owner = owner;
    }

    @Override
    public void onDimseRSP(Association association, DicomObject cmd, DicomObject data) {
        this.owner.onResponse(cmd);
    }
}
