/*
 * Model of one study: it holds its patient, the study-level attributes copied from a DicomImage,
 * and a synchronized list of Series that StudyManager fills. Lookups walk that list by UID, and
 * getSeries may reorder it in place before returning it, so callers see and change the live list.
 */
package pl.rentazo.netraad.diagraad.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.comparators.DateTimeComparator;
import pl.rentazo.netraad.diagraad.comparators.SeriesPositionComparator;

public final class Study {
    private Patient patient;
    /**
     * Synchronized wrapper; StudyManager appends to it through getSeries().
     */
    private List<Series> series = Collections.synchronizedList(new ArrayList<Series>());

    private String studyUid;
    private String accessionNumber;
    private String studyId;
    private String date;
    private String time;
    private String description;


    /**
     * Loads attributes from the given file; a null file leaves them all null.
     */
    public Study(DicomImage file, Patient patient) {
        this.patient = patient;
        load(file);
    }

    /**
     * Leaves every field null until load or the setters are called.
     */
    public Study() {

    }

    /**
     * studyId receives the file's getInstitution() value, and StudyManager.removeStudy compares
     * against it; a null file leaves all fields untouched.
     */
    public final void load(DicomImage file) {
        if (file != null) {
            studyUid = file.getStudyUid();
            accessionNumber = file.getAccessionNumber();
            studyId = file.getInstitution();
            date = file.getStudyDate();
            time = file.getStudyTime();
            description = file.getStudyDescription();
        }
    }

    /**
     * Linear scan by exact series UID, so a multi-frame series only matches its suffixed UID. A
     * null uid returns null without scanning.
     */
    public final Series findSeries(String uid) {
        if (uid != null) {
            Series serie;
            for (ListIterator<Series> series = this.series.listIterator(); series.hasNext();) {
                serie = series.next();
                if (uid.equals(serie.getSeriesUid())) {
                    return serie;
                }
            }
        }

        return null;
    }

    @Override
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("Study: [");
        buf.append("StuInsUID=").append(studyUid);
        buf.append(", AccNum=").append(accessionNumber);
        buf.append(", StuId=").append(studyId);
        buf.append(", StuDat=").append(date);
        buf.append(", StuTim=").append(time);
        buf.append(", StuDes=").append(description);
        buf.append("]");

        for (Series serie : series) {
            buf.append("\n  ").append(serie.toString());
        }

        return buf.toString();
    }

    /**
     * Returns the series of this study.
     * For a study of four series whose first series has the MG modality the series are first sorted
     * according to their position in the grid.
     */
    public final List<Series> getSeries() {
        // Sorting happens in place on the shared list, so later readers see the grid order too.
        // The MG check looks at whichever series is first before sorting; with any other count,
        // three MG series for example, the order stays as added.
        if(series.size()==4 && "MG".equalsIgnoreCase(series.get(0).getModality())){
            Collections.sort(series, new SeriesPositionComparator());
        }

        return series;
    }

    /**
     * Returns a copy of the series sorted by their date and time.
     */
    public final List<Series> getSortedSeries() {
        // Sorts a copy, so the stored order is untouched.
        List<Series> sorted = new LinkedList<Series>(series);
        Collections.sort(sorted, new DateTimeComparator());
        return sorted;
    }

    /**
     * Returns study unique identifier
     */
    public final String getStudyUid() {
        return studyUid;
    }

    public final void setStudyUid(String studyUid) {
        this.studyUid = studyUid;
    }

    public final String getAccessionNumber() {
        return accessionNumber;
    }

    public final void setAccessionNumber(String accNumber) {
        this.accessionNumber = accNumber;
    }

    public final String getStudyId() {
        return studyId;
    }

    public final void setStudyId(String studyId) {
        this.studyId = studyId;
    }

    public final String getDate() {
        return date;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String studyDescription) {
        this.description = studyDescription;
    }

    public final Patient getPatient() {
        return patient;
    }

    public final void setPatient(Patient patient) {
        this.patient = patient;
    }

    /**
     * Example: series with modalities CT, CT, SR give the two entries CT and SR joined by a comma,
     * in HashSet order, which is not fixed. An empty study gives an empty string.
     */
    public final String getModalities() {
        Set<String> modalities = new HashSet<String>();
        StringBuffer buf = new StringBuffer();

        for (Series series : series) {
            modalities.add(series.getModality());
        }
        for (String modality : modalities) {
            if (buf.length() > 0) {
                buf.append(",");
            }
            buf.append(modality);
        }
        return buf.toString();
    }

    /**
     * True as soon as one series has at least one image; StudyManager uses the negation to decide
     * whether a study counts as newly shown.
     */
    public final boolean hasAnySeriesImages() {
        Series series;

        for (Iterator<Series> serIter = this.series.iterator(); serIter.hasNext();) {
            series = serIter.next();
            if(series.hasImages()) return true;
        }

        return false;
    }
}
