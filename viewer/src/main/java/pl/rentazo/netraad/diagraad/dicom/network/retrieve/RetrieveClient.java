/*
 * Acts as a query/retrieve SCU over one association. Setters configure the peer, the mode and the
 * level. prepare, setReturnKeys and setQuery build the identifier in that order, because prepare
 * replaces it. open negotiates a single FIND, MOVE or GET presentation context; GET also adds
 * storage SCP contexts and a service that writes each received object to a file. getResults runs
 * C-FIND on an association that must already be open, while retrieve opens one if needed and sends
 * C-GET or C-MOVE. Each response command passes through onResponse, which updates the shared
 * status, error comment and counts that both methods check once the exchange ends.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.UID;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomOutputStream;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DicomServiceException;
import org.dcm4che2.net.DimseRSP;
import org.dcm4che2.net.DimseRSPHandler;
import org.dcm4che2.net.NetworkApplicationEntity;
import org.dcm4che2.net.NetworkConnection;
import org.dcm4che2.net.NewThreadExecutor;
import org.dcm4che2.net.PDVInputStream;
import org.dcm4che2.net.Status;
import org.dcm4che2.net.TransferCapability;
import org.dcm4che2.net.service.StorageService;
import org.dcm4che2.util.CloseUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomFileReader;
import pl.rentazo.netraad.diagraad.dicom.StoreContext;
import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.DicomStatus;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.scp.StatusListener;

/**
 * Query/retrieve SCU: C-FIND in query mode, otherwise C-GET (retrieve mode) or C-MOVE. PATIENT level
 * uses the patient root model, the other levels the study root model. C-GET takes the C-STORE
 * sub-operations on the same association into the storage directory.
 */
public final class RetrieveClient {

    private static final Logger log = LoggerFactory.getLogger(RetrieveClient.class);

    public static final String SOP_CR = "1.2.840.10008.5.1.4.1.1.1";
    public static final String SOP_CT = "1.2.840.10008.5.1.4.1.1.2";
    public static final String SOP_DX = "1.2.840.10008.5.1.4.1.1.1.1";
    public static final String SOP_ECG = "1.2.840.10008.5.1.4.1.1.9.1.1";
    public static final String SOP_IO = "1.2.840.10008.5.1.4.1.1.1.3";
    public static final String SOP_MG = "1.2.840.10008.5.1.4.1.1.1.2";
    public static final String SOP_MR = "1.2.840.10008.5.1.4.1.1.4";
    public static final String SOP_NM = "1.2.840.10008.5.1.4.1.1.20";
    public static final String SOP_OT = "1.2.840.10008.5.1.4.1.1.7.2"; // Multi-frame Grayscale Byte SC
    public static final String SOP_PT = "1.2.840.10008.5.1.4.1.1.128";
    public static final String SOP_PX = "1.2.840.10008.5.1.4.1.1.1.1.1"; // DX for processing
    public static final String SOP_RF = "1.2.840.10008.5.1.4.1.1.12.2";
    public static final String SOP_SC = "1.2.840.10008.5.1.4.1.1.7";
    public static final String SOP_SR = "1.2.840.10008.5.1.4.1.1.88.11";
    public static final String SOP_US = "1.2.840.10008.5.1.4.1.1.6.1";
    public static final String SOP_XA = "1.2.840.10008.5.1.4.1.1.12.1";

    public static final String[] TS_DEFAULT = {UID.ExplicitVRLittleEndian, UID.ImplicitVRLittleEndian,
        "1.2.840.10008.1.2.4.70", "1.2.840.10008.1.2.4.50", "1.2.840.10008.1.2.4.90", "1.2.840.10008.1.2.4.91", "1.2.840.10008.1.2.5"};
    public static final String[] TS_COMPRESSED = {UID.DeflatedExplicitVRLittleEndian, UID.ExplicitVRLittleEndian, UID.ImplicitVRLittleEndian};

    /** Unique keys of the four levels: returned by every C-FIND, sent in C-MOVE and C-GET identifiers. */
    public static final int[] RETURN_TAGS = {Tag.PatientID, Tag.StudyInstanceUID, Tag.SeriesInstanceUID, Tag.SOPInstanceUID};

    private static final int QUERY_RETRIEVE_LEVEL = 0x00080052;
    // FIND, MOVE, GET
    private static final String[] PATIENT_ROOT = {"1.2.840.10008.5.1.4.1.2.1.1", "1.2.840.10008.5.1.4.1.2.1.2", "1.2.840.10008.5.1.4.1.2.1.3"};
    /**
     * Index 0 is the FIND model, 1 the MOVE model and 2 the GET model, as in PATIENT_ROOT; open,
     * getResults and retrieve select by these indexes.
     */
    private static final String[] STUDY_ROOT = {"1.2.840.10008.5.1.4.1.2.2.1", "1.2.840.10008.5.1.4.1.2.2.2", "1.2.840.10008.5.1.4.1.2.2.3"};
    /**
     * The FIND, MOVE and GET contexts offer only the two uncompressed little-endian syntaxes.
     */
    private static final String[] TS_NATIVE = {UID.ExplicitVRLittleEndian, UID.ImplicitVRLittleEndian};

