package pl.rentazo.netraad.diagraad.dicom.network;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryKeyTemplates;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;

/**
 * Query/Retrieve Level (0008,0052) of a C-FIND or C-MOVE identifier; the names are the DICOM values.
 */
public enum QueryLevel {
    PATIENT(QueryKeyTemplates.patientKeys, QueryKeyTemplates.patientOnlyKeys),
    STUDY(QueryKeyTemplates.studyKeys, QueryKeyTemplates.patientStudyKeys),
    SERIES(QueryKeyTemplates.seriesKeys, QueryKeyTemplates.patientSeriesKeys),
    IMAGE(QueryKeyTemplates.instanceKeys, QueryKeyTemplates.patientInstanceKeys);

    // unique key of each level, in level order
    private static final int[] UNIQUE_KEYS = { Tag.PatientID, Tag.StudyInstanceUID, Tag.SeriesInstanceUID, Tag.SOPInstanceUID };

    private final DicomObject findAttributeFilter;
    private final DicomObject moveAttributeFilter;

    private QueryLevel(DicomObject findAttributeFilter, DicomObject moveAttributeFilter) {
        this.findAttributeFilter = findAttributeFilter;
        this.moveAttributeFilter = moveAttributeFilter;
    }

    public static QueryLevel readFrom(DicomObject keys) throws DicomException {
        String value = keys.getString(0x00080052);
        try {
            return valueOf(value.trim());
        } catch (RuntimeException e) {
            throw new DicomException("Invalid Query/Retrieve Level: " + value, 0xA900);
        }
    }

    public final boolean containsFindSopClass(String cuid) {
        return supports(cuid, ScpSopClasses.FIND_SOP_CLASSES);
    }

    public final boolean containsMoveSopClass(String cuid) {
        return supports(cuid, ScpSopClasses.MOVE_SOP_CLASSES);
    }

    // classes: patient root, study root, patient/study only
    private boolean supports(String cuid, String[] classes) {
        if (classes[0].equals(cuid)) {
            return true;
        }
        if (classes[1].equals(cuid)) {
            return this != PATIENT;
        }
        return classes[2].equals(cuid) && (this == PATIENT || this == STUDY);
    }

    /**
     * Hierarchical search: each level above this one must be given by a single value of its unique
     * key. The study root has no patient level.
     */
    public final boolean verifyFindRequest(String cuid, DicomObject keys) {
        int first = ScpSopClasses.FIND_SOP_CLASSES[1].equals(cuid) ? 1 : 0;
        for (int i = first; i < ordinal(); i++) {
            if (!QueryUtils.isSpecificValue(keys.get(UNIQUE_KEYS[i]))) {
                return false;
            }
        }
        return true;
    }

    public final DicomObject getFindAttributeFilter() {
        return findAttributeFilter;
    }

    public final DicomObject getMoveAttributeFilter() {
        return moveAttributeFilter;
    }
}
