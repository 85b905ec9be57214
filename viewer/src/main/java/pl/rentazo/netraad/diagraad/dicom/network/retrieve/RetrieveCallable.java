/*
 * Wraps one query so it can be submitted to an executor. call passes the stored connection, query
 * attributes, request keys and level to QueryRetrieveService.query and returns the result as a raw
 * Object. A DicomException from the query propagates out of call to whoever reads the result.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.concurrent.Callable;

import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;

final class RetrieveCallable implements Callable {
    private ConnectionParams connection;
    private QueryAttributes query;
    private RequestKeys keys;
    private RetrieveLevel level;

    public RetrieveCallable(ConnectionParams connectionParams, QueryAttributes queryAttributes, RequestKeys requestKeys, RetrieveLevel level) {
        connection = connectionParams;
        query = queryAttributes;
        keys = requestKeys;
        this.level = level;
    }

    @Override
    public final Object call() throws DicomException {
        return QueryRetrieveService.query(connection, query, keys, level);
    }
}
