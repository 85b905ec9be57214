/*
 * Lists the storage SOP classes handled during retrieval and pairs each one with the transfer
 * syntaxes offered for it. Most UIDs, and both syntax lists, are constants from RetrieveClient;
 * the rest are written out here. Each constant uses either TS_DEFAULT or TS_COMPRESSED, so
 * changing one of those arrays changes every class that shares it.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

enum StorageSopClass {

    CR(RetrieveClient.SOP_CR, RetrieveClient.TS_DEFAULT),
    CT(RetrieveClient.SOP_CT, RetrieveClient.TS_DEFAULT),
    DX(RetrieveClient.SOP_DX, RetrieveClient.TS_DEFAULT),
    ECG(RetrieveClient.SOP_ECG, RetrieveClient.TS_COMPRESSED),
    ES("1.2.840.10008.5.1.4.1.1.7", RetrieveClient.TS_DEFAULT),
    HD("1.2.840.10008.5.1.4.1.1.9.2.1", RetrieveClient.TS_DEFAULT),
    IO(RetrieveClient.SOP_IO, RetrieveClient.TS_DEFAULT),
    KO("1.2.840.10008.5.1.4.1.1.88.59", RetrieveClient.TS_COMPRESSED), // Key Object Selection Document
    MG(RetrieveClient.SOP_MG, RetrieveClient.TS_DEFAULT),
    MR(RetrieveClient.SOP_MR, RetrieveClient.TS_DEFAULT),
    NM(RetrieveClient.SOP_NM, RetrieveClient.TS_DEFAULT),
    OT(RetrieveClient.SOP_OT, RetrieveClient.TS_DEFAULT),
    PDF("1.2.840.10008.5.1.4.1.1.104.1", RetrieveClient.TS_COMPRESSED), // Encapsulated PDF Storage
    PR("1.2.840.10008.5.1.4.1.1.11.1", RetrieveClient.TS_COMPRESSED), // GrayscaleSoftcopyPresentationStateStorage
    PT(RetrieveClient.SOP_PT, RetrieveClient.TS_DEFAULT),
    PX(RetrieveClient.SOP_PX, RetrieveClient.TS_DEFAULT),
    REG("1.2.840.10008.5.1.4.1.1.66.1", RetrieveClient.TS_COMPRESSED),
    RF(RetrieveClient.SOP_RF, RetrieveClient.TS_DEFAULT),
    RTDOSE("1.2.840.10008.5.1.4.1.1.481.2", RetrieveClient.TS_COMPRESSED), // RTDose
    RTIMAGE("1.2.840.10008.5.1.4.1.1.481.1", RetrieveClient.TS_DEFAULT), // RT Image
    RTPLAN("1.2.840.10008.5.1.4.1.1.481.5", RetrieveClient.TS_COMPRESSED), // RT Plan
    RTSTRUCT("1.2.840.10008.5.1.4.1.1.481.3", RetrieveClient.TS_COMPRESSED), // RT Structure Set
    SC(RetrieveClient.SOP_SC, RetrieveClient.TS_DEFAULT),
    SEG("1.2.840.10008.5.1.4.1.1.66.4", RetrieveClient.TS_COMPRESSED), // Segmentation
    SR(RetrieveClient.SOP_SR, RetrieveClient.TS_COMPRESSED),
    US(RetrieveClient.SOP_US, RetrieveClient.TS_DEFAULT),
    XA(RetrieveClient.SOP_XA, RetrieveClient.TS_DEFAULT);

    /**
     * The array form lets one constant cover several SOP class UIDs; each constant here holds
     * exactly one.
     */
    private final String[] sopClassUids;
    private final String[] transferSyntaxUids;

    private StorageSopClass(String sopClassUId, String[] transferSyntaxUids) {
        // Wraps the single UID in a one-element array, so both constructors give the same shape.
        this.sopClassUids = new String[]{sopClassUId};
        this.transferSyntaxUids = transferSyntaxUids;
    }

    private StorageSopClass(String[] sopClassUIds, String[] transferSyntaxUids) {
        this.sopClassUids = sopClassUIds;
        this.transferSyntaxUids = transferSyntaxUids;
    }

    /**
     * Both getters return the stored arrays themselves, which all callers share, so callers should
     * not write into them.
     */
    public final String[] getSopClassUids() {
        return this.sopClassUids;
    }

    public final String[] getTransferSyntaxUids() {
        return this.transferSyntaxUids;
    }
}
