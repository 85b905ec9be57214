/*
 * Answers one C-FIND request as a series of responses. The first next() call checks the request's
 * SOP class and keys against the query level, builds a level-specific query and runs it
 * synchronously. Every call then returns one match with a pending status, and a final call sends
 * the query's own status. Failures become a QueryResult with a status and message, so they reach
 * the peer as that final response. cancel() only sets a flag that next() reads.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import java.util.Iterator;
import java.util.concurrent.ExecutionException;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.UIDDictionary;
import org.dcm4che2.data.VR;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSP;

import pl.rentazo.netraad.diagraad.dicom.network.QueryLevel;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.DicomResult;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.InstanceQuery;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.PatientQuery;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryResult;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryTask;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.SeriesQuery;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.StudyQuery;

final class FindResponse implements DimseRSP {

    private final Association association;
    private final DicomObject requestCommand;
    private final DicomObject queryKeys;
    private final DicomObject commandTemplate;

    private DicomObject dataset;
    private DicomObject command;

    private boolean finished;
    private boolean cancelRequested;

    private QueryResult queryResult;
    private Iterator<DicomResult> matchIterator;
    private QueryLevel level;
    private String sopClassUid;
    /**
     * Tags of every element in the request keys. Each match is cut down to these, so keys holding
     * only PatientName and PatientID return just those two attributes plus the two tags added in
     * next().
     */
    private int[] returnedTags;

    public FindResponse(QueryFindService service, Association association, DicomObject command, DicomObject keys, DicomObject rsp) {
        this.association = association;
        this.requestCommand = command;
        this.queryKeys = keys;
        this.commandTemplate = rsp;
        this.returnedTags = this.buildTagArray();
    }

    public final boolean next() {
        if (this.finished) {
            return false;
        }

        // Checked before any query work, so a cancel ends the stream with status 65024 even
        // partway through the matches; a query already inside runSync is not interrupted.
        if (this.cancelRequested) {
            this.finish(65024, null);
            return true;
        }

        // The query runs once, on the first call; later calls only advance the iterator.
        if (this.queryResult == null) {
            try {
                // Tag 2 of the request command gives the SOP class UID, which must belong to the
                // level read from the keys.
                this.sopClassUid = this.requestCommand.getString(2);
                this.level = QueryLevel.readFrom(this.queryKeys);

                if (!this.level.containsFindSopClass(this.sopClassUid)) {
                    throw new DicomException(String.format("Cannot query at %s level in %s", this.level.name(), UIDDictionary.getDictionary().nameOf(this.sopClassUid)));
                }

                if (!this.level.verifyFindRequest(this.sopClassUid, this.queryKeys)) {
                    throw new DicomException("Invalid query");
                }

                QueryTask matcher = null;
                DicomObject filteredKeys1 = this.level.getFindAttributeFilter();
                switch (this.level) {
                    case PATIENT:
                        matcher = new PatientQuery(this.queryKeys.subSet(filteredKeys1));
                        break;
                    case STUDY:
                        matcher = new StudyQuery(this.queryKeys.subSet(filteredKeys1));
                        break;
                    case SERIES:
                        matcher = new SeriesQuery(this.queryKeys.subSet(filteredKeys1));
                        break;
                    case IMAGE:
                        matcher = new InstanceQuery(this.queryKeys.subSet(filteredKeys1));
                }

                this.queryResult = matcher.runSync();

            } catch (DicomException e) {
                // Failures become the result itself, so their status and message go out through
                // the normal final response instead of leaving next().
                this.queryResult = new QueryResult(43264, e.getMessage());
            } catch (InterruptedException e) {
                this.queryResult = new QueryResult(49153, "Query interrupted");
            } catch (ExecutionException e) {
                this.queryResult = new QueryResult(49153, "Query execution error");
            }
        }

        if (this.matchIterator == null) {
            this.matchIterator = this.queryResult.getItems().iterator();
        }

        if (this.matchIterator.hasNext()) {
            DicomResult item = this.matchIterator.next();
            // A fresh object per match, so a dataset already handed out is not overwritten.
            this.dataset = new BasicDicomObject();
            item.getObject().subSet(this.returnedTags).copyTo(this.dataset);
            this.dataset.putString(524370, VR.CS, this.level.name());
            this.dataset.putString(524372, VR.AE, this.association.getCalledAET());
            // Every match goes out with status 65280; the query result's own status is sent only
            // once the matches run out.
            this.setStatus(65280, null);
            return true;
        } else {
            this.finish(this.queryResult.getStatus(), this.queryResult.getMessage());
            return true;
        }
    }

    public final DicomObject getCommand() {
        return this.command;
    }

    public final DicomObject getDataset() {
        return this.dataset;
    }

    public final void cancel(Association association) {
        this.cancelRequested = true;
    }

    private void finish(int status, String message) {
        this.setStatus(status, message);
        this.dataset = null;
        this.finished = true;
    }

    /**
     * Copies the template only on first use and then updates that same object, so getCommand()
     * returns one instance whose status and message change with each call.
     */
    private void setStatus(int status, String message) {
        if (this.command == null) {
            this.command = new BasicDicomObject();
            this.commandTemplate.copyTo(this.command);
        }

        this.command.putString(2, VR.UI, this.sopClassUid);
        this.command.putInt(2304, VR.US, status);
        // Removing the message when none is given keeps an earlier message out of later responses.
        if (message != null) {
            this.command.putString(2306, VR.LO, message);
        } else {
            this.command.remove(2306);
        }

    }

    private int[] buildTagArray() {
        Iterator iterator1 = this.queryKeys.iterator();
        int[] tags = new int[this.queryKeys.size()];

        int i;
        for (i = 0; iterator1.hasNext(); ++i) {
            DicomElement element = (DicomElement) iterator1.next();
            tags[i] = element.tag();
        }

        return tags;
    }
}
