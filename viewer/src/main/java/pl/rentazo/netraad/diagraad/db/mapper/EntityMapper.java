/*
 * Declares the MyBatis statements over the patient, study, series and instance tables. Each kind
 * of record has insert and update statements and instance-counter updates. Studies, series and
 * instances can be looked up by UID. Queries at the four query/retrieve levels and the move lookup
 * are driven by a QueryPredicate, and further statements list and delete studies and delete
 * patients.
 */
package pl.rentazo.netraad.diagraad.db.mapper;

import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.PatientEntity;
import pl.rentazo.netraad.diagraad.db.model.PatientSearchCriteria;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryPredicate;

/**
 * MyBatis mapper of the archive tables; the SQL is in EntityMapper.xml next to this class.
 */
public interface EntityMapper {

    List<PatientEntity> selectPatients(PatientSearchCriteria criteria);

    /**
     * The int returned by the insert, update and delete methods is the affected row count MyBatis
     * reports for the statement.
     */
    int insertPatient(PatientEntity patient);

    int insertStudy(StudyEntity study);

    int insertSeries(SeriesEntity series);

    int insertInstance(InstanceEntity instance);

    int updatePatient(PatientEntity patient);

    int updateStudy(StudyEntity study);

    int updateSeries(SeriesEntity series);

    int updateInstance(InstanceEntity instance);

    /**
     * Each of these three statements writes the instance counter of its entity; PatientEntity
     * keeps it in numInstances.
     */
    int updatePatientNumInstances(PatientEntity patient);

    int updateStudyNumInstances(StudyEntity study);

    int updateSeriesNumInstances(SeriesEntity series);

    int updateStudyReadTime(StudyEntity study);

    /**
     * Each of these three lookups returns a single entity, or null from MyBatis when no row
     * matches the UID.
     */
    StudyEntity findStudyByInstanceUid(String studyIuid);

    SeriesEntity findSeriesByInstanceUid(String seriesIuid);

    InstanceEntity findInstanceBySopInstanceUid(String sopIuid);

    List<PatientEntity> queryAtPatientLevel(QueryPredicate predicate);

    List<StudyEntity> queryAtStudyLevel(QueryPredicate predicate);

    List<SeriesEntity> queryAtSeriesLevel(QueryPredicate predicate);

    List<InstanceEntity> queryAtImageLevel(QueryPredicate predicate);

    List<InstanceEntity> queryMoveInstances(QueryPredicate predicate);

    List<StudyEntity> studiesToDelete();

    List<InstanceEntity> studyInstances(StudyEntity study);

    int deleteStudy(StudyEntity study);

    int deletePatient(PatientEntity patient);

    /**
     * This is a select result, a count of the patient's studies, unlike the other int methods,
     * which report affected rows.
     */
    int getNumberOfPatientsStudies(PatientEntity patient);
}
