package pl.rentazo.netraad.diagraad.model;

import pl.rentazo.netraad.diagraad.xml.StudyXml;

/**
 * Matches patients against the patient data of a study XML.
 */
public final class StudyMatcher {

    private String patientId = "", firstName = "", lastName = "", birthDate = "", sex = "", accessionNumber = "";

    /**
     * Creates a new patient matcher.
     *
     * @param xml a study XML
     */
    public StudyMatcher(final StudyXml xml) {
        this.patientId = xml.getRispatextid();
        this.firstName = xml.getRispatfirstname();
        this.lastName = xml.getRispatlastname();
        this.birthDate = xml.getRispatdateob();
        this.sex = xml.getRispatsex();
        this.accessionNumber = xml.getAccnum();
    }

    public final boolean matches(final Patient patient) {

        // All checks must pass. Both the XML ID and the DICOM ID are upper-cased and trimmed.
        if (!patientId.toUpperCase().trim().equals(patient.getPatientId().toUpperCase().trim())) {
            return false;
        }

        // The DICOM name (Family^Given) with each ^ standing for any one character, looked for in
        // the XML last and first name.
        final String patientName = patient.getPatientName().replaceAll("\\^", ".");
        final String nameExpr = ".*(" + patientName + ").*";
        final String name = this.lastName + " " + this.firstName;
        if (!name.matches(nameExpr)) {
            return false;
        }

        // birthDate needs at least 10 characters or substring throws. For example,
        // 1980-05-17T00:00 becomes 19800517, which is compared as an integer with the DICOM date.
        final String bd = this.birthDate.substring(0, 10).replaceAll("-", "");

        try {
            final int patBD = Integer.valueOf(bd).intValue();
            final int dcmBD = Integer.valueOf(patient.getPatientBirthDate()).intValue();

            if (patBD != dcmBD) {
                return false;
            }
        } catch (NumberFormatException e) {
            // A non-numeric date on either side counts as no match.
            return false;
        }

        // Sex is compared ignoring case; a null DICOM sex throws NullPointerException.
        if (!this.sex.equalsIgnoreCase(patient.getPatientSex().toUpperCase())) {
            return false;
        }

        return true;
    }

    public final String getBirthDateKey() {
        return this.birthDate.substring(0, 10).replaceAll("-", "");
    }

    public final String getPatientId() {
        return patientId;
    }

    public final String getPatientName() {
        return firstName + " " + lastName;
    }

    public final String getAccessionNumber() {
        return accessionNumber;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final String getLastName() {
        return lastName;
    }

    public final String getSex() {
        return sex;
    }
}
