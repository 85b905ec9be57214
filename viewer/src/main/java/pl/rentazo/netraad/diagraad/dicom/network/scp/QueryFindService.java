/*
 * C-FIND service provider for the find SOP classes. It logs each request and answers it with a
 * FindResponse, which does the validation and querying.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import java.util.concurrent.Executor;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.NewThreadExecutor;
import org.dcm4che2.net.service.CFindService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.network.ScpSopClasses;

public class QueryFindService extends CFindService {
    private static final Logger log = LoggerFactory.getLogger(QueryFindService.class);
    /**
     * Static, so all instances share one executor named FIND-SCP.
     */
    private static Executor executor = new NewThreadExecutor("FIND-SCP");


    public QueryFindService() {
        super(ScpSopClasses.FIND_SOP_CLASSES, executor);
    }

    /**
     * The last parameter is passed to FindResponse as the template its response commands are
     * copied from.
     */
    protected DimseRSP doCFind(Association association, int presentationContextID, DicomObject cmd, DicomObject keys, DicomObject rq) {
        log.debug("Query request ({} -> {}):\n{}", new Object[]{association.getCallingAET(), association.getCalledAET(), keys});
        return new FindResponse(this, association, cmd, keys, rq);
    }
}
