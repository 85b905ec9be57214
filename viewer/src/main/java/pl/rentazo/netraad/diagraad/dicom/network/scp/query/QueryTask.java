/*
 * Base for query jobs that each hold one request DicomObject. Subclasses implement runQuery, and
 * call exposes it as a Callable. runSync runs the job on the calling thread through a FutureTask.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.dcm4che2.data.DicomObject;

public abstract class QueryTask implements Callable {
	private DicomObject object;

	public QueryTask(DicomObject dicomObject) {
		object = dicomObject;
	}

	public final QueryResult runSync() throws InterruptedException, ExecutionException {
		FutureTask<QueryResult> task = new FutureTask<>(this);
		task.run();
		// get rethrows any exception from runQuery wrapped in an ExecutionException.
		return task.get();
	}

	@Override
	public Object call() {
		return runQuery();
	}

	protected abstract QueryResult runQuery();

	public final DicomObject getObject() {
		return object;
	}
}
