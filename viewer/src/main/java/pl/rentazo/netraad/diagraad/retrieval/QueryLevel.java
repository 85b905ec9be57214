/*
 * Tells dispatchStudies how to form per-study download ids.
 */
package pl.rentazo.netraad.diagraad.retrieval;

public enum QueryLevel {

    PATIENT_ID_LEVEL,
    STUDY_ID_LEVEL,
    STUDY_INS_UID_LEVEL,
    SERIES_INS_UID_LEVEL
}
