/*
 * Base type for entries in the transfer list: a named node with one level of child items.
 * Subclasses supply the counts, status, dates, patient and study fields, and each item's own
 * label.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Top level class for item of download list
 */
public abstract class TransferItem {

    protected String name;

    /** Transfer direction. */
    protected Direction direction;
    /**
     * Holds direct children only; getLabels does not go any deeper.
     */
    protected List<TransferItem> children = new ArrayList<TransferItem>();

    public TransferItem(final String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final void addChild(TransferItem child) {
        children.add(child);
    }

    public abstract int getCompletedCount();

    public abstract int getFailedCount();

    public abstract String getStatus();

    public abstract Date getStartDate();

    public abstract Date getEndDate();

    /**
     * Joins this item's label and then each child's, in insertion order, so labels A, B and C give
     * "A, B, C". The separator is skipped while the text is still empty, so labels "" and B give
     * "B".
     */
    public final String getLabels() {
        final StringBuilder labels = new StringBuilder();
        final List<TransferItem> items = new ArrayList<TransferItem>();
        items.add(this);
        items.addAll(children);

        Iterator<TransferItem> i = items.iterator();
        while (i.hasNext()) {
            labels.append(i.next().getLabel());
            if (labels.length() > 0 && i.hasNext()) {
                labels.append(", ");
            }
        }

        return labels.toString();
    }

    public abstract String getLabel();

    public final Direction getDirection() {
        return direction;
    }

    public abstract String getPatientId();

    public abstract String getPatientName();

    public abstract String getAccessionNo();

    public abstract String getStudyDate();
}
