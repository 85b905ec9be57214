/*
 * Static entry points for talking to remote DICOM archives, built on RetrieveClient and
 * DicomClient: a C-ECHO check, C-GET and C-MOVE retrieval, and queries from patient level down to
 * image level. Single-server lookups go through query, which configures a client, opens it, takes
 * its results and closes it in a finally block. Multi-server searches go through queryAll, which
 * runs one RetrieveCallable per server on its own pool and merges the answers by the level's
 * unique key. The find methods build match keys and return keys, then turn the matches into
 * StudyInfo or SeriesInfo. Failures reach callers as DicomException.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.DimseRSPHandler;
import org.dcm4che2.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.scp.StatusListener;

public class QueryRetrieveService extends DimseRSPHandler {

    private static final Logger log = LoggerFactory.getLogger(QueryRetrieveService.class);

    /**
     * Connects to the remote entity and sends a C-ECHO request.
     */
    public static void ping(final String initiatorAET, final String acceptorAET, final String host, final int port) throws DicomException {
        // The fixed title passed here names the device and the executor; setInitiatorAet then
        // gives the initiator AE the caller's title.
        final DicomClient dicomClient = new DicomClient("DiagRAAD");
        try {
            dicomClient.setInitiatorAet(initiatorAET);
            dicomClient.setAcceptorAet(acceptorAET, false);
            dicomClient.setHost(host);
            dicomClient.setPort(port);
            // connect() must come before echo(), because echo() uses the association that
            // connect() stores.
            dicomClient.connect();
            dicomClient.echo();
        } catch (final Exception e) {
            // Only text is kept: a refused connection becomes "ConnectException: " plus the
            // exception's message, and the cause is dropped.
            throw new DicomException(e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            try {
                // disconnect() releases only an existing association, so this call has no effect
                // when connect() failed before one was made.
                dicomClient.disconnect();
            } catch (final InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Uses one RetrieveClient, with its own open and close, for each key in list order. The first
     * failing key ends the loop with a DicomException and later keys are not retrieved, though the
     * failing key's client is still closed. An empty list does nothing; a null list throws
     * IllegalArgumentException before any connection is made.
     */
    public static void retrieveByGet(final ConnectionParams connParams, final List<DicomObject> keys, final String storageDir, final RetrieveLevel level, final DimseResponseHandler responseHandler, StatusListener statusListener) throws DicomException {
        if (keys == null) {
            throw new IllegalArgumentException("Key list is null");
        }

        for (DicomObject k : keys) {
            log.debug("Retrieving objects from {} using C-GET method at {} level", connParams.getEndpoint(), level.getCode());
            log.debug("Request params:\n{}", k.subSet(RetrieveClient.RETURN_TAGS));

            final RetrieveClient retrieveClient = new RetrieveClient("DiagRAAD");
            retrieveClient.setConnection(connParams);
            retrieveClient.setCollectResults(true);
            retrieveClient.setPersistent(true);
            retrieveClient.setQueryMode(false); // C-QUERY
            retrieveClient.setRetrieveMode(true); // C-GET
            retrieveClient.setLevel(level);
            retrieveClient.setHandler(responseHandler);
            retrieveClient.setStatusListener(statusListener);
            // The calling AE title comes from connParams; the received objects go to storageDir.
            retrieveClient.setStorageDirectory(storageDir);
            // 30 * 1000 is passed as 30000, the same value that retrieveByMove and query use.
            retrieveClient.setTimeout(30 * 1000);
            // The same key object is stored with setKeys and also passed to retrieve below.
            retrieveClient.setKeys(k);
            retrieveClient.setStrict(false);

            try {
                retrieveClient.open();
                retrieveClient.retrieve(k);
                // Takes the counts from the caller's handler when one is given, and otherwise from
                // the client's own counters.
                if (responseHandler != null) {
                    log.debug("Retrieved {} objects (warnings: {}, failed: {})", responseHandler.getCompletedCount(), responseHandler.getWarningCount(), responseHandler.getFailedCount());
                } else {
                    log.debug("Retrieved {} objects (warnings: {}, failed: {})", retrieveClient.getCompletedCount(), retrieveClient.getWarningCount(), retrieveClient.getFailedCount());
                }
            } catch (final Exception e) {
                // Unlike ping and query, this keeps the whole exception as the cause.
                throw new DicomException(e);
            } finally {
                try {
                    retrieveClient.close();
                } catch (final InterruptedException e) {
                    log.error("Error while closing association", e);
                }
            }
        }
    }

    /**
     * Retrieves the objects matching the given keys to the destination AE.
     */
    public static void retrieveByMove(final ConnectionParams connParams, final List<DicomObject> keys, final String destinationAet, final String callingAET, final RetrieveLevel level, final DimseRSPHandler handler) throws DicomException {
        // Uses one RetrieveClient, opened and closed once, for the whole key list, unlike
        // retrieveByGet. destinationAet and callingAET are handed to the client as the destination
        // and local AE titles, and retrieve mode is left at the client's default.
        final RetrieveClient retrieveClient = new RetrieveClient("DiagRAAD");
        retrieveClient.setConnection(connParams);
        retrieveClient.setCollectResults(true);
        retrieveClient.setPersistent(true);
        retrieveClient.setQueryMode(false);
        retrieveClient.setLevel(level);
        retrieveClient.setHandler(handler);
        retrieveClient.setDestinationAet(destinationAet);
        retrieveClient.setLocalAet(callingAET);
        retrieveClient.setTimeout(30 * 1000);
        retrieveClient.setStrict(false);

        try {
            retrieveClient.open();
            retrieveClient.retrieve(keys);
            log.debug("Retrieved {} objects (warnings: {}, failed: {})", retrieveClient.getCompletedCount(), retrieveClient.getWarningCount(), retrieveClient.getFailedCount());
        } catch (final Exception e) {
            throw new DicomException(e);
        } finally {
            try {
                retrieveClient.close();
            } catch (final InterruptedException e) {
                log.error("Error while closing association", e);
            }
        }
    }

    public static List<DicomObject> query(final ConnectionParams connParams, final QueryAttributes matchKeys, final RequestKeys returnKeys, final RetrieveLevel level) throws DicomException {
        log.debug("Querying {} at {} level", connParams.getEndpoint(), level.getCode());
        log.trace("Matching keys:\n{}", matchKeys);
        log.trace("Return keys:\n{}", returnKeys);


        final RetrieveClient retrieveClient = new RetrieveClient("DiagRAAD");
        List<DicomObject> matches = new ArrayList<DicomObject>();

        // Level, query mode and connection are set before prepare(); return keys, match keys and
        // the remaining options are set after it, and this order is kept.
        retrieveClient.setLevel(level);
        retrieveClient.setQueryMode(true); // C-QUERY
        retrieveClient.setConnection(connParams);
        retrieveClient.prepare();
        retrieveClient.setReturnKeys(returnKeys);
        retrieveClient.setQuery(matchKeys);
        retrieveClient.setCollectResults(true);
        retrieveClient.setStrict(false);
        // Passes the client a limit of 10000 results.
        retrieveClient.setMaxResults(10000);
        retrieveClient.setTimeout(30 * 1000);

        try {
            retrieveClient.open();
            // getResults() replaces the placeholder list; if any exception is thrown below, no
            // list is returned.
            matches = retrieveClient.getResults();
            log.debug("Recieved {} matching entries", matches.size());

        } catch (final UnknownHostException e) {
            log.error("Query failed: Unknown host '{}'.", e.getMessage());
            throw new DicomException(String.format("Unknown host '%s'.", e.getMessage()));
        } catch (final ConnectException e) {
            log.error("Query failed: Unable to connect to server '{}:{}'. Reason: {}.", connParams.getRemoteHost(), connParams.getRemotePort(), e.getMessage());
            throw new DicomException(String.format("Unable to connect to server '%s:%d'. Reason: %s.", connParams.getRemoteHost(), connParams.getRemotePort(), e.getMessage()));
        } catch (final Exception e) {
            // Any other failure is logged with its stack trace, but the DicomException carries
            // only the message text, which can be null.
            log.error("Query failed", e);
            throw new DicomException(e.getMessage());
        } finally {
            try {
                retrieveClient.close();
            } catch (final InterruptedException e) {
                log.error("Error while closing association", e);
            }
        }

        return matches;
    }

    /**
     * Starts one pool thread per server, so a zero-length array makes newFixedThreadPool throw
     * IllegalArgumentException; a null array is rejected first, by the check below.
     */
    private static List<DicomObject> queryAll(final ConnectionParams[] connParams, final QueryAttributes matchKeys, final RequestKeys returnKeys, final RetrieveLevel level) throws DicomException {
        if (connParams == null) {
            throw new IllegalArgumentException("connParams array is null");
        }

        final ExecutorService pool = Executors.newFixedThreadPool(connParams.length);
        final List<Future<List<DicomObject>>> futures = new ArrayList<Future<List<DicomObject>>>();
        final Queue<List<DicomObject>> results = new LinkedList<List<DicomObject>>();

        for (final ConnectionParams conn : connParams) {
            futures.add(pool.submit(new RetrieveCallable(conn, matchKeys, returnKeys, level)));
        }

        // Futures are read in submission order, so the results queue follows connParams order and
        // the first server's entries win in mergeResults. Any failure stops the pool, discards
        // every list gathered so far and throws.
        for (final Future<List<DicomObject>> f : futures) {
            try {
                results.add(f.get());
            } catch (final InterruptedException ex) {
                pool.shutdownNow();
                throw new DicomException(ex.getMessage());
            } catch (final ExecutionException ex) {
                ex.printStackTrace();
                pool.shutdownNow();
                // Takes the message from the task's own exception, not from the ExecutionException
                // that wraps it.
                throw new DicomException(ex.getCause().getMessage());
            }
        }
        // Reached only when every future has completed; shutdown lets the idle threads end.
        pool.shutdown();

        return mergeResults(results, level);
    }

    /**
     * Removes duplicates across servers using the level's unique tag. At STUDY level, lists [U1,
     * U2] then [U2, U3] give [U1, U2, U3], with U2 taken from the first list.
     */
    private static List<DicomObject> mergeResults(final Queue<List<DicomObject>> results, final RetrieveLevel level) {
        final List<DicomObject> merged = new ArrayList<DicomObject>();
        final int key;

        switch (level) {
            case PATIENT:
                key = org.dcm4che2.data.Tag.PatientID;
                break;
            case STUDY:
                key = org.dcm4che2.data.Tag.StudyInstanceUID;
                break;
            case SERIES:
                key = org.dcm4che2.data.Tag.SeriesInstanceUID;
                break;
            case IMAGE:
                key = org.dcm4che2.data.Tag.SOPInstanceUID;
                break;
            default:
                // Any level without a case here falls back to key 0 for the comparison.
                key = 0;
                break;
        }

        // Copies the first list whole, so duplicates inside it are kept.
        List<DicomObject> firstResult = results.poll();
        if (firstResult != null) {
            merged.addAll(firstResult);
        }

        List<DicomObject> additionalResult;
        while ((additionalResult = results.poll()) != null) {
            for (final DicomObject os : additionalResult) {
                // Checks each later entry against everything merged so far, including entries just
                // added from the same list.
                if (!containsValue(merged, key, os.getString(key))) {
                    merged.add(os);
                }
            }
        }

        log.debug("Recieved {} matching entries (merged)", merged.size());

        return merged;
    }

    /**
     * A linear scan, so merging costs one pass over the merged list for each incoming entry.
     * Because equals is called on value, a null value throws NullPointerException.
     */
    private static boolean containsValue(final List<DicomObject> list, final int key, final String value) {
        for (final DicomObject o : list) {
            if (value.equals(o.getString(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Queries all given servers for studies matching the given criteria; null criteria are not matched.
     */
    public static List<StudyInfo> findStudies(final ConnectionParams[] connParams, final String patientId, final String patientLastName, final String patientFirstName, final String accessionNo, final String studyDescription, final String referringPhysician, final Date fromDate, final Date toDate, final String[] modalities, final String sex) throws DicomException {
        final QueryAttributes matchKeys = new QueryAttributes();
        matchKeys.addAttribute(org.dcm4che2.data.Tag.PatientID, patientId);
        matchKeys.addAttribute(org.dcm4che2.data.Tag.AccessionNumber, accessionNo);
        matchKeys.addAttribute(org.dcm4che2.data.Tag.StudyDescription, studyDescription);
        matchKeys.addAttribute(org.dcm4che2.data.Tag.ReferringPhysicianName, referringPhysician);

        final String patientName;
        // The name stays unmatched only when both parts are null. Otherwise each part ends in a
        // wildcard: a last name ABC alone gives "ABC**", and last ABC with first D gives "ABC*D*".
        if (patientLastName == null && patientFirstName == null) {
            patientName = null;
        } else {
            final String ln = (patientLastName != null) ? patientLastName : "";
            final String fn = (patientFirstName != null) ? patientFirstName : "";
            patientName = String.format("%s*%s*", ln, fn);
        }
        matchKeys.addAttribute(org.dcm4che2.data.Tag.PatientName, patientName);

        final String studyDate;
        // Builds a DICOM date range in yyyyMMdd form: a start alone gives "start-", an end alone
        // gives "-end", and both give "start-end".
        if (fromDate == null && toDate == null) {
            studyDate = null;
        } else {
            final DateFormat format = new SimpleDateFormat("yyyyMMdd");
            final String from, to;
            from = (fromDate != null) ? format.format(fromDate) : "";
            to = (toDate != null) ? format.format(toDate) : "";
            studyDate = String.format("%s-%s", from, to);
        }
        matchKeys.addAttribute(org.dcm4che2.data.Tag.StudyDate, studyDate);
        // Joins the modalities with a backslash, so {CT, MR} gives CT\MR.
        matchKeys.addAttribute(org.dcm4che2.data.Tag.ModalitiesInStudy, (modalities != null) ? StringUtils.join(modalities, '\\') : null);
        matchKeys.addAttribute(org.dcm4che2.data.Tag.PatientSex, sex);

        // Asks every server at STUDY level and merges by Study Instance UID before converting.
        final List<DicomObject> query = queryAll(connParams, matchKeys, studyReturnKeys(), RetrieveLevel.STUDY);
        final List<StudyInfo> studies = toStudyList(query);
        return studies;
    }

    /**
     * Wraps the single server in an array, so even this search runs on a one-thread pool through
     * queryAll.
     */
    public static List<StudyInfo> findStudiesSimple(final ConnectionParams clientConn, final String accessionNo) throws DicomException {
        return findStudies(new ConnectionParams[]{clientConn}, null, null, null, accessionNo, null, null, null, null, null, null);
    }

    /**
     * Single-server search by study ID (0020,0010).
     */
    public static List<StudyInfo> findStudiesByStudyId(final ConnectionParams clientConn, final String studyId) throws DicomException {
        // Unlike findStudies, this calls query directly, so there is no thread pool and no merge.
        final QueryAttributes matchKeys = new QueryAttributes();
        matchKeys.addAttribute(org.dcm4che2.data.Tag.StudyID, studyId);
        return toStudyList(query(clientConn, matchKeys, studyReturnKeys(), RetrieveLevel.STUDY));
    }

    /**
     * Returns only the first match, or null when the server returns none.
     */
    public static StudyInfo findStudyById(final ConnectionParams dicomConnectionParams, final String studyUid) throws DicomException {
        final QueryAttributes matchKeys = new QueryAttributes();
        matchKeys.addAttribute(org.dcm4che2.data.Tag.StudyInstanceUID, studyUid);
        List<DicomObject> result = query(dicomConnectionParams, matchKeys, studyReturnKeys(), RetrieveLevel.STUDY);
        return (result.size() > 0) ? StudyInfo.fromObject(result.get(0)) : null;
    }

    public static List<SeriesInfo> findSeries(final ConnectionParams[] connParams, final StudyInfo studyInfo) throws DicomException {
        // The study's own query keys select its series on every server, and the results are merged
        // by Series Instance UID.
        final List<DicomObject> seriesList = queryAll(connParams, studyInfo.toQuery(), seriesReturnKeys(), RetrieveLevel.SERIES);
        final List<SeriesInfo> result = new ArrayList<SeriesInfo>(seriesList.size());

        for (DicomObject v : seriesList) {
            result.add(SeriesInfo.fromObject(v));
        }

        return result;
    }

    public static SeriesInfo findSeriesById(final ConnectionParams dicomConnectionParams, final StudyInfo study, final String seriesUid) throws DicomException {
        // Adds the series UID to the study's match keys; the first match is returned, or null if
        // there is none.
        final QueryAttributes matchKeys = study.toQuery();
        matchKeys.addAttribute(org.dcm4che2.data.Tag.SeriesInstanceUID, seriesUid);
        List<DicomObject> result = query(dicomConnectionParams, matchKeys, seriesReturnKeys(), RetrieveLevel.SERIES);
        return (result.size() > 0) ? SeriesInfo.fromObject(result.get(0)) : null;
    }

    public static DicomObject findInstance(final ConnectionParams dicomConnectionParams, final StudyInfo studyInfo, final SeriesInfo series, final String instanceUid) throws DicomException {
        final QueryAttributes matchKeys = studyInfo.toQuery();
        matchKeys.addAttribute(org.dcm4che2.data.Tag.SeriesInstanceUID, series.getSeriesUid());
        matchKeys.addAttribute(org.dcm4che2.data.Tag.SOPInstanceUID, instanceUid);

        // Requests only SOP Class UID and Instance Number and returns the first raw match, not a
        // wrapper type, or null.
        final RequestKeys returnKeys = new RequestKeys();
        returnKeys.addKey(org.dcm4che2.data.Tag.SOPClassUID);
        returnKeys.addKey(org.dcm4che2.data.Tag.InstanceNumber);

        final List<DicomObject> objects = query(dicomConnectionParams, matchKeys, returnKeys, RetrieveLevel.IMAGE);
        return (objects.size() > 0) ? objects.get(0) : null;
    }

    /**
     * Converts each object to a StudyInfo, keeping the input order.
     */
    private static List<StudyInfo> toStudyList(final List<DicomObject> dicomStudies) {
        final List<StudyInfo> studies = new ArrayList<StudyInfo>(dicomStudies.size());

        for (final DicomObject o : dicomStudies) {
            studies.add(StudyInfo.fromObject(o));
        }

        return studies;
    }

    /**
     * Return keys shared by every study-level search in this class.
     */
    private static RequestKeys studyReturnKeys() {
        final RequestKeys keys = new RequestKeys();
        keys.addKey(org.dcm4che2.data.Tag.PatientName);
        keys.addKey(org.dcm4che2.data.Tag.PatientID);
        keys.addKey(org.dcm4che2.data.Tag.PatientBirthDate);
        keys.addKey(org.dcm4che2.data.Tag.PatientSex);
        keys.addKey(org.dcm4che2.data.Tag.AccessionNumber);
        keys.addKey(org.dcm4che2.data.Tag.StudyDate);
        keys.addKey(org.dcm4che2.data.Tag.StudyTime);
        keys.addKey(org.dcm4che2.data.Tag.StudyDescription);
        keys.addKey(org.dcm4che2.data.Tag.ModalitiesInStudy);
        keys.addKey(org.dcm4che2.data.Tag.StudyID);
        keys.addKey(org.dcm4che2.data.Tag.ReferringPhysicianName);
        keys.addKey(org.dcm4che2.data.Tag.NumberOfStudyRelatedInstances);
        keys.addKey(org.dcm4che2.data.Tag.NumberOfStudyRelatedSeries);
        return keys;
    }

    /**
     * Return keys used by both series searches.
     */
    private static RequestKeys seriesReturnKeys() {
        final RequestKeys keys = new RequestKeys();
        keys.addKey(org.dcm4che2.data.Tag.Modality);
        keys.addKey(org.dcm4che2.data.Tag.SeriesNumber);
        keys.addKey(org.dcm4che2.data.Tag.BodyPartExamined);
        keys.addKey(org.dcm4che2.data.Tag.SeriesDescription);
        keys.addKey(org.dcm4che2.data.Tag.NumberOfSeriesRelatedInstances);
        return keys;
    }
}