    private final String name;
    private final NetworkApplicationEntity local = new NetworkApplicationEntity();
    private final NetworkApplicationEntity remote = new NetworkApplicationEntity();
    private final NetworkConnection remoteConnection = new NetworkConnection();
    /**
     * Null before open and after close; retrieve reopens it when it is null.
     */
    private Association association;
    private RetrieveLevel level = RetrieveLevel.STUDY;
    private boolean queryMode;
    private boolean retrieveMode;
    private boolean collectResults;
    private boolean persistent;
    private boolean strict;
    private int maxResults;
    private String destinationAet;
    private File storageDirectory;
    private DimseRSPHandler handler;
    private StatusListener statusListener;
    private DicomObject keys = new BasicDicomObject();
    private final List<DicomObject> results = new ArrayList<DicomObject>();
    /**
     * -1 means no response has been seen yet; retrieve resets it so that a missing final response
     * can be detected.
     */
    private int status = -1;
    private String errorComment;
    /**
     * These counts keep the value of the last response that carried them, and retrieve does not
     * reset them.
     */
    private int completedCount;
    private int warningCount;
    private int failedCount;

    /**
     * name is the default calling AE title and names the association threads.
     */
    public RetrieveClient(String name) {
        // The name is also passed to the NewThreadExecutor that runs the association threads.
        this.name = name;
        local.setAETitle(name);
        local.setAssociationInitiator(true);
        local.setNetworkConnection(new NetworkConnection());
        remote.setAssociationAcceptor(true);
        remote.setNetworkConnection(remoteConnection);
    }

    /** Remote AE, host and port, and the calling AE title when one is given. */
    public final void setConnection(ConnectionParams params) {
        remote.setAETitle(params.getRemoteAet());
        remoteConnection.setHostname(params.getRemoteHost());
        remoteConnection.setPort(params.getRemotePort());
        // A null local AET leaves the current calling title unchanged.
        if (params.getLocalAet() != null) {
            local.setAETitle(params.getLocalAet());
        }
    }

    public final void setLocalAet(String aet) {
        local.setAETitle(aet);
    }

    public final void setDestinationAet(String aet) {
        destinationAet = aet;
    }

    /** Where C-GET stores the received objects, as <dir>/<remote AET>_<SOP instance UID>.dcm. */
    public final void setStorageDirectory(String dir) {
        storageDirectory = new File(dir);
    }

    public final void setLevel(RetrieveLevel level) {
        this.level = level;
    }

    public final void setQueryMode(boolean queryMode) {
        this.queryMode = queryMode;
    }

    /** true: C-GET, false: C-MOVE. */
    public final void setRetrieveMode(boolean retrieveMode) {
        this.retrieveMode = retrieveMode;
    }

    public final void setCollectResults(boolean collectResults) {
        this.collectResults = collectResults;
    }

    /** false releases the association after every retrieve. */
    public final void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /** true also fails a retrieve that ends with a warning status. */
    public final void setStrict(boolean strict) {
        this.strict = strict;
    }

    /** C-FIND is cancelled after this many matches; 0 means no limit. */
    public final void setMaxResults(int maxResults) {
        this.maxResults = maxResults;
    }

    public final void setTimeout(int millis) {
        local.setDimseRspTimeout(millis);
        // One value sets both the DIMSE response timeout and the TCP connect timeout.
        remoteConnection.setConnectTimeout(millis);
    }

    public final void setHandler(DimseRSPHandler handler) {
        this.handler = handler;
    }

    public final void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /** Starts a new identifier: the Query/Retrieve Level and, as return keys, the unique keys down to the level. */
    public final void prepare() {
        // Any identifier from setKeys or an earlier prepare is discarded here.
        keys = new BasicDicomObject();
        keys.putString(QUERY_RETRIEVE_LEVEL, VR.CS, level.getCode());
        // RETURN_TAGS is indexed by level ordinal; for a level with ordinal 2, PatientID,
        // StudyInstanceUID and SeriesInstanceUID are added empty.
        for (int i = 0; i <= level.ordinal(); i++) {
            keys.putString(RETURN_TAGS[i], null, null);
        }
    }

    public final void setKeys(DicomObject keys) {
        this.keys = keys;
    }

    /** Return keys go into the identifier with an empty value. */
    public final void setReturnKeys(RequestKeys returnKeys) {
        for (RequestKey key : returnKeys.getKeys()) {
            // Only the first element of the tag path is used, so a nested path adds its top-level
            // tag.
            keys.putString(key.getTagPath()[0], null, null);
        }
    }

