// Stand-in for dcm4che2 DicomServiceException: a failed DIMSE request, answered with its status and error comment.
package org.dcm4che2.net;

import java.io.IOException;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.VR;

public class DicomServiceException extends IOException {

    private static final long serialVersionUID = 1L;

    private final DicomObject rq;
    private final int status;

    public DicomServiceException(DicomObject rq, int status, String comment) {
        super(comment);
        this.rq = rq;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** The response command for the request, with (0000,0902) Error Comment. */
    public DicomObject getCommand() {
        DicomObject rsp = CommandUtils.mkRSP(rq, status);
        if (getMessage() != null) {
            String comment = getMessage();
            rsp.putString(CommandUtils.ERROR_COMMENT, VR.LO, comment.length() > 64 ? comment.substring(0, 64) : comment);
        }
        return rsp;
    }
}
