/*
 * Runs a patient-level lookup: the request's patient attributes become one combined predicate, the
 * database returns matching patient records, and each record is converted to a DicomObject and
 * wrapped in a DicomResult.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomObject;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.PatientEntity;

public final class PatientQuery extends QueryTask {
	public PatientQuery(DicomObject dicomObject) {
		super(dicomObject);
	}

	@Override
	protected final QueryResult runQuery() {
		final PredicateBuilder filters = new PredicateBuilder();
		QueryUtils.addPatientFilters(filters, getObject());

		final List<PatientEntity> findings = Database.getInstance().queryPatients(filters.getPredicate());
		final List<DicomResult> results = new ArrayList<>();
		for (PatientEntity item : findings) {
			// Results keep the order in which the database returned the entities.
			results.add(new DicomResult(item.toDicomObject()));
		}

		return new QueryResult(0, results);
	}
}
