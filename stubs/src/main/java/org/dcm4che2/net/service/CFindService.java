// Stand-in for dcm4che2 CFindService: C-FIND SCP; doCFind gives the pending and final responses.
package org.dcm4che2.net.service;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;

public abstract class CFindService extends DicomService {

    private final Executor executor;

    public CFindService(String[] sopClasses, Executor executor) {
        super(sopClasses, 0x0020);
        this.executor = executor;
    }

    @Override
    public void onDimseRQ(Association as, int pcid, DicomObject rq, PDVInputStream data, String tsuid) throws IOException {
        DicomObject keys = readIdentifier(rq, data, tsuid);
        DicomObject rsp = CommandUtils.mkRSP(rq, Status.Pending);
        writeResponses(as, pcid, rq, doCFind(as, pcid, rq, keys, rsp), executor);
    }

    /** rsp is a response template (pending status) to copy into the responses. */
    protected abstract DimseRSP doCFind(Association as, int pcid, DicomObject cmd, DicomObject keys, DicomObject rsp)
            throws DicomServiceException;
}
