package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

/**
 * Query/Retrieve level with the value sent in (0008,0052) Query/Retrieve Level.
 */
public enum RetrieveLevel {

    PATIENT("PATIENT"),
    STUDY("STUDY"),
    SERIES("SERIES"),
    IMAGE("IMAGE");

    private final String code;

    private RetrieveLevel(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
