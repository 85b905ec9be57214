package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

/**
 * SQL condition on the patient, study, series and instance columns, put after WHERE by the mapper.
 */
public final class QueryPredicate {
	private String predicate;

	public QueryPredicate(String predicate) {
		this.predicate = predicate;
	}

	public final String getPredicate() {
		return predicate;
	}
}
