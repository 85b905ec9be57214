// Stand-in for dcm4che2 DateRange: a date/time range; either end may be null (open).
package org.dcm4che2.data;

import java.util.Date;

public class DateRange {

    private final Date start;
    private final Date end;

    public DateRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    @Override
    public String toString() {
        return start + " - " + end;
    }
}
