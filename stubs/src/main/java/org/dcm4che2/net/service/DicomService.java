// Stand-in for dcm4che2 DicomService: base of the services an entity registers; each answers one DIMSE request type for its SOP classes.
package org.dcm4che2.net.service;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DicomService {

    private static final Logger log = LoggerFactory.getLogger(DicomService.class);

    private final String[] sopClasses;
    private final int commandField;

    protected DicomService(String[] sopClasses, int commandField) {
        this.sopClasses = sopClasses;
        this.commandField = commandField;
    }

    public boolean handles(String cuid, int commandField) {
        return this.commandField == commandField && Arrays.asList(sopClasses).contains(cuid);
    }

    /** Serves one request on the association's reader thread; data is null when the request has no data set. */
    public abstract void onDimseRQ(Association as, int pcid, DicomObject rq, PDVInputStream data, String tsuid) throws IOException;

    protected static DicomObject readIdentifier(DicomObject rq, PDVInputStream data, String tsuid) throws IOException {
        if (data == null) {
            // 0xA900: identifier does not match SOP class
            throw new DicomServiceException(rq, 0xA900, "Missing identifier");
        }
        return data.readDataset(tsuid);
    }

    /** Writes the responses of rsp on the executor up to the final one; a C-CANCEL-RQ meanwhile calls rsp.cancel. */
    protected void writeResponses(final Association as, final int pcid, final DicomObject rq, final DimseRSP rsp, Executor executor) {
        as.addCancelRQHandler(rq, rsp);
        executor.execute(new Runnable() {
            public void run() {
                try {
                    while (rsp.next()) {
                        as.writeDimseRSP(pcid, rsp.getCommand(), rsp.getDataset());
                    }
                } catch (Exception e) {
                    log.error("Answering request failed", e);
                    try {
                        as.writeDimseRSP(pcid, CommandUtils.mkRSP(rq, Status.UnableToProcess));
                    } catch (IOException ioe) {
                        log.debug("Sending failure response failed", ioe);
                    }
                } finally {
                    as.removeCancelRQHandler(rq);
                }
            }
        });
    }
}
