package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomObject;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;

/**
 * Series-level query that returns one result per matching series row.
 */
public final class SeriesQuery extends QueryTask {
  /**
   * Constructor.
   *
   * @param query represents a query
   */
  public SeriesQuery(DicomObject query) {
    super(query);
  }

  @Override
  protected final QueryResult runQuery() {

    PredicateBuilder pb = new PredicateBuilder();

    // Study, patient and series filters all go into one predicate, so a series must match every
    // supplied key.
    QueryUtils.addStudyFilters(pb, this.getObject());
    QueryUtils.addPatientFilters(pb, this.getObject());
    QueryUtils.addSeriesFilters(pb, this.getObject());

    Database db = Database.getInstance();
    List<SeriesEntity> rows = db.querySeries(pb.getPredicate());

    List<DicomResult> results = new ArrayList<>();

    // Results keep the row order returned by the database; no rows gives an empty item list.
    for (SeriesEntity row : rows) {
      DicomResult res = new DicomResult(row.toDicomObject());
      results.add(res);
    }

    return new QueryResult(0, results);
  }
}
