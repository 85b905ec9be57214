/*
 * Sorts DicomImage objects by image position, parsing the first three position strings as doubles
 * and comparing x, then y, then z; a later coordinate is parsed and compared only when all earlier
 * ones tie.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.util.Comparator;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;

/**
 * Orders images by their position coordinates: first x, then y, then z.
 */
final class CoordinateComparator implements Comparator<DicomImage> {

    @Override
    public int compare(DicomImage obj1, DicomImage obj2) {

        final String[] coords1 = obj1.getImagePosition();
        final String[] coords2 = obj2.getImagePosition();

        final double x1 = Double.parseDouble(coords1[0]);
        final double x2 = Double.parseDouble(coords2[0]);

        // Plain < and > comparisons make a NaN coordinate tie with anything, so the next
        // coordinate decides.
        if (x1 < x2) {
            return -1;
        }
        if (x1 > x2) {
            return 1;
        }

        final double y1 = Double.parseDouble(coords1[1]);
        final double y2 = Double.parseDouble(coords2[1]);

        if (y1 < y2) {
            return -1;
        }
        if (y1 > y2) {
            return 1;
        }

        final double z1 = Double.parseDouble(coords1[2]);
        final double z2 = Double.parseDouble(coords2[2]);

        if (z1 < z2) {
            return -1;
        }
        if (z1 > z2) {
            return 1;
        }

        // Example: positions (1, 2, 3) and (1, 2, 5) tie on x and y, so z decides and the result
        // is -1; only fully equal positions reach this line.
        return 0;

    }

}
