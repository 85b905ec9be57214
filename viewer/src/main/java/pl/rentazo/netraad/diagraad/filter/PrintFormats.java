package pl.rentazo.netraad.diagraad.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Formaty obsługiwane przez wydruk.
 */
public final class PrintFormats {
    
    /** Typowe rozkłady komórek na stronach wydruku. */
    public static final String GRID_LAYOUTS[] = new String[] {
        "1,1",
        "1,2",
        "2,1",
        "2,2",
        "2,3",
        "2,4",
        "3,2",
        "3,3",
        "3,4",
        "3,5",
        "4,2",
        "4,3",
        "4,4",
        "4,5",
        "5,3",
        "5,4",
        "5,5"
    };
    
    /** Dostępne ustawienia punktów na cal. */
    public static final int DPI_VALUES[] = new int[] { 72, 100, 150, 200, 300, 600, 1200 };
    
    /**
     * Zwraca tekst opisujący kształt siatki obrazów na jednej stronie.
     *
     * @param format Wejściowy format siatki w postaci kolumny,wiersze (np. 1,2 - jedna kolumna i dwa wiersze).
     *
     * @return Czytelny na ekranie format siatki (np. 1 kolumna x 2 wiersze) lub {@code null} dla złego formatu.
     */
    public static String formatGridLayout(String format) {
        // The whole string must be digits, a comma, then digits. Spaces or a third number give
        // null.
        Pattern p = Pattern.compile("(\\d+),(\\d+)");
        Matcher m = p.matcher(format);
        
        if (m.matches()) {
            int columns = Integer.parseInt(m.group(1));
            int rows = Integer.parseInt(m.group(2));
            String _columns, _rows;
                
            // Counts above 4 use the *4 messages. Counts 2 to 4, and 0, use the plain plural.
            if (columns == 1) _columns = Messages.column;
            else if (columns > 4) _columns = Messages.columns4;
            else _columns = Messages.columns;
            
            if (rows == 1) _rows = Messages.row;
            else if (rows > 4) _rows = Messages.rows4;
            else _rows = Messages.rows;
            
            return String.format("%d %s x %d %s", columns, _columns, rows, _rows);
        } else {
            return null;
        }
    }
    
    /**
     * Zwraca tekst opisujący ustawienia jakości wydruku.
     *
     * @param format Wejściowa rozdzielczość w punktach na cal.
     *
     * @return Czytelny na ekranie format rozdzielczości (np. 300 dpi).
     */
    public static String formatDpi(int format) {
        return format + " dpi";
    }
}
