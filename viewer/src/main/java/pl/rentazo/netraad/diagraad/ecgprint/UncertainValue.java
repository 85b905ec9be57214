package pl.rentazo.netraad.diagraad.ecgprint;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.apache.log4j.Logger;

/**
 * Klasa przedstawiajaca zmierzone wielkosci fizyczne, ktore zawieraja wartosc
 * wstepnie przetworzona na BigDecimal zgodnie z dokladnoscia danych pomiarowych
 * oraz przedzial niepewnosci.
 *
 */
public class UncertainValue {
    private Logger logger = Logger.getLogger(UncertainValue.class);

    private double resolution = 0;
    private BigDecimal value;
    private MathContext mathContext;
    private boolean flagged = false;

    /**
     * Konstrukor obiektu na podstawie wartosci liczbowej.
     *
     * @param val
     *            String zawierajacy wartosc liczbowa
     * @param resolution
     *            rozdzielczosc urzadzenia pomiarowego
     */
    public UncertainValue(final String val, final double resolution) {
        // val must not be null. An empty or non-numeric string makes the BigDecimal constructor
        // throw NumberFormatException.
        final String strNum = val.trim();
        // Precision is the character count, less one for a decimal point, so "12.50" keeps 4
        // digits. A sign counts as a digit too.
        int significantDigits = strNum.length();

        // Zliczaj cyfry dokładności - jeżeli trzeba, odejmij dziesiętny
        // separator
        if (strNum.contains(".")) {
            significantDigits--;
        }

        mathContext = new MathContext(significantDigits, RoundingMode.HALF_DOWN);
        value = new BigDecimal(strNum, mathContext);

        if (value.scale() > 0) {
            this.resolution = 0.5 / Math.pow(10, value.scale());
        } else {
            this.resolution = 0.5;
        }

        this.resolution = resolution;
    }

    /**
     * Zaokragla przedzial niepewnosci do dwoch cyfr znaczacych.
     *
     * @return zaokraglony przedzial niepewnosci lub null w razie bledu
     */
    private BigDecimal roundedTolerance() {
        try {
            final MathContext context2 = new MathContext(2, RoundingMode.UP);
            // Rounds up to two significant digits, so 0.25 stays 0.25. A NaN or infinite
            // resolution fails here and gives null.
            return new BigDecimal(Double.toString(this.resolution), context2);
        } catch (Exception ex) {
            logger.error("Rounding error", ex);
            return null;
        }
    }

    /**
     * Pobiera najbardziej prawdopodobna wartosc zmierzonej wielkosci fizycznej,
     * tj. BigDecimal w postaci double.
     *
     * @return BigDecimal w postaci double
     */
    public final double getValue() {
        return value.doubleValue();
    }

    /**
     * Konwertuje BigDecimal przechowujacy wartosc na double, zgodnie z
     * przedzialem niepewnosci.
     *
     * @return BigDecimal w postaci double z przedzialem niepewnosci
     */
    private double roundedValue() {
        try {
            final BigDecimal tolerance = roundedTolerance();
            // Keeps digits down to the tolerance's last decimal place, capped at 3. For example,
            // 72.456 with tolerance 0.25 gives 2 + 2 = 4, capped to 3, so 72.5. A count of 0 means
            // no rounding.
            final int digitsNumber = Math.min(3,
                    Math.max(value.precision() - value.scale() + tolerance.scale(), 0));
            return value.round(new MathContext(digitsNumber, RoundingMode.HALF_UP))
                    .doubleValue();
        } catch (Exception ex) {
            logger.error("Error getting rounded value", ex);
            return 0;
        }
    }

    @Override
    public String toString() {
        boolean displayTolerance = false;
        final double val = value.doubleValue();
        // A zero value always shows the tolerance. Otherwise the tolerance is shown only when
        // resolution exceeds 5% of the value: 0.25 on 4 gives "4.0±0.25", and on 10 just "10.0".
        double stepSize = (val == 0 ? 1 : resolution / Math.abs(val));

        // Wyświetlaj zaokrąglone wartości bez podawania niepewności, gdy
        // przedział niepewności wynosi nie więcej niż 5% wielkości wyniku
        if (stepSize > 0.05) {
            displayTolerance = true;
        }

        if (displayTolerance) {
            return roundedValue() + "\u00B1" + roundedTolerance().doubleValue();
        } else {
            return "" + roundedValue();
        }
    }
}
