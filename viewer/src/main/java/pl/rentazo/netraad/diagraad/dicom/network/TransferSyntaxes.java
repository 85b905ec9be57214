package pl.rentazo.netraad.diagraad.dicom.network;

/**
 * Transfer syntaxes the local SCP accepts, by service.
 */
public final class TransferSyntaxes {
    private static final String IMPLICIT_LE = "1.2.840.10008.1.2";
    private static final String EXPLICIT_LE = "1.2.840.10008.1.2.1";
    private static final String EXPLICIT_BE = "1.2.840.10008.1.2.2";

    public static final String[] VERIFICATION = { IMPLICIT_LE };

    public static final String[] QUERY_RETRIEVE = { EXPLICIT_LE, IMPLICIT_LE };

    // received data sets are written as they come, so compressed ones are taken too
    public static final String[] STORAGE = { EXPLICIT_LE, IMPLICIT_LE, EXPLICIT_BE,
            "1.2.840.10008.1.2.4.50", // JPEG Baseline
            "1.2.840.10008.1.2.4.51", // JPEG Extended
            "1.2.840.10008.1.2.4.57", // JPEG Lossless
            "1.2.840.10008.1.2.4.70", // JPEG Lossless SV1
            "1.2.840.10008.1.2.4.80", // JPEG-LS Lossless
            "1.2.840.10008.1.2.4.81", // JPEG-LS Near Lossless
            "1.2.840.10008.1.2.4.90", // JPEG 2000 Lossless
            "1.2.840.10008.1.2.4.91", // JPEG 2000
            "1.2.840.10008.1.2.5" }; // RLE Lossless

    private TransferSyntaxes() {
    }
}
