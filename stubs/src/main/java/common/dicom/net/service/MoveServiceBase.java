// Stand-in for common.dicom.net.service.MoveServiceBase (not served): C-MOVE SCP base; doCMove gives the pending and final responses.
package common.dicom.net.service;

import java.io.IOException;
import java.util.concurrent.Executor;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.CommandUtils;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;
import org.dcm4che2.net.service.DicomService;

public abstract class MoveServiceBase extends DicomService {

    private final Executor executor;

    public MoveServiceBase(String[] sopClasses, Executor executor) {
        super(sopClasses, 0x0021);
        this.executor = executor;
    }

    @Override
    public void onDimseRQ(Association as, int pcid, DicomObject rq, PDVInputStream data, String tsuid) throws IOException {
        DicomObject keys = readIdentifier(rq, data, tsuid);
        DicomObject rsp = CommandUtils.mkRSP(rq, Status.Pending);
        writeResponses(as, pcid, rq, doCMove(as, rq, keys, rsp), executor);
    }

    /** rsp is a response template (pending status) to copy into the responses. */
    protected abstract DimseRSP doCMove(Association as, DicomObject cmd, DicomObject keys, DicomObject rsp)
            throws DicomServiceException;
}
