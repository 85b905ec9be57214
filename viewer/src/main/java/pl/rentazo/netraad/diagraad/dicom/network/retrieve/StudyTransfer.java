/*
 * Represents a study being sent in the transfer list. It receives progress through onResponse as a
 * ResponseListener and stores the last status, the counts, the error comment and the times itself.
 * Each response is forwarded to the TransferListener. Status, counts and start date are combined
 * over this item and its children, using the same status rules as the retrieve entry. The end date
 * uses only this item's start time.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class StudyTransfer
        extends TransferItem
        implements ResponseListener {

    private StudyEntity study;
    /**
     * Stays -1 until the first response; getStatus treats -1 as not yet started.
     */
    private int status = -1;
    private int completedCount;
    private int remainingCount;
    private String errorComment;
    private Date startTime;
    private Date lastResponseTime;
    private TransferListener listener;

    public StudyTransfer(String name, StudyEntity study, TransferListener listener) {
        super(name);
        this.study = study;
        this.direction = Direction.SENDING;
        this.listener = listener;
        startTime = new Date();
        lastResponseTime = new Date();
    }

    /**
     * Items are equal when both the study IUID and the name match. hashCode adds the same two
     * hashes, which keeps it consistent with equals.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof StudyTransfer) {
            StudyTransfer that = (StudyTransfer) other;
            if (study.getStudyIuid().equals(that.study.getStudyIuid()) &&
                    name.equals(that.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return study.getStudyIuid().hashCode() + name.hashCode();
    }

    /**
     * Every child is cast to StudyTransfer. 0xff00 means active. The failure ranges mean error. -1
     * means not started, which blocks completion. Any other value, including 0 for success and the
     * warning codes, leaves the flags unchanged. isActive is checked first, so a failed item with
     * one pending child reports active.
     */
    @Override
    public final String getStatus() {
        String s = Messages.retrieve_status_idle;
        boolean isActive = false;
        boolean isCompleted = true;
        boolean isSuccess = true;
        StudyTransfer child;

        List<TransferItem> childList = new ArrayList<TransferItem>();
        childList.add(this);
        childList.addAll(children);

        for (Iterator iter = childList.iterator(); iter.hasNext();) {
            child = (StudyTransfer) iter.next();
            if (child.status == 0xff00) {
                isActive = true;
                isCompleted = false;
                isSuccess = false;
            } else if (child.status == 0xc000 ||
                    (child.status >= 0xa000 && child.status <= 0xafff) ||
                    (child.status >= 0xc000 && child.status <= 0xcfff)) {
                isCompleted = false;
                isSuccess = false;
            } else if (child.status == -1) {
                isCompleted = false;
            }
        }

        if (isActive) {
            s = Messages.retrieve_status_active;
        } else if (isCompleted) {
            s = Messages.retrieve_status_completed;
        } else if (!isSuccess) {
            s = Messages.retrieve_status_error;
        }

        return s;
    }

    @Override
    public final Date getStartDate() {
        // Takes the latest of this item's last response time and the children's getStartDate
        // values.
        Date date = lastResponseTime;
        TransferItem child;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            if (child.getStartDate().after(date)) {
                date = child.getStartDate();
            }
        }
        return date;
    }

    @Override
    public final Date getEndDate() {
        // Uses only this item's start time; children are not consulted here.
        return startTime;
    }

    @Override
    public final String getPatientId() {
        return study.getPatient().getId();
    }

    @Override
    public final String getPatientName() {
        return study.getPatient().getName();
    }

    @Override
    public final String getAccessionNo() {
        return study.getAccessionNo();
    }

    @Override
    public final String getStudyDate() {
        return study.getStudyDate();
    }

    @Override
    public final int getCompletedCount() {
        int count = completedCount;
        TransferItem child;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            count += child.getCompletedCount();
        }
        return count;
    }

    @Override
    public final int getFailedCount() {
        // remainingCount holds the failed count from the latest response, as set in onResponse.
        int count = remainingCount;
        TransferItem child;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            count += child.getFailedCount();
        }
        return count;
    }

    @Override
    public final void onResponse(DimseResponse session) {
        // Each response overwrites the previous values rather than adding to them.
        status = session.getStatus();
        completedCount = session.getCompletedCount();
        // A null failed count in the response is stored as 0.
        remainingCount = session.getFailedCount() != null ? session.getFailedCount().intValue() : 0;
        errorComment = session.getErrorComment();

        // The listener is told before lastResponseTime is updated. So a listener calling
        // getStartDate during this callback still sees the previous response time.
        if (listener != null) {
            listener.onTransferChanged(this);
        }

        lastResponseTime = new Date();
    }

    @Override
    public final String getLabel() {
        // Returns "" before any response and when the last response carried no comment.
        return errorComment != null ? errorComment : "";
    }
}
