/*
 * Five int constants, 0 to 4, name the image plane classes; the private constructor stops
 * instances from being made.
 */
package pl.rentazo.netraad.diagraad.orientation;

/**
 * Plane classes returned by Orientation.classify.
 */
public final class OrientationType {

    public static final int UNKNOWN = 0;

    public static final int AXIAL = 1;

    public static final int CORONAL = 2;

    public static final int SAGITTAL = 3;

    public static final int OBLIQUE = 4;

    private OrientationType() {
    }
}
