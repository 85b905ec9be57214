package pl.rentazo.netraad.diagraad.dicom.network;

/**
 * SOP classes served by the local SCP.
 */
public final class ScpSopClasses {

    public static final String[] STORAGE_SOP_CLASSES = {
            "1.2.840.10008.5.1.4.1.1.1", // CR
            "1.2.840.10008.5.1.4.1.1.1.1", // DX for presentation
            "1.2.840.10008.5.1.4.1.1.1.1.1", // DX for processing
            "1.2.840.10008.5.1.4.1.1.1.2", // MG for presentation
            "1.2.840.10008.5.1.4.1.1.1.2.1", // MG for processing
            "1.2.840.10008.5.1.4.1.1.1.3", // IO for presentation
            "1.2.840.10008.5.1.4.1.1.1.3.1", // IO for processing
            "1.2.840.10008.5.1.4.1.1.2", // CT
            "1.2.840.10008.5.1.4.1.1.2.1", // Enhanced CT
            "1.2.840.10008.5.1.4.1.1.3.1", // US multi-frame
            "1.2.840.10008.5.1.4.1.1.4", // MR
            "1.2.840.10008.5.1.4.1.1.4.1", // Enhanced MR
            "1.2.840.10008.5.1.4.1.1.6.1", // US
            "1.2.840.10008.5.1.4.1.1.7", // Secondary Capture
            "1.2.840.10008.5.1.4.1.1.7.1", // Multi-frame SC single bit
            "1.2.840.10008.5.1.4.1.1.7.2", // Multi-frame SC grayscale byte
            "1.2.840.10008.5.1.4.1.1.7.3", // Multi-frame SC grayscale word
            "1.2.840.10008.5.1.4.1.1.7.4", // Multi-frame SC true color
            "1.2.840.10008.5.1.4.1.1.9.1.1", // 12-lead ECG
            "1.2.840.10008.5.1.4.1.1.9.1.2", // General ECG
            "1.2.840.10008.5.1.4.1.1.9.2.1", // Hemodynamic waveform
            "1.2.840.10008.5.1.4.1.1.11.1", // Grayscale softcopy presentation state
            "1.2.840.10008.5.1.4.1.1.12.1", // XA
            "1.2.840.10008.5.1.4.1.1.12.2", // RF
            "1.2.840.10008.5.1.4.1.1.13.1.3", // Breast tomosynthesis
            "1.2.840.10008.5.1.4.1.1.20", // NM
            "1.2.840.10008.5.1.4.1.1.66.1", // Registration
            "1.2.840.10008.5.1.4.1.1.66.4", // Segmentation
            "1.2.840.10008.5.1.4.1.1.77.1.1", // VL endoscopic
            "1.2.840.10008.5.1.4.1.1.77.1.4", // VL photographic
            "1.2.840.10008.5.1.4.1.1.88.11", // Basic text SR
            "1.2.840.10008.5.1.4.1.1.88.22", // Enhanced SR
            "1.2.840.10008.5.1.4.1.1.88.33", // Comprehensive SR
            "1.2.840.10008.5.1.4.1.1.88.59", // Key object selection
            "1.2.840.10008.5.1.4.1.1.104.1", // Encapsulated PDF
            "1.2.840.10008.5.1.4.1.1.128", // PET
            "1.2.840.10008.5.1.4.1.1.481.1", // RT image
            "1.2.840.10008.5.1.4.1.1.481.2", // RT dose
            "1.2.840.10008.5.1.4.1.1.481.3", // RT structure set
            "1.2.840.10008.5.1.4.1.1.481.5" }; // RT plan

    public static final String[] FIND_SOP_CLASSES = {
            "1.2.840.10008.5.1.4.1.2.1.1", // Patient Root
            "1.2.840.10008.5.1.4.1.2.2.1", // Study Root
            "1.2.840.10008.5.1.4.1.2.3.1" }; // Patient/Study Only

    public static final String[] MOVE_SOP_CLASSES = {
            "1.2.840.10008.5.1.4.1.2.1.2",
            "1.2.840.10008.5.1.4.1.2.2.2",
            "1.2.840.10008.5.1.4.1.2.3.2" };

    private ScpSopClasses() {
    }
}
