package pl.rentazo.netraad.diagraad.ui.reference;

import java.awt.geom.Line2D;

/**
 * Reference line geometry: where the plane of a target image crosses an image, in the image's
 * pixels. The arguments are the DICOM image position, orientation and pixel spacing values.
 */
public final class LabelPlacer {

    private final Line2D line = new Line2D.Double();

    /**
     * Returns true when the target image crosses this image's plane; getLine then holds the
     * crossing, in this image's pixels.
     */
    public boolean place(String[] pos, String[] orient, String[] spacing, int rows, int cols, String[] posT,
            String[] orientT, String[] spacingT, int rowsT, int colsT) {
        double[] p = values(pos, 3), o = values(orient, 6), s = values(spacing, 2);
        double[] pt = values(posT, 3), ot = values(orientT, 6), st = values(spacingT, 2);
        if (p == null || o == null || s == null || pt == null || ot == null || st == null) {
            return false;
        }
        double[] normal = {o[1] * o[5] - o[2] * o[4], o[2] * o[3] - o[0] * o[5], o[0] * o[4] - o[1] * o[3]};
        // Target corners in patient coordinates, in order around the image.
        double[][] corners = new double[4][];
        int[][] at = {{0, 0}, {colsT, 0}, {colsT, rowsT}, {0, rowsT}};
        double[] dist = new double[4];
        for (int i = 0; i < 4; i++) {
            corners[i] = new double[3];
            for (int k = 0; k < 3; k++) {
                corners[i][k] = pt[k] + at[i][0] * st[1] * ot[k] + at[i][1] * st[0] * ot[k + 3];
            }
            dist[i] = dot(normal, corners[i], p);
        }
        int found = 0;
        double[][] ends = new double[2][];
        for (int i = 0; i < 4 && found < 2; i++) {
            double d1 = dist[i], d2 = dist[(i + 1) % 4];
            if (((d1 < 0) != (d2 < 0) && (d2 != 0 || dist[(i + 2) % 4] == 0)) || d1 == 0) {
                if (d1 == d2) {
                    continue;
                }
                double t = d1 / (d1 - d2);
                double[] a = corners[i], b = corners[(i + 1) % 4];
                ends[found++] = new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1]), a[2] + t * (b[2] - a[2])};
            }
        }
        if (found < 2) {
            return false;
        }
        double[] row = {o[0], o[1], o[2]}, col = {o[3], o[4], o[5]};
        line.setLine(dot(row, ends[0], p) / s[1], dot(col, ends[0], p) / s[0], dot(row, ends[1], p) / s[1],
                dot(col, ends[1], p) / s[0]);
        return true;
    }

    public Line2D getLine() {
        return line;
    }

    /** Dot product of v with (point - origin). */
    private static double dot(double[] v, double[] point, double[] origin) {
        return v[0] * (point[0] - origin[0]) + v[1] * (point[1] - origin[1]) + v[2] * (point[2] - origin[2]);
    }

    private static double[] values(String[] strings, int n) {
        if (strings == null || strings.length < n) {
            return null;
        }
        double[] result = new double[n];
        try {
            for (int i = 0; i < n; i++) {
                result[i] = Double.parseDouble(strings[i].trim());
            }
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
        return result;
    }
}
