/*
 * Represents a study being retrieved in the transfer list. Its progress comes from its own
 * DimseResponseHandler and from its child items. The handler calls notifyListener on every
 * response, which forwards the change to the TransferListener. Counts and dates are combined over
 * this item and its children. The status is derived from each handler's latest DICOM status.
 * Equality uses the study UID together with the name.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class StudyRetrieval
        extends TransferItem {

    private StudyInfo study;
    private DimseResponseHandler handler;
    private TransferListener listener;

    public StudyRetrieval(String name, StudyInfo study, TransferListener listener) {
        super(name);
        this.study = study;
        this.direction = Direction.RETRIEVING;
        this.listener = listener;

        // The handler keeps a reference back to this object, and that link lets each response
        // reach notifyListener.
        handler = new DimseResponseHandler(this);
    }

    /**
     * Items are equal when both the study UID and the name match. hashCode adds the same two
     * hashes, so equal items hash alike. The study UID must be non-null.
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof StudyRetrieval) {
            StudyRetrieval that = (StudyRetrieval) other;
            if (study.getStudyUid().equals(that.study.getStudyUid()) &&
                    name.equals(that.getName()))
                return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return study.getStudyUid().hashCode() + name.hashCode();
    }

    @Override
    public final int getCompletedCount() {
        // Each child's count is added through its own getCompletedCount, so nested children are
        // included recursively.
        int count = handler.getCompletedCount();

        TransferItem child;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            count += child.getCompletedCount();
        }
        return count;
    }

    @Override
    public final int getFailedCount() {
        // Starts from this handler's remaining count and adds each child's getFailedCount.
        int count = handler.getRemainingCount();

        TransferItem child;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            count += child.getFailedCount();
        }
        return count;
    }

    /**
     * Every child is cast to StudyRetrieval, so children must be of that type. Any pending handler
     * makes the result active. Otherwise, if every handler succeeded, the result is completed. If
     * any handler failed, the result is error. If some have not started and none failed, the
     * result stays idle. Other statuses, such as warnings, change no flag.
     */
    @Override
    public final String getStatus() {
        String status = Messages.retrieve_status_idle;
        DimseResponseHandler childHandler;
        boolean isActive = false;
        boolean isCompleted = true;
        boolean isSuccess = true;
        StudyRetrieval child;

        List<TransferItem> itemList = new ArrayList<TransferItem>();
        itemList.add(this);
        itemList.addAll(children);

        for (Iterator iter = itemList.iterator(); iter.hasNext();) {
            child = (StudyRetrieval) iter.next();
            childHandler = child.handler;

            if (childHandler.isPending()) {
                isActive = true;
                isCompleted = false;
                isSuccess = false;
            } else if (childHandler.isFailed()) {
                isCompleted = false;
                isSuccess = false;
            } else if (childHandler.isSuccess()) {
                // A success leaves both flags as they are.
            } else if (!childHandler.isStarted()) {
                // Not started clears only isCompleted. For example, one success and one
                // not-started item give isCompleted false and isSuccess true, so the result is
                // idle rather than error.
                isCompleted = false;
            }
        }

        if (isActive) {
            status = Messages.retrieve_status_active;
        } else if (isCompleted) {
            status = Messages.retrieve_status_completed;
        } else if (!isSuccess) {
            status = Messages.retrieve_status_error;
        }
        return status;
    }

    /**
     * Takes the latest of this handler's last response time and the children's getStartDate
     * values.
     */
    @Override
    public final Date getStartDate() {
        Date date = handler.getLastResponseTime();
        TransferItem child;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            if (date.before(child.getStartDate())) {
                date = child.getStartDate();
            }
        }

        return date;
    }

    /**
     * Takes the earliest of this handler's start time and the children's getEndDate values.
     */
    @Override
    public final Date getEndDate() {
        Date date = handler.getStartTime();
        TransferItem child;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            child = (TransferItem) iter.next();
            if (date.after(child.getEndDate())) {
                date = child.getEndDate();
            }
        }

        return date;
    }

    @Override
    public final String getPatientId() {
        return study.getPatientId();
    }

    @Override
    public final String getPatientName() {
        return study.getPatientName();
    }

    @Override
    public final String getAccessionNo() {
        return study.getAccessionNo();
    }

    @Override
    public final String getStudyDate() {
        return study.getStudyDate();
    }

    public final DimseResponseHandler getHandler() {
        return handler;
    }

    public final void notifyListener() {
        // A null listener is allowed; responses are then recorded but nobody is told.
        if (listener != null) {
            listener.onTransferChanged(this);
        }
    }

    @Override
    public final String getLabel() {
        // Shows the error comment from the last failure response, or "" when there was none.
        return handler.getErrorComment();
    }
}
