/*
 * Orders Series objects by series number, parsed as an int, in ascending order. When the numbers
 * are equal, it orders them by getConDate and getConTime, read as digit strings at fixed positions
 * (date yyyyMMdd, time HHmmss), with the later series first. Strings that are too short or not
 * numeric make compare throw.
 */
package pl.rentazo.netraad.diagraad.comparators;

import java.util.Calendar;
import java.util.Comparator;

import pl.rentazo.netraad.diagraad.model.Series;

/**
 * Comparator porównujący numer serii, a przy równych numerach datę i czas serii obrazów.
 */
public final class DateTimeComparator implements Comparator {

    public DateTimeComparator() {
    }
    
    @Override
    public final int compare(Object arg0, Object arg1) {
        Series a = (Series) arg0;
        Series b = (Series) arg1;
        
        long diff = 0;
        
        if ((diff = Integer.parseInt(a.getSeriesNumber()) - Integer.parseInt(b.getSeriesNumber())) == 0) {
            // With equal series numbers, a series missing date or time sorts after one that has both;
            // two series that both miss them are equal.
            if ((a.getConDate() == null) || (a.getConTime() == null) || (b.getConDate() == null) || (b.getConTime() == null)) {
                return Boolean.compare((a.getConDate() == null) || (a.getConTime() == null),
                        (b.getConDate() == null) || (b.getConTime() == null));
            } else {
                // One Calendar is reused for both series. Its millisecond field comes from the
                // current time and set does not reset it, so it is the same in n and m and cancels
                // out in the difference.
                Calendar c = Calendar.getInstance();
                
                // Miesiące w Calendar liczone są od zera.
                c.set(
                    Integer.parseInt(a.getConDate().substring(0, 4)),
                    Integer.parseInt(a.getConDate().substring(4, 6)) - 1,
                    Integer.parseInt(a.getConDate().substring(6, 8)),
                    Integer.parseInt(a.getConTime().substring(0, 2)),
                    Integer.parseInt(a.getConTime().substring(2, 4)),
                    Integer.parseInt(a.getConTime().substring(4, 6))
                );
                
                // For a time of "093015", the fields set above are hour 9, minute 30 and second
                // 15.
                long n = c.getTimeInMillis();
                c.set(
                    Integer.parseInt(b.getConDate().substring(0, 4)),
                    Integer.parseInt(b.getConDate().substring(4, 6)) - 1,
                    Integer.parseInt(b.getConDate().substring(6, 8)),
                    Integer.parseInt(b.getConTime().substring(0, 2)),
                    Integer.parseInt(b.getConTime().substring(2, 4)),
                    Integer.parseInt(b.getConTime().substring(4, 6))
                );
                        
                long m = c.getTimeInMillis();
                        
                // m belongs to b and n to a, so when a is later the result is negative and a sorts
                // first. Long.signum keeps the long difference from being cut down to an int.
                return Long.signum(m - n);
            }
        } else {
            // The cast loses nothing because diff came from an int subtraction; for example,
            // numbers 3 and 7 give -4, so series 3 comes first.
            return (int) diff;
        }
    }
}
