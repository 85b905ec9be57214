/*
 * Callable that searches the local study database: it builds a PredicateBuilder with one AND-ed
 * wildcard predicate on the tag name TagNameMap holds for 0x00100020, matched against the search
 * value, and returns Database's queryStudies result for it.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.concurrent.Callable;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.PredicateBuilder;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.TagNameMap;

final class DatabaseQueryTask implements Callable {
    private String searchValue;

    public DatabaseQueryTask(StudyManagerFrame frame, String searchValue) {
        this.searchValue = searchValue;
    }

    public final Object call() {
        PredicateBuilder predicateBuilder;
        (predicateBuilder = new PredicateBuilder()).and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(0x00100020), searchValue));

        return Database.getInstance().queryStudies(predicateBuilder.getPredicate());
    }
}
