/*
 * Folds QueryPredicate objects into one predicate through chained calls, each of which returns the
 * builder. Every new predicate is joined by QueryUtils.combinePredicates, with the accumulated
 * predicate as the left operand, so a.and(b).or(c) nests as (a AND b) OR c.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

public final class PredicateBuilder
{
	private QueryPredicate predicate;

	public PredicateBuilder()
	{
	}

	public final PredicateBuilder and(QueryPredicate queryPredicate)
	{
		// Null arguments are ignored, so optional filters can be passed without checks; the first
		// non-null predicate is stored as given.
		if(queryPredicate != null)
		{
			if(this.predicate == null)
			{
				this.predicate = queryPredicate;
			}
			else
			{
				this.predicate = QueryUtils.combinePredicates(PredicateOperator.AND, this.predicate, queryPredicate);
			}
		}
		return this;
	}

	public final PredicateBuilder or(QueryPredicate queryPredicate)
	{
		if(queryPredicate != null)
		{
			if(this.predicate == null)
			{
				this.predicate = queryPredicate;
			}
			else
			{
				this.predicate = QueryUtils.combinePredicates(PredicateOperator.OR, this.predicate, queryPredicate);
			}
		}
		return this;
	}

	@Override
	public final String toString()
	{
		if(this.predicate != null)
		{
			return this.predicate.getPredicate();
		}
		// Null means no predicate has been added yet.
		return null;
	}

	public final QueryPredicate getPredicate()
	{
		return this.predicate;
	}
}
