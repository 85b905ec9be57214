/*
 * Answers an instance-level query by turning the request keys into one predicate over patient,
 * study, series and instance attributes. It runs that predicate against the database and wraps
 * each matching instance's DICOM object as a DicomResult.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.ArrayList;
import java.util.List;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;

public final class InstanceQuery extends QueryTask
{
	public InstanceQuery(DicomObject keys)
	{
		super(keys);
	}

	@Override
	protected final QueryResult runQuery()
	{
		// Study, patient, series and instance filters are all ANDed into one builder, so every key given
		// narrows the result.
		PredicateBuilder filter = new PredicateBuilder();
		QueryUtils.addStudyFilters(filter, super.getObject());
		QueryUtils.addPatientFilters(filter, this.getObject());
		QueryUtils.addSeriesFilters(filter, this.getObject());
		DicomObject dcmObject = super.getObject();
		// pb and filter name the same builder, so every and() call below extends the single
		// predicate passed to the database.
		PredicateBuilder pb = filter;

		filter.and(QueryUtils.inPredicate(TagNameMap.tagNames.get(Tag.SOPInstanceUID), dcmObject.getStrings(Tag.SOPInstanceUID)));
		pb.and(QueryUtils.inPredicate(TagNameMap.tagNames.get(Tag.SOPClassUID), dcmObject.getStrings(Tag.SOPClassUID)));
		// An absent Instance Number reaches wildcardPredicate as "*".
		pb.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.InstanceNumber), dcmObject.getString(Tag.InstanceNumber,
				"*")));
		pb.and(QueryUtils.dateTimePredicate(TagNameMap.tagNames.get(Tag.ContentDate), TagNameMap.tagNames.get(Tag.ContentTime),
				Tag.ContentDate, Tag.ContentTime, dcmObject));
		pb.and(QueryUtils.dateTimePredicate(TagNameMap.tagNames.get(Tag.AcquisitionDate),
				TagNameMap.tagNames.get(Tag.AcquisitionTime), Tag.AcquisitionDate, Tag.AcquisitionTime, dcmObject));

		// getPredicate is null when no key produced a predicate, because and() skips null
		// arguments.
		List<InstanceEntity> instances = Database.getInstance().queryInstances(filter.getPredicate());
		List<DicomResult> results = new ArrayList<DicomResult>();

		for(InstanceEntity instance : instances)
		{
			results.add(new DicomResult(instance.toDicomObject()));
		}

		return new QueryResult(0, results);
	}
}
