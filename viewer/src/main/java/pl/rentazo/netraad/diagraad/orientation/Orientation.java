package pl.rentazo.netraad.diagraad.orientation;

import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

/**
 * Classification of row and column vectors of the DICOM images.
 */
public final class Orientation {

    /** Threshold value (default 0, not used by the classification). */
    private static double threshold = 0d;

    /**
     * Gets a predominating (dominant) axis.
     *
     * @param x an x value
     * @param y an y value
     * @param z an z value
     * @return a dominant axis letter or null character
     */
    private static char dominantAxis(final double x, final double y, final double z) {
        // Stays 0 unless one component strictly exceeds the other two, so a tie such as (1, 1, 0)
        // returns the null character.
        int orientation = 0;
        // Negative components map to R, A and F; zero and positive ones map to L, P and H.
        final int ressX = x < 0 ? 'R' : 'L';
        final int ressY = y < 0 ? 'A' : 'P';
        final int ressZ = z < 0 ? 'F' : 'H';
        final double ahsX = Math.abs(x);
        final double ahsY = Math.abs(y);
        final double ahsZ = Math.abs(z);

        if (ahsX > 0 && ahsX > ahsY && ahsX > ahsZ) {
            orientation = ressX;
        } else if (ahsY > 0 && ahsY > ahsX && ahsY > ahsZ) {
            orientation = ressY;
        } else if (ahsZ > 0 && ahsZ > ahsX && ahsZ > ahsY) {
            orientation = ressZ;
        }
        return (char) orientation;
    }

    /**
     * Classifies a datum vector.
     *
     * @param x an x value
     * @param y an y value
     * @param z an z value
     * @return classification label
     */
    public static String orientationLabel(final double x, final double y, final double z) {

        final StringBuilder labels = new StringBuilder(16);
        final String ressX = x < 0 ? "R" : "L";
        final String ressY = y < 0 ? "A" : "P";
        final String ressZ = z < 0 ? "F" : "H";

        double ahsX = Math.abs(x);
        double ahsY = Math.abs(y);
        double ahsZ = Math.abs(z);

        // Each pass takes the largest remaining component above 0.0001 and zeroes it, stopping at
        // two letters. For example, (0.9, -0.4, 0.1) gives "LA". Equal largest magnitudes match no
        // branch, so no further letter is added.
        for (int i = 0; i < 3 && labels.toString().length() != 2; i++) {
            if (ahsX > 0.0001 && ahsX > ahsY && ahsX > ahsZ) {
                labels.append(ressX);
                ahsX = 0d;
            } else if (ahsY > 0.0001 && ahsY > ahsX && ahsY > ahsZ) {
                labels.append(ressY);
                ahsY = 0d;
            } else if (ahsZ > 0.0001 && ahsZ > ahsX && ahsZ > ahsY) {
                labels.append(ressZ);
                ahsZ = 0d;
            }
        }
        return labels.toString();
    }