    public final void setQuery(QueryAttributes query) {
        for (QueryAttribute attribute : query.getAttributes()) {
            // As with return keys, only the top-level tag of the path receives the value.
            keys.putString(attribute.getTagPath()[0], null, attribute.getValue());
        }
    }

    public final void open() throws Exception {
        // PATIENT uses the patient root model; every other level uses the study root model.
        String[] cuids = level == RetrieveLevel.PATIENT ? PATIENT_ROOT : STUDY_ROOT;
        List<TransferCapability> tcs = new ArrayList<TransferCapability>();
        if (queryMode) {
            tcs.add(new TransferCapability(cuids[0], TS_NATIVE, TransferCapability.SCU));
        } else if (!retrieveMode) {
            tcs.add(new TransferCapability(cuids[1], TS_NATIVE, TransferCapability.SCU));
        } else {
            // C-GET delivers its objects as C-STORE requests on the same association, so every
            // StorageSopClass UID is offered in the SCP role with that class's transfer syntaxes.
            tcs.add(new TransferCapability(cuids[2], TS_NATIVE, TransferCapability.SCU));
            List<String> sopClasses = new ArrayList<String>();
            for (StorageSopClass sop : StorageSopClass.values()) {
                for (String cuid : sop.getSopClassUids()) {
                    tcs.add(new TransferCapability(cuid, sop.getTransferSyntaxUids(), TransferCapability.SCP));
                    sopClasses.add(cuid);
                }
            }
            // The store service must be registered before connect so that the incoming C-STORE
            // requests are handled.
            local.register(new GetStoreService(sopClasses.toArray(new String[sopClasses.size()])));
        }
        local.setTransferCapability(tcs.toArray(new TransferCapability[tcs.size()]));
        // Negotiation happens here, so configuration changes after this call need close and open
        // to take effect.
        association = local.connect(remote, new NewThreadExecutor(name));
    }

    /**
     * Runs the C-FIND with the identifier built by prepare, setReturnKeys and setQuery, and returns
     * the matches (an empty list when results are not collected).
     */
    public final List<DicomObject> getResults() throws IOException, InterruptedException, DicomException {
        // Requires an open association; unlike retrieve, this method does not open one.
        String cuid = level == RetrieveLevel.PATIENT ? PATIENT_ROOT[0] : STUDY_ROOT[0];
        // The same list instance is cleared and returned on every call, so an earlier result list
        // is emptied by a later call.
        results.clear();
        // The last argument tells the association to cancel the C-FIND after maxResults matches; 0
        // means no limit.
        DimseRSP rsp = association.cfind(cuid, 0, keys, UID.ExplicitVRLittleEndian, maxResults);
        while (rsp.next()) {
            DicomObject cmd = rsp.getCommand();
            onResponse(cmd);
            // Only pending responses carry matches; the final response carries no match.
            if (DicomStatus.isPending(status) && collectResults && rsp.getDataset() != null) {
                results.add(rsp.getDataset());
            }
        }
        // Cancel counts as success, so a search cancelled at maxResults returns its partial list;
        // a status such as A700 throws.
        if (status != Status.Success && status != Status.Cancel && !DicomStatus.isPending(status)) {
            throw new DicomException(DicomStatus.describe(status, errorComment), status);
        }
        return results;
    }

    public final void retrieve(List<DicomObject> list) throws Exception {
        // The first failing item throws and stops the loop, so later items are not retrieved.
        for (DicomObject k : list) {
            retrieve(k);
        }
    }

    /**
     * C-GET or C-MOVE of the object named by the unique keys of k up to the level; waits for the
     * final response.
     */
    public final void retrieve(DicomObject k) throws Exception {
        if (association == null) {
            open();
        }
        // Reset so that an exchange ending without any response is reported below instead of
        // reusing the previous status.
        status = -1;
        // For PATIENT the identifier holds only PatientID; otherwise it takes the keys from index
        // 1 up to the level, so ordinal 2 gives StudyInstanceUID and SeriesInstanceUID, because
        // the study root has no patient key.
        DicomObject identifier = k.subSet(level == RetrieveLevel.PATIENT ? new int[] {Tag.PatientID}
                : Arrays.copyOfRange(RETURN_TAGS, 1, level.ordinal() + 1));
        identifier.putString(QUERY_RETRIEVE_LEVEL, VR.CS, level.getCode());
        String[] cuids = level == RetrieveLevel.PATIENT ? PATIENT_ROOT : STUDY_ROOT;
        // The handler receives this client so that responses can reach onResponse.
        ResponseHandler rspHandler = new ResponseHandler(this);
        try {
            if (retrieveMode) {
                association.cget(cuids[2], 0, identifier, UID.ExplicitVRLittleEndian, rspHandler);
            } else {
                association.cmove(cuids[1], 0, identifier, UID.ExplicitVRLittleEndian, destinationAet, rspHandler);
            }
            // Blocks until the outstanding request has its final response.
            association.waitForDimseRSP();
        } finally {
            // Closing in the finally block releases the association even when the request throws,
            // so a non-persistent client reconnects on every retrieve.
            if (!persistent) {
                close();
            }
        }
        // B000 to BFFF are the warning statuses.
        boolean warning = status >= 0xB000 && status <= 0xBFFF;
        // Examples: B000 passes unless strict is set; -1 or a pending status still set here gives
        // "No final response"; A701 always throws.
        if (status == -1 || DicomStatus.isPending(status) || status != Status.Success && status != Status.Cancel && (!warning || strict)) {
            throw new DicomException(status == -1 || DicomStatus.isPending(status) ? "No final response from " + remote.getAETitle()
                    : DicomStatus.describe(status, errorComment), status);
        }
    }

