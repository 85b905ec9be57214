/*
 * Answers a study-level query. Patient and study filters taken from the request object go into one
 * fresh predicate, so a study must satisfy every supplied key. The database returns matching
 * studies, and each is converted to a DicomResult. The returned status is 0 for every run, whether
 * or not any rows match.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomObject;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;

public final class StudyQuery extends QueryTask {
  /**
   * Constructor.
   *
   * @param query represents a query
   */
  public StudyQuery(DicomObject query) {
    super(query);
  }

  @Override
  protected final QueryResult runQuery() {
    PredicateBuilder pb = new PredicateBuilder();

    QueryUtils.addStudyFilters(pb, this.getObject());
    QueryUtils.addPatientFilters(pb, this.getObject());

    Database db = Database.getInstance();
    List<StudyEntity> rows = db.queryStudies(pb.getPredicate());

    List<DicomResult> results = new ArrayList<>();

    // An empty row list yields an empty, non-null items list.
    for (StudyEntity row : rows) {
      DicomResult res = new DicomResult(row.toDicomObject());
      results.add(res);
    }

    return new QueryResult(0, results);
  }
}
