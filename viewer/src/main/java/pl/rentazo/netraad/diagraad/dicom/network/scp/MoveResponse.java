/*
 * Serves one C-MOVE request. The first next() call validates the level and keys, checks the move
 * destination against the PACS server configuration, finds the matching instances and starts a
 * StoreScu that sends their files to that server. That call and each later one wait on
 * transferWatcher until onResponse delivers a transfer status, then turn it into a response
 * command. The stream ends once a status is not pending, and validation and lookup failures end it
 * with the exception's status.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.dcm4che2.data.BasicDicomObject;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.UIDDictionary;
import org.dcm4che2.data.VR;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSP;

import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.dicom.network.Gate;
import pl.rentazo.netraad.diagraad.dicom.network.QueryLevel;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.DimseResponse;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.ResponseListener;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StoreScu;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryByLevel;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryResult;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;

final class MoveResponse implements DimseRSP, ResponseListener {
    private Association association;
    private DicomObject requestCommand;
    private DicomObject queryKeys;
    private DicomObject commandTemplate;
    private DicomObject responseCommand;
    private DicomObject responseDataset;
    private boolean finished;
    private Gate transferWatcher;
    /**
     * Holds the request command's tag-2 string, which is checked as a move SOP class and compared
     * with a fixed UID below.
     */
    private String destinationAet;
    private QueryLevel level;
    private StoreScu storeSender;
    private String moveDestination;
    /**
     * Latest status from the sender; null until onResponse first runs.
     */
    private DimseResponse transferStatus;

    public MoveResponse(MoveService service, Association association, DicomObject command, DicomObject keys, DicomObject rsp) {
        this.transferWatcher = new Gate();
        this.association = association;
        this.requestCommand = command;
        this.queryKeys = keys;
        this.commandTemplate = rsp;
    }

    public final DicomObject getCommand() {
        return this.responseCommand;
    }

    public final DicomObject getDataset() {
        return this.responseDataset;
    }

    /**
     * Before the sender exists there is nothing to stop; afterwards the cancel goes to it.
     */
    public final void cancel(Association association) {
        if (this.storeSender != null) {
            this.storeSender.cancel();
        }

    }

    public final boolean next() {
        if (this.finished) {
            return false;
        }
        try {
            // start C-MOVE sequence
            if (this.storeSender == null) {
                this.destinationAet = this.requestCommand.getString(2);
                this.level = QueryLevel.readFrom(this.queryKeys);
                if (!this.level.containsMoveSopClass(this.destinationAet)) {
                    throw new DicomException(String.format("Q/R level (%s) does not match SOP class (%s)",
                            this.level.name(), UIDDictionary.getDictionary().nameOf(this.destinationAet)), 43264);
                }

                // each level also requires the unique keys of the levels above it
                switch (this.level) {
                    // Cases fall through. A SERIES request, for example, needs Series and Study
                    // Instance UID and then Patient ID, unless the tag-2 value equals the UID
                    // tested under STUDY, whose break skips the Patient ID check.
                    case IMAGE:
                        this.requireTag(524312, "SOP Instance UID");
                    case SERIES:
                        this.requireTag(2097166, "Series Instance UID");
                    case STUDY:
                        this.requireTag(2097165, "Study Instance UID");
                        if ("1.2.840.10008.5.1.4.1.2.2.2".equals(this.destinationAet)) {
                            break;
                        }
                    case PATIENT:
                        this.requireTag(1048608, "Patient ID");
                }

                // An absent move destination reads as an empty string, which the next check
                // refuses with 43009.
                this.moveDestination = this.requestCommand.getString(1536, "");

                if ((this.moveDestination.isEmpty()) ||
                        (!DicomViewer.getPacsServersConfig().getConfig().serverExists(moveDestination))) {
                    throw new DicomException("Refused: Move Destination unknown", 43009);
                }

                if (!this.moveDestination.isEmpty() && this.moveDestination.equalsIgnoreCase(this.association.getCalledAET())) {
                    throw new DicomException("Refused: Can't send to myself ", 49153);
                }

                // Matches are found before the sender is built, so an empty result fails with
                // 49153 without contacting the destination.
                List matches = this.findMatchingInstances();
                if (matches.size() == 0) {
                    throw new DicomException("No matching objects", 49153);
                }

                ViewerConfig config = DicomViewer.getViewerConfig().getConfig();
                // Looked up again by AE title; if this finds nothing although serverExists passed,
                // the request is still refused with 43009.
                PacsServer destinationServer = DicomViewer.getPacsServersConfig().getConfig().getPacsServerByAETitle(moveDestination);
                if (destinationServer == null) {
                    throw new DicomException("Move destination unknown", 43009);
                }

                // Host, port and called AE title come from the destination's configuration and the
                // calling AE title from the viewer's. This object receives the transfer statuses.
                this.storeSender = new StoreScu("STORE-SCU");
                this.storeSender.setResponseListener(this);
                this.storeSender.setRemoteHost(destinationServer.getHostname());
                this.storeSender.setRemotePort(destinationServer.getPort());
                this.storeSender.setCalledAet(destinationServer.getAeTitle());
                this.storeSender.setCallingAet(config.getAeTitle());

                Iterator iterator1 = matches.iterator();

                while (iterator1.hasNext()) {
                    InstanceEntity inst = (InstanceEntity) iterator1.next();
                    this.storeSender.addFile(new File(inst.getFilePath()));
                }
                // Once storeSender is set, later calls skip this block and only wait for the next
                // status.
                storeSender.prepare();
                storeSender.send();
            }

            this.transferWatcher.await();
            this.finished = this.fillResponse();
        } catch (DicomException e) {
            // operation failed
            MoveService.log.error("C-MOVE operation failed", e);
            // The exception's status is laid over whatever transfer status exists, possibly none
            // yet, and the stream ends whatever that status is.
            this.transferStatus = DimseResponse.withStatus(e.getStatus(), this.transferStatus);
            this.fillResponse();
            this.finished = true;
        } catch (InterruptedException e) {
            // operation failed
            MoveService.log.error("C-MOVE operation failed", e);
            this.transferStatus = DimseResponse.withStatus(49153, this.transferStatus);
            this.fillResponse();
            this.finished = true;
        }

        return true;
    }

    /**
     * Any failure while building or running the query is reported as status 42753 with a fixed
     * message; the cause is not kept.
     */
    private List<InstanceEntity> findMatchingInstances() throws DicomException {
        QueryResult result;
        try {
            QueryByLevel query = new QueryByLevel(this.level, this.queryKeys.subSet(this.level.getMoveAttributeFilter()));
            result = query.runSync();
        } catch (Exception e) {
            throw new DicomException("Unable to calculate number of matches", 42753);
        }

        return result.getInstances();
    }

    /**
     * A missing tag and an empty value are treated alike and refused with 43264.
     */
    private void requireTag(int tag, String name) throws DicomException {
        String value = this.queryKeys.getString(tag, "");
        if (value.isEmpty()) {
            throw new DicomException("Missing " + name, 43264);
        }
    }

    /**
     * Called by the StoreScu. The status is stored before the signal so the woken next() builds
     * its response from it.
     */
    @Override
    public final void onResponse(DimseResponse response) {
        MoveService.log.debug("Transfer status:\n{}", response.toString());
        this.transferStatus = response;
        this.transferWatcher.signal();
    }

    /**
     * A new command is copied from the template each time. For example, a pending status with 3
     * completed, 2 remaining and no failed UIDs writes those two counts and leaves out the unset
     * ones. It sets no dataset and returns false, so next() is called again and waits for the
     * following status.
     */
    private boolean fillResponse() {
        this.responseCommand = new BasicDicomObject();
        this.commandTemplate.copyTo(this.responseCommand);
        this.responseCommand.putInt(2304, VR.US, this.transferStatus.getStatus());
        this.putOptionalInt(4129, this.transferStatus.getCompletedCount());
        this.putOptionalInt(4131, this.transferStatus.getWarningCount());
        this.putOptionalInt(4130, this.transferStatus.getFailedCount());
        this.putOptionalInt(4128, this.transferStatus.getRemainingCount());
        // Cleared each time and filled only when the sender reports failed instance UIDs, which go
        // under tag 524376.
        this.responseDataset = null;
        List identifiers = this.transferStatus.getFailedInstanceUids();
        if (identifiers != null && identifiers.size() > 0) {
            String[] arr = (String[]) ((String[]) identifiers.toArray(new String[identifiers.size()]));
            this.responseDataset = new BasicDicomObject();
            this.responseDataset.putStrings(524376, VR.UI, arr);
        }
        return !this.transferStatus.isPending();
    }

    private void putOptionalInt(int tag, Integer value) {
        if (value != null) {
            this.responseCommand.putInt(tag, VR.US, value);
        }
    }
}
