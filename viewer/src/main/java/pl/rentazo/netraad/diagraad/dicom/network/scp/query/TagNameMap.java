/*
 * Maps DICOM tag numbers to "level.column" strings for four levels: patient, study, series and
 * instance. The prefix of each value names the level the attribute belongs to, so a lookup tells
 * both which column holds a tag and at which level it sits. Entries are added once in the static
 * initializer.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.HashMap;
import java.util.Map;

import org.dcm4che2.data.Tag;

public final class TagNameMap {
  /**
   * Keys are dcm4che Tag int constants; get returns null for any tag not put below. The map is
   * public and mutable, so an entry added elsewhere changes lookups for every user.
   */
  public static final Map<Integer, String> tagNames = new HashMap<Integer, String>();

  static {
    // Patient level attributes
    tagNames.put(Tag.PatientID, "patient.pat_id");
    tagNames.put(Tag.PatientName, "patient.pat_name");
    tagNames.put(Tag.PatientBirthDate, "patient.pat_birthdate");
    tagNames.put(Tag.PatientSex, "patient.pat_sex");

    // Study level attributes
    tagNames.put(Tag.AccessionNumber, "study.accession_no");
    // ModalitiesInStudy is a study column, while Modality further down is a series column, so the
    // two tags resolve to different levels.
    tagNames.put(Tag.ModalitiesInStudy, "study.mods_in_study");
    tagNames.put(Tag.ReferringPhysicianName, "study.ref_phys_name");
    tagNames.put(Tag.StudyDate, "study.study_date");
    tagNames.put(Tag.StudyDescription, "study.study_desc");
    tagNames.put(Tag.StudyID, "study.study_id");
    tagNames.put(Tag.StudyInstanceUID, "study.study_iuid");
    tagNames.put(Tag.StudyTime, "study.study_time");

    // Series level attributes
    tagNames.put(Tag.SeriesInstanceUID, "series.series_iuid");
    tagNames.put(Tag.SeriesDescription, "series.series_desc");
    tagNames.put(Tag.SeriesNumber, "series.series_no");
    tagNames.put(Tag.SeriesDate, "series.series_date");
    tagNames.put(Tag.SeriesTime, "series.series_time");
    tagNames.put(Tag.Modality, "series.modality");
    tagNames.put(Tag.StationName, "series.station_name");
    tagNames.put(Tag.BodyPartExamined, "series.body_part");
    tagNames.put(Tag.Laterality, "series.laterality");
    tagNames.put(Tag.PerformingPhysicianName, "series.perf_phys_name");

    // Instance level attributes
    tagNames.put(Tag.InstanceNumber, "instance.inst_no");
    // Instance level keeps acquisition and content date and time as four separate columns; none of
    // them is shared with the series date or time.
    tagNames.put(Tag.SOPClassUID, "instance.sop_cuid");
    tagNames.put(Tag.SOPInstanceUID, "instance.sop_iuid");
    tagNames.put(Tag.AcquisitionDate, "instance.acquisition_date");
    tagNames.put(Tag.AcquisitionTime, "instance.acquisition_time");
    tagNames.put(Tag.ContentDate, "instance.content_date");
    tagNames.put(Tag.ContentTime, "instance.content_time");
  }
}