    /**
     * Keeps the status and counts of the latest response and passes it on to the handler.
     */
    final void onResponse(DicomObject cmd) {
        // The error comment is overwritten on every response, and becomes null when the command
        // has none.
        status = cmd.getInt(Tag.Status);
        errorComment = cmd.getString(Tag.ErrorComment);
        // A response without a count keeps the previous value; for example, C-FIND responses leave
        // all three unchanged.
        completedCount = cmd.getInt(Tag.NumberOfCompletedSuboperations, completedCount);
        warningCount = cmd.getInt(Tag.NumberOfWarningSuboperations, warningCount);
        failedCount = cmd.getInt(Tag.NumberOfFailedSuboperations, failedCount);
        log.trace("Response {}", DicomStatus.describe(status, errorComment));
        // The handler sees only retrieve responses, with the command and no dataset.
        if (handler != null && !queryMode) {
            handler.onDimseRSP(association, cmd, null);
        }
    }

    public final void close() throws InterruptedException {
        if (association != null) {
            // Releasing with true waits for the release response before the reference is cleared.
            association.release(true);
            association = null;
        }
    }

    public final int getCompletedCount() {
        return completedCount;
    }

    public final int getWarningCount() {
        return warningCount;
    }

    public final int getFailedCount() {
        return failedCount;
    }

    /**
     * Writes each C-STORE sub-operation of a C-GET as a file and hands it to the status listener
     * once the file is complete.
     */
    private final class GetStoreService extends StorageService {

        GetStoreService(String[] sopClasses) {
            super(sopClasses);
        }

        @Override
        protected void onCStoreRQ(Association as, int pcid, DicomObject rq, PDVInputStream dataStream, String tsuid, DicomObject rsp)
                throws DicomServiceException, IOException {
            String cuid = rq.getString(Tag.AffectedSOPClassUID);
            String iuid = rq.getString(Tag.AffectedSOPInstanceUID);
            // Without a storage directory, files go to the current working directory.
            File dir = storageDirectory != null ? storageDirectory : new File(".");
            File file = new File(dir, as.getRemoteAET() + "_" + iuid + ".dcm");
            // The canonical path must lie inside the directory; a name whose instance UID contains
            // a segment such as "../" is refused with a processing failure.
            if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                throw new DicomServiceException(rq, Status.ProcessingFailure, "Invalid file name for SOP instance " + iuid);
            }
            // The directory is created before the file is opened.
            dir.mkdirs();
            DicomOutputStream dos = null;
            try {
                dos = new DicomOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                BasicDicomObject fmi = new BasicDicomObject();
                // The meta information names the transfer syntax of the presentation context,
                // because the dataset bytes are copied as they arrive, without re-encoding.
                fmi.initFileMetaInformation(cuid, iuid, tsuid);
                dos.writeFileMetaInformation(fmi);
                dataStream.copyTo(dos);
                // Closing inside the try sends flush errors to the catch, which removes the file.
                dos.close();
            } catch (IOException e) {
                // On failure the stream is closed, the partial file is deleted and
                // ProcessingFailure is returned to the peer.
                CloseUtils.safeClose(dos);
                file.delete();
                throw new DicomServiceException(rq, Status.ProcessingFailure, e.getMessage());
            }
            log.debug("Received {}", file);
            if (statusListener != null) {
                StoreContext context = new StoreContext();
                context.setFile(file);
                // The file is read back from disk only when a listener is set, so the listener
                // gets the parsed object with its file, transfer syntax and sender AET.
                context.setDicomObject(DicomFileReader.readDicomFile(file));
                context.setTransferSyntax(tsuid);
                context.setAet(as.getRemoteAET());
                statusListener.onStatus(context);
            }
        }
    }
}
