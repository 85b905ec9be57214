/*
 * Tracks the progress of one DICOM retrieve by recording each DIMSE response: its status, the
 * sub-operation counts, an error comment on failure and the time of the latest response. After
 * every response it notifies the owning StudyRetrieval, which reads back the counts, status checks
 * and times to build its own summary. Until a response arrives, status is -1. At that value
 * isStarted returns false and no other status check matches.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.Date;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSPHandler;

public final class DimseResponseHandler extends DimseRSPHandler {
    private int completedCount;
    private int warningCount;
    private int failedCount;
    private int remainingCount;
    /**
     * -1 means no response has arrived yet. isPending, isSuccess and isFailed all return false at
     * this value.
     */
    private int status = -1;
    private String errorComment;
    private Date lastResponseTime;
    private Date startTime;
    private StudyRetrieval owner;

    public DimseResponseHandler(StudyRetrieval retrieve) {
        owner = retrieve;

        lastResponseTime = new Date();
        startTime = new Date();
    }

    /**
     * Called for each response on the association. Counts are refreshed only for pending (0xFF00)
     * and success (0), and each defaults to 0 when the command lacks it. A failure status keeps
     * the previous counts and stores the error comment, or "Error" if the command has none. Any
     * other status, such as a warning, updates only the status and the time.
     */
    public final void onDimseRSP(Association as, DicomObject cmd, DicomObject rsp) {
        lastResponseTime = new Date();

        status = cmd.getInt(Tag.Status);
        if (isPending() || isSuccess()) {
            completedCount = cmd.getInt(Tag.NumberOfCompletedSuboperations, 0);
            warningCount = cmd.getInt(Tag.NumberOfWarningSuboperations, 0);
            failedCount = cmd.getInt(Tag.NumberOfFailedSuboperations, 0);
            remainingCount = cmd.getInt(Tag.NumberOfRemainingSuboperations, 0);
        } else if (isFailed()) {
            errorComment = cmd.getString(Tag.ErrorComment, "Error");
        }

        owner.notifyListener();
    }

    // failure statuses: 0xC000 and the 0xA000-0xAFFF / 0xC000-0xCFFF ranges
    public final boolean isFailed() {
        return status == 0xC000 || status >= 0xA000 && status <= 0xAFFF || status >= 0xC000 && status <= 0xCFFF;
    }

    public final boolean isSuccess() {
        return status == 0;
    }

    public final boolean isPending() {
        return status == 0xFF00;
    }

    public final boolean isStarted() {
        return status != -1;
    }

    public final int getCompletedCount() {
        return completedCount;
    }

    public final int getWarningCount() {
        return warningCount;
    }

    public final int getFailedCount() {
        return failedCount;
    }

    public final int getRemainingCount() {
        return remainingCount;
    }

    public final String getErrorComment() {
        // Never returns null, so callers such as StudyRetrieval.getLabel can show the result
        // directly.
        return errorComment != null ? errorComment : "";
    }

    public final Date getLastResponseTime() {
        return lastResponseTime;
    }

    public final Date getStartTime() {
        return startTime;
    }
}
