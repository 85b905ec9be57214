/*
 * Words that combinePredicates places between two predicate texts, written by constant name.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

public enum PredicateOperator {
	AND, OR;
}