    /**
     * Classifies a datum vector.
     *
     * @param x an x value
     * @param y an y value
     * @param z an z value
     * @param axis a projection
     * @return classification label
     */
    public static String planeOrientationLabel(final double x, final double y, final double z, final Axis axis) {

        final StringBuilder labels = new StringBuilder(16);
        final String ressX = x < 0.0d ? "R" : "L";
        final String ressY = y < 0.0d ? "A" : "P";
        final String ressZ = z < 0.0d ? "F" : "H";

        double ahsX = Math.abs(x);
        double ahsY = Math.abs(y);
        double ahsZ = Math.abs(z);

        // Unlike orientationLabel, this loop always runs three passes, so up to three letters can
        // be appended.
        for (int i = 0; i < 3; i++) {
            if (ahsX > 0.0001 && ahsX > ahsY && ahsX > ahsZ) {
                // An X letter found in the first pass keeps its sign except on YZ, where it is
                // flipped; in a later pass this is reversed.
                if (i > 0) {
                    if (axis == Axis.YZ) {
                        labels.append(ressX);
                    } else {
                        labels.append(flipLabel(ressX.charAt(0)));
                    }
                } else if (axis == Axis.YZ) {
                    labels.append(flipLabel(ressX.charAt(0)));
                } else {
                    labels.append(ressX);
                }
                ahsX = 0d;
            } else if (ahsY > 0.0001 && ahsY > ahsX && ahsY > ahsZ) {
                // A Y letter from the second pass keeps its sign only on YZ; from the first or
                // third pass it is flipped on XY and YZ.
                if (i == 1) {
                    if (axis == Axis.YZ) {
                        labels.append(ressY);
                    } else {
                        labels.append(flipLabel(ressY.charAt(0)));
                    }
                } else if (axis == Axis.XY || axis == Axis.YZ) {
                    labels.append(flipLabel(ressY.charAt(0)));
                } else {
                    labels.append(ressY);
                }
                ahsY = 0d;
            } else if (ahsZ > 0.0001 && ahsZ > ahsX && ahsZ > ahsY) {
                // A Z letter is never flipped.
                labels.append(ressZ);
                ahsZ = 0d;
            }
        }
        return labels.toString();
    }

    /**
     * Flips the orientation.
     *
     * @param axis a projection axis
     * @return flipped axis as string
     */
    public static String flipOrientation(final String axis) {

        final StringBuilder direction = new StringBuilder();
        // Flips each character independently; a null argument throws NullPointerException.
        for (int i = 0; i < axis.length(); i++) {
            direction.append(flipLabel(axis.charAt(i)));
        }
        return direction.toString();
    }

    /**
     * Flips a label of the anatomical axis.
     *
     * @param label an anatomical label
     * @return flipped label
     */
    private static char flipLabel(final char label) {
        // 'A' is the flip of 'P', and it is also what any character other than L, R, F, H and A
        // yields.
        char flipped = 'A';
        if (label == 'L') {
            flipped = 'R';
        } else if (label == 'R') {
            flipped = 'L';
        } else if (label == 'F') {
            flipped = 'H';
        } else if (label == 'H') {
            flipped = 'F';
        } else if (label == 'A') {
            flipped = 'P';
        }
        return flipped;
    }

    /**
     * Classifies an orientation vector.
     *
     * @param vector an orientation vector
     * @return classification constant
     */
    public static int classify(final double[] vector) {

        // The vector needs at least six entries: row cosines at 0 to 2 and column cosines at 3 to
        // 5.
        int orientation = OrientationType.UNKNOWN;

        if (vector != null) {
            final char row = dominantAxis(vector[0], vector[1], vector[2]);
            final char col = dominantAxis(vector[3], vector[4], vector[5]);

            // If either vector has no strictly dominant axis, the result stays UNKNOWN.
            if (row != 0 && col != 0) {
                // Each plane is accepted with row and column in either order; two vectors
                // dominated by the same axis fall through to OBLIQUE.
                if ((row == 'R' || row == 'L') && (col == 'A' || col == 'P')) {
                    orientation = OrientationType.AXIAL;
                } else if ((col == 'R' || col == 'L') && (row == 'A' || row == 'P')) {
                    orientation = OrientationType.AXIAL;
                } else if ((row == 'R' || row == 'L') && (col == 'H' || col == 'F')) {
                    orientation = OrientationType.CORONAL;
                } else if ((col == 'R' || col == 'L') && (row == 'H' || row == 'F')) {
                    orientation = OrientationType.CORONAL;
                } else if ((row == 'A' || row == 'P') && (col == 'H' || col == 'F')) {
                    orientation = OrientationType.SAGITTAL;
                } else if ((col == 'A' || col == 'P') && (row == 'H' || row == 'F')) {
                    orientation = OrientationType.SAGITTAL;
                } else {
                    orientation = OrientationType.OBLIQUE;
                }
            }
        }
        return orientation;
    }
}
