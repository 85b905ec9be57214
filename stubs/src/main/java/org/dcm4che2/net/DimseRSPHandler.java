// Stand-in for dcm4che2 DimseRSPHandler: receives the responses to one DIMSE request.
package org.dcm4che2.net;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;

public class DimseRSPHandler {

    private int pcid;
    private int msgId;

    final void setRequest(int pcid, int msgId) {
        this.pcid = pcid;
        this.msgId = msgId;
    }

    /** Called on the association's reader thread for every response, pending ones included. */
    public void onDimseRSP(Association as, DicomObject cmd, DicomObject data) {
    }

    /** Called when the association ends before the final response. */
    public void onClosed(Association as) {
    }

    /** Sends a C-CANCEL-RQ for the request. */
    public void cancel(Association as) throws IOException {
        as.cancel(pcid, msgId);
    }
}
