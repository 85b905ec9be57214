/*
 * Wraps one study from either the local archive or a PACS answer behind a single set of getters.
 * Each getter reads the StudyEntity when one was given, and otherwise the StudyInfo. A PACS study
 * gets its SeriesNode list at construction, while local series are added later through addSeries.
 * Because equality uses only the UID, a local copy and a remote copy of the same study compare
 * equal.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.SeriesInfo;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;

/**
 * One study, either from the local archive (StudyEntity) or from a PACS (StudyInfo), with its
 * series. Two nodes are equal when their Study Instance UIDs are.
 */
public final class StudyNode {

    private StudyEntity studyEntity;
    private StudyInfo studyInfo;
    /**
     * For a PACS study this is filled from the StudyInfo series in the constructor; for a local
     * study it starts empty.
     */
    private List<SeriesNode> series = new ArrayList<SeriesNode>();

    public StudyNode(StudyEntity studyEntity) {
        this.studyEntity = studyEntity;
    }

    public StudyNode(StudyInfo studyInfo) {
        this.studyInfo = studyInfo;
        if (studyInfo.getSeries() != null) {
            for (SeriesInfo seriesInfo : studyInfo.getSeries()) {
                series.add(new SeriesNode(seriesInfo));
            }
        }
    }

    public final boolean isLocal() {
        // Only the local constructor sets studyEntity, so this tells the getters which source to
        // read.
        return studyEntity != null;
    }

    public final StudyEntity getStudyEntity() {
        return studyEntity;
    }

    public final StudyInfo getStudyInfo() {
        return studyInfo;
    }

    public final void addSeries(SeriesNode node) {
        series.add(node);
    }

    public final List<SeriesNode> getSeries() {
        return series;
    }

    public final String getPatientId() {
        return isLocal() ? studyEntity.getPatient().getId() : studyInfo.getPatientId();
    }

    public final String getPatientName() {
        return isLocal() ? studyEntity.getPatient().getName() : studyInfo.getPatientName();
    }

    public final String getPatientBirthDate() {
        return isLocal() ? studyEntity.getPatient().getBirthDate() : studyInfo.getBirthDate();
    }

    public final String getAccessionNumber() {
        return isLocal() ? studyEntity.getAccessionNo() : studyInfo.getAccessionNo();
    }

    public final String getStudyDescription() {
        return isLocal() ? studyEntity.getStudyDesc() : studyInfo.getStudyDescription();
    }

    public final String getStudyDate() {
        return isLocal() ? studyEntity.getStudyDate() : studyInfo.getStudyDate();
    }

    public final String getModalities() {
        return isLocal() ? studyEntity.getModsInStudy() : studyInfo.getModalities();
    }

    public final String getStudyUid() {
        return isLocal() ? studyEntity.getStudyIuid() : studyInfo.getStudyUid();
    }

    @Override
    public final boolean equals(Object other) {
        // String.valueOf turns a null UID into the text null, so two nodes without a UID compare
        // equal instead of throwing.
        return other instanceof StudyNode && String.valueOf(getStudyUid()).equals(((StudyNode) other).getStudyUid());
    }

    @Override
    public final int hashCode() {
        return String.valueOf(getStudyUid()).hashCode();
    }
}
