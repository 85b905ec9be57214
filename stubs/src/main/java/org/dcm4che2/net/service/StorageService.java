// Stand-in for dcm4che2 StorageService: C-STORE SCP; subclasses take the data set in onCStoreRQ.
package org.dcm4che2.net.service;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.PDVInputStream;

public class StorageService extends DicomService {

    public StorageService(String[] sopClasses) {
        super(sopClasses, 0x0001);
    }

    @Override
    public void onDimseRQ(Association as, int pcid, DicomObject rq, PDVInputStream data, String tsuid) throws IOException {
        cstore(as, pcid, rq, data, tsuid);
    }

    public void cstore(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid)
            throws DicomServiceException, IOException {
        DicomObject rsp = CommandUtils.mkRSP(rq, CommandUtils.SUCCESS);
        onCStoreRQ(as, pcid, rq, dataStream, tsuid, rsp);
        as.writeDimseRSP(pcid, rsp);
        onCStoreRSP(as, pcid, rq, dataStream, tsuid, rsp);
    }

    /** Takes the data set; a DicomServiceException is answered with its status. */
    protected void onCStoreRQ(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid, DicomObject rsp)
            throws DicomServiceException, IOException {
    }

    /** Runs after the response was sent. */
    protected void onCStoreRSP(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid, DicomObject rsp)
            throws IOException {
    }
}
