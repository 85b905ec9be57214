package pl.rentazo.netraad.diagraad.db;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.db.model.PatientSearchCriteria;
import pl.rentazo.netraad.diagraad.dicom.StoreContext;

/**
 * Class used to create the patient search criteria based on values stored in
 * the DICOM object.
 */
public class PatientSearchCriteriaBuilder {

    /**
     * Constructs the new PatientSearchCriteriaBuilder.
     */
    public PatientSearchCriteriaBuilder() {
        new PatientSearchCriteria();
    }

    /**
     * Creates the search condition for patient search action based on data from
     * the {@link DicomObject}.
     * 
     * @param sc
     *            the StoreContext holding the {@link DicomObject} that contains
     *            DICOM data elements
     * @return the patient search criteria
     */
    public static PatientSearchCriteria createCriteria(StoreContext sc) {
        // Each absent attribute becomes "%", the SQL LIKE wildcard, so it does not narrow the
        // match. A DICOM object carrying none of these attributes matches any stored patient, and
        // Database then takes the first one.
        PatientSearchCriteria crit = new PatientSearchCriteria();
        DicomObject data = sc.getDicomObject();
        crit.setId(data.getString(Tag.PatientID, "%"));
        crit.setName(data.getString(Tag.PatientName, "%"));
        crit.setBirthDate(data.getString(Tag.PatientBirthDate, "%"));
        crit.setSex(data.getString(Tag.PatientSex, "%"));
        return crit;
    }

}
