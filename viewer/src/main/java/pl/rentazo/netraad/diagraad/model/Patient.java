package pl.rentazo.netraad.diagraad.model;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.comparators.IndexComparator;

/**
 * A root entry of the hierarchical model.
 */
public final class Patient {

    /** The series container. */
    private List<Study> series = new CopyOnWriteArrayList<>();

    /** DICOM tags. */
    private String patientId, patientName, patientBirthDate, patientSex;

    /**
     * Creates a descriptor for the patient.
     *
     * @param image a DICOM image
     */
    public Patient(final DicomImage image) {

        // A null image leaves all tags null.
        load(image);
    }

    public final void load(final DicomImage image) {
        if (image != null) {
            patientId = image.getPatientId();
            patientName = image.getPatientName();
            patientBirthDate = image.getPatientBirthDate();
            patientSex = image.getPatientSex();
        }
    }

    /**
     * Creates a patient entry.
     *
     * @param patientId a patient ID
     * @param patientName a patient name
     * @param patientBirthDate a patient's birth date
     * @param patientSex a patient's sex
     */
    public Patient(
            final String patientId, final String patientName,
            final String patientBirthDate, final String patientSex
            ) {

        super();
        this.patientId = patientId;
        this.patientName = patientName;
        this.patientBirthDate = patientBirthDate;
        this.patientSex = patientSex;
    }

    @Override
    public final String toString() {

        final StringBuilder string = new StringBuilder();

        string.append("Patient: [");
        string.append("PatNam=" + patientName);
        string.append(", PatID=" + patientId);
        string.append(", PatBirDat=" + patientBirthDate);
        string.append(", PatSex=" + patientSex);
        string.append("]");
        for (final Study study : series) {
            string.append(("\n " + study.toString()));
        }
        return string.toString();
    }

    /**
     * Returns the live copy-on-write list, so callers can iterate it while other threads add
     * studies without ConcurrentModificationException.
     */
    public final List<Study> getSeries() {
        return series;
    }

    public final String getPatientId() {
        return patientId;
    }

    public final String getPatientName() {
        return patientName;
    }

    public final String getPatientBirthDate() {
        return patientBirthDate;
    }

    public final String getPatientSex() {
        return patientSex;
    }

    /**
     * Finds series index for given series UID.
     *
     * @return series or NULL if not found
     */
    public final Study findSeries(final String seriesUid) {

        Study serie;

        for (final Study candidate: series) {
            serie = candidate;
            // Every study must have a non-null UID; the first match in insertion order is
            // returned.
            if (serie.getStudyUid().equals(seriesUid)) {
                return serie;
            }
        }
        return null;
    }

    /**
     * Sorts series for a given patient.
     */
    public final List<Study> getSortedSeries() {

        // Sorts a copy, leaving the stored list in insertion order.
        final List<Study> serie = new LinkedList<>(series);

        Collections.sort(serie, new IndexComparator());
        return serie;
    }
}
