package pl.rentazo.netraad.diagraad.ui.tools3d;

/**
 * Histogram of the volume's stored values. Bin i lies at (i + offset) * slope + intercept.
 */
public final class DataSeries {

    int[] counts;
    float intercept;
    double offset;
    float slope;
    int levels;

    public int[] getCounts() {
        return counts;
    }

    public int getBinCount() {
        return levels;
    }

    public double getIndexShift() {
        return offset;
    }

    public double getBinWidth() {
        return slope;
    }

    public double getStart() {
        return intercept;
    }
}
