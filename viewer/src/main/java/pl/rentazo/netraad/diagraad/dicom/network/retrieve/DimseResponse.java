/*
 * Holds the status and the completed, warning, failed and remaining sub-operation counts of one
 * retrieve-style response, plus an optional error comment and a list of failed instance UIDs.
 * withStatus builds a final response from an earlier one: it keeps the completed, warning and
 * failed counts and the comment, and clears the remaining count. isPending and toString pass the
 * status to DicomStatus for classification and wording.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.List;

import pl.rentazo.netraad.diagraad.dicom.network.DicomStatus;

/**
 * Status and sub-operation counts of a C-STORE sequence, in the form of a C-MOVE/C-GET response.
 * Counts are null when the response does not carry them.
 */
public final class DimseResponse {
    private int status;
    private Integer completedCount;
    private Integer warningCount;
    private Integer failedCount;
    private Integer remainingCount;
    private String errorComment;
    /**
     * Starts empty; withStatus hands the same list object on to the new response, so a UID added
     * through either response shows in both.
     */
    private List<String> failedInstanceUids = new ArrayList<String>();

    /**
     * Any count may be null for a response that does not carry it.
     */
    public DimseResponse(int status, Integer completed, Integer warning, Integer failed, Integer remaining) {
        this.status = status;
        this.completedCount = completed;
        this.warningCount = warning;
        this.failedCount = failed;
        this.remainingCount = remaining;
    }

    /**
     * A final response with the given status that keeps the counts of the previous one (if any).
     */
    public static DimseResponse withStatus(int status, DimseResponse previous) {
        // With no earlier response, the counts start at 0, 0 and 0, and remaining is null because
        // this is a final response.
        if (previous == null) {
            return new DimseResponse(status, 0, 0, 0, null);
        }
        // Remaining is cleared while the other three counts carry over; for example, previous
        // counts of 5/1/2/3 become 5/1/2/null.
        DimseResponse response = new DimseResponse(status, previous.completedCount, previous.warningCount, previous.failedCount, null);
        response.errorComment = previous.errorComment;
        response.failedInstanceUids = previous.failedInstanceUids;
        return response;
    }

    public final int getStatus() {
        return status;
    }

    public final Integer getCompletedCount() {
        return completedCount;
    }

    public final Integer getWarningCount() {
        return warningCount;
    }

    public final Integer getFailedCount() {
        return failedCount;
    }

    public final Integer getRemainingCount() {
        return remainingCount;
    }

    public final String getErrorComment() {
        return errorComment;
    }

    public final void setErrorComment(String errorComment) {
        this.errorComment = errorComment;
    }

    public final List<String> getFailedInstanceUids() {
        return failedInstanceUids;
    }

    public final boolean isPending() {
        return DicomStatus.isPending(status);
    }

    @Override
    public final String toString() {
        // Null counts are printed as "null" by the format.
        return String.format("%s, completed %s, warning %s, failed %s, remaining %s", DicomStatus.describe(status, errorComment),
                completedCount, warningCount, failedCount, remainingCount);
    }
}
