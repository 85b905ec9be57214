// Stand-in for dcm4che2 UID: the UIDs the project names (PS3.6 Annex A).
package org.dcm4che2.data;

/**
 * Holds only the handful of UIDs this project names; the dcm4che2 UID class defines constants for
 * many more.
 */
public final class UID {

    public static final String VerificationSOPClass = "1.2.840.10008.1.1";
    public static final String ImplicitVRLittleEndian = "1.2.840.10008.1.2";
    public static final String ExplicitVRLittleEndian = "1.2.840.10008.1.2.1";
    public static final String DeflatedExplicitVRLittleEndian = "1.2.840.10008.1.2.1.99";
    public static final String ExplicitVRBigEndian = "1.2.840.10008.1.2.2";
    public static final String BasicFilmSessionSOPClass = "1.2.840.10008.5.1.1.1";
    public static final String BasicFilmBoxSOPClass = "1.2.840.10008.5.1.1.2";
    public static final String BasicGrayscaleImageBoxSOPClass = "1.2.840.10008.5.1.1.4";
    public static final String BasicGrayscalePrintManagementMetaSOPClass = "1.2.840.10008.5.1.1.9";

    private UID() {
    }
}
