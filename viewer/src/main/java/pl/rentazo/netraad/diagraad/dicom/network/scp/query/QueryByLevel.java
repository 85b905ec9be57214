/*
 * Looks up stored instances for one query level, using the UID attributes of that level and of
 * every level above it, plus the patient ID. The combined predicate goes to the database in a
 * single call.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import static pl.rentazo.netraad.diagraad.dicom.network.scp.query.TagNameMap.tagNames;

import java.util.List;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.dicom.network.QueryLevel;

public final class QueryByLevel extends QueryTask {
	private QueryLevel level;

	public QueryByLevel(QueryLevel level, DicomObject dicomObject) {
		super(dicomObject);
		this.level = level;
	}

	@Override
	protected final QueryResult runQuery() {
		final PredicateBuilder filters = new PredicateBuilder();

		// Each level also applies the filters of all levels above it
		switch (level) {
		// None of the cases before PATIENT ends with break, so, for example, SERIES adds the
		// series UID, study UID and patient ID filters, and IMAGE adds four.
		case IMAGE:
			// When the UID attribute is absent, getStrings yields null, which inPredicate turns
			// into no condition; several UIDs become an IN list.
			filters.and(QueryUtils.inPredicate(tagNames.get(Tag.SOPInstanceUID),
					getObject().getStrings(Tag.SOPInstanceUID)));
		case SERIES:
			filters.and(QueryUtils.inPredicate(tagNames.get(Tag.SeriesInstanceUID),
					getObject().getStrings(Tag.SeriesInstanceUID)));
		case STUDY:
			filters.and(QueryUtils.inPredicate(tagNames.get(Tag.StudyInstanceUID),
					getObject().getStrings(Tag.StudyInstanceUID)));
		case PATIENT:
			// A missing patient ID defaults to "*", and wildcardPredicate then adds no condition.
			filters.and(QueryUtils.wildcardPredicate(tagNames.get(Tag.PatientID),
					getObject().getString(Tag.PatientID, "*")));
			break;
		default:
			break;
		}

		// The list comes back untyped and is handed to QueryResult unchanged.
		List findings = Database.getInstance().queryMoveInstances2(filters.getPredicate());
		return new QueryResult(findings);
	}
}
