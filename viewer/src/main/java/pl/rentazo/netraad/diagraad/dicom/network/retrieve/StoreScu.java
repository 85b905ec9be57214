/*
 * Sends a list of DICOM files to one remote application entity with C-STORE and reports progress
 * to a ResponseListener. A caller sets AE titles, host, port and files, then calls prepare (or
 * configure) so the local entity proposes one presentation context per SOP class found in the file
 * headers. send opens the association if open was not called, stores the files in list order and
 * releases it. Counts build up across the loop; each file yields a pending response and one final
 * response follows. cancel is read between files, and close clears the association so a later send
 * reconnects.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.UID;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.StopTagInputHandler;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.DimseRSPHandler;
import org.dcm4che2.net.NetworkApplicationEntity;
import org.dcm4che2.net.NetworkConnection;
import org.dcm4che2.net.NewThreadExecutor;
import org.dcm4che2.net.Status;
import org.dcm4che2.net.TransferCapability;
import org.dcm4che2.util.CloseUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;

/**
 * C-STORE SCU: sends a list of DICOM files over one association and reports the progress to a
 * ResponseListener as C-MOVE style responses (pending after every file, then a final one).
 */
public final class StoreScu {

    private static final Logger log = LoggerFactory.getLogger(StoreScu.class);

    private final String name;
    /**
     * Calling side; its transfer capabilities are replaced on each prepare call and decide which
     * contexts the association proposes.
     */
    private final NetworkApplicationEntity local = new NetworkApplicationEntity();
    private final NetworkApplicationEntity remote = new NetworkApplicationEntity();
    private final NetworkConnection remoteConnection = new NetworkConnection();
    private final List<File> files = new ArrayList<File>();
    private ResponseListener listener;
    /**
     * Set by open and cleared by close; send only opens a new association when this is null.
     */
    private Association association;
    /**
     * Volatile so a cancel from another thread is seen by the loop in send.
     */
    private volatile boolean cancelled;

    public StoreScu() {
        this("STORE-SCU");
    }

    /**
     * name is the default calling AE title and names the association threads.
     */
    public StoreScu(String name) {
        this.name = name;
        local.setAETitle(name);
        local.setAssociationInitiator(true);
        // Waits at most 30 seconds (30 * 1000 ms) for each DIMSE response.
        local.setDimseRspTimeout(30 * 1000);
        local.setNetworkConnection(new NetworkConnection());
        remote.setAssociationAcceptor(true);
        remote.setNetworkConnection(remoteConnection);
    }

    /**
     * The three calling-title setters all write the same field, so the last call wins; the
     * called-title, host and port setters below alias each other the same way.
     */
    public final void setCallingAet(String aet) {
        local.setAETitle(aet);
    }

    public final void setCallingAeTitle(String aet) {
        setCallingAet(aet);
    }

    public final void setLocalAet(String aet) {
        setCallingAet(aet);
    }

    public final void setCalledAet(String aet) {
        remote.setAETitle(aet);
    }

    public final void setCalledAeTitle(String aet) {
        setCalledAet(aet);
    }

    public final void setRemoteAet(String aet) {
        setCalledAet(aet);
    }

    public final void setRemoteHost(String host) {
        remoteConnection.setHostname(host);
    }

    public final void setHostname(String host) {
        setRemoteHost(host);
    }

    public final void setRemotePort(int port) {
        remoteConnection.setPort(port);
    }

    public final void setPort(int port) {
        setRemotePort(port);
    }

    public final void addFile(File file) {
        files.add(file);
    }

    /**
     * Replaces the whole list, whereas addFile appends to it.
     */
    public final void setFiles(File[] list) {
        files.clear();
        for (File f : list) {
            files.add(f);
        }
    }

    public final void setResponseListener(ResponseListener listener) {
        this.listener = listener;
    }

    public final void setListener(ResponseListener listener) {
        setResponseListener(listener);
    }

    /**
     * Offers one presentation context per SOP class of the files, with the files' own transfer
     * syntaxes, plus explicit and implicit little endian for uncompressed ones. Unreadable files
     * are skipped here and fail when sent.
     */
    public final void prepare() {
        // Keyed by SOP class UID in first-seen order; each set holds a syntax once, so ten CT
        // files in one uncompressed syntax still give one context with at most three syntaxes.
        Map<String, Set<String>> offered = new LinkedHashMap<String, Set<String>>();
        for (File file : files) {
            try {
                DicomObject header = read(file, true);
                String ts = header.getString(Tag.TransferSyntaxUID);
                Set<String> syntaxes = offered.get(header.getString(Tag.SOPClassUID));
                if (syntaxes == null) {
                    syntaxes = new LinkedHashSet<String>();
                    offered.put(header.getString(Tag.SOPClassUID), syntaxes);
                }
                syntaxes.add(ts);
                // Uncompressed data can be re-encoded, so both little endian syntaxes are offered
                // as well; encapsulated data is offered only in its own syntax.
                if (!TransferSyntax.valueOf(ts).encapsulated()) {
                    syntaxes.add(UID.ExplicitVRLittleEndian);
                    syntaxes.add(UID.ImplicitVRLittleEndian);
                }
            } catch (IOException e) {
                log.warn("Cannot read {}: {}", file, e.getMessage());
            }
        }
        List<TransferCapability> tcs = new ArrayList<TransferCapability>();
        for (Map.Entry<String, Set<String>> e : offered.entrySet()) {
            tcs.add(new TransferCapability(e.getKey(), e.getValue().toArray(new String[0]), TransferCapability.SCU));
        }
        local.setTransferCapability(tcs.toArray(new TransferCapability[tcs.size()]));
    }

    public final void configure() {
        prepare();
    }

    public final void open() throws Exception {
        // Uses the capabilities set by prepare, so prepare must run before this for the files' SOP
        // classes to be proposed.
        association = local.connect(remote, new NewThreadExecutor(name));
    }

    /**
     * Sends every file, opening the association first if needed, and releases it at the end.
     * Throws when the association cannot be opened or any file was not stored.
     */
    public final void send() throws DicomException {
        // The counters live outside the try so the failure path can report how far the loop got.
        int completed = 0;
        int warning = 0;
        List<String> failed = new ArrayList<String>();
        String comment = null;
        try {
            if (association == null) {
                open();
            }
            // cancelled is checked only before each file, so a store already in progress finishes
            // first.
            for (int i = 0; i < files.size() && !cancelled; i++) {
                File file = files.get(i);
                // The file name stands as the instance id in the failed list when the file cannot
                // be read.
                String iuid = file.getName();
                int status;
                try {
                    DicomObject data = read(file, false);
                    iuid = data.getString(Tag.SOPInstanceUID);
                    StatusHandler handler = new StatusHandler();
                    association.cstore(data.getString(Tag.SOPClassUID), iuid, 0, data, selectTransferSyntax(data.getString(Tag.SOPClassUID), data.getString(Tag.TransferSyntaxUID)), handler);
                    // Blocks until the response arrives, so files go one at a time and
                    // handler.status is set before it is read.
                    association.waitForDimseRSP();
                    status = handler.status;
                    if (handler.comment != null) {
                        // Only the most recent non-null error comment is kept for the responses.
                        comment = handler.comment;
                    }
                } catch (IOException e) {
                    log.warn("Sending {} failed: {}", file, e.getMessage());
                    // An I/O error counts this file as failed and the loop moves on to the next
                    // file.
                    status = Status.ProcessingFailure;
                    comment = e.getMessage();
                }
                if (status == Status.Success) {
                    completed++;
                } else if ((status & 0xF000) == 0xB000) {
                    warning++;
                } else {
                    failed.add(iuid);
                }
                // Remaining counts files not yet tried: with 5 files, after the second (i = 1) it
                // is 3.
                DimseResponse pending = new DimseResponse(Status.Pending, completed, warning, failed.size(), files.size() - i - 1);
                pending.setErrorComment(comment);
                notifyListener(pending);
            }
        } catch (Exception e) {
            log.error("Store to {} failed", remote.getAETitle(), e);
            DimseResponse response = new DimseResponse(Status.UnableToProcess, completed, warning, files.size() - completed - warning, null);
            response.setErrorComment(e.getMessage());
            notifyListener(response);
            // The association is released before throwing so a later send starts a new one.
            close();
            throw new DicomException(String.valueOf(e.getMessage()), Status.UnableToProcess);
        }
        close();
        // Non-zero only after a cancel, giving the number of files never tried.
        int remaining = files.size() - completed - warning - failed.size();
        // Cancel takes precedence; otherwise any warning or failure gives 0xB000.
        int status = cancelled ? Status.Cancel : failed.isEmpty() && warning == 0 ? Status.Success : 0xB000;
        DimseResponse response = new DimseResponse(status, completed, warning, failed.size(), cancelled ? remaining : null);
        response.setErrorComment(comment);
        // Failed instance UIDs are attached only to this final response.
        response.getFailedInstanceUids().addAll(failed);
        notifyListener(response);
        // Warnings alone do not throw; only failed files do, with the last error comment appended.
        if (!failed.isEmpty()) {
            throw new DicomException(failed.size() + " of " + files.size() + " object(s) not stored" + (comment != null ? ": " + comment : ""), 0xB000);
        }
    }

    /**
     * Stops after the file being sent.
     */
    public final void cancel() {
        cancelled = true;
    }

    public final void close() {
        if (association != null) {
            try {
                // A graceful release waits for the peer; if the wait is interrupted the
                // association is aborted instead.
                association.release(true);
            } catch (InterruptedException e) {
                association.abort();
            }
            // Cleared in both cases so the next send opens a fresh association.
            association = null;
        }
    }

    /**
     * The file's own transfer syntax if accepted for the SOP class, else an accepted little endian
     * one for uncompressed data.
     */
    private String selectTransferSyntax(String cuid, String tsuid) {
        TransferCapability tc = association.getTransferCapabilityAsSCU(cuid);
        // Without an accepted capability for the class, or for encapsulated data, the file's own
        // syntax is used unchanged.
        if (tc == null || TransferSyntax.valueOf(tsuid).encapsulated()) {
            return tsuid;
        }
        List<String> accepted = Arrays.asList(tc.getTransferSyntax());
        if (accepted.contains(tsuid)) {
            return tsuid;
        }
        // Uncompressed data not accepted in its own syntax falls back to explicit, then implicit
        // little endian; e.g. big endian data goes out as explicit little endian if the peer
        // accepted that.
        if (accepted.contains(UID.ExplicitVRLittleEndian)) {
            return UID.ExplicitVRLittleEndian;
        }
        if (accepted.contains(UID.ImplicitVRLittleEndian)) {
            return UID.ImplicitVRLittleEndian;
        }
        return tsuid;
    }

    private void notifyListener(DimseResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    /**
     * The whole file, or with headerOnly the elements before the pixel data. The transfer syntax
     * of the data set is put into (0002,0010).
     */
    private static DicomObject read(File file, boolean headerOnly) throws IOException {
        DicomInputStream in = new DicomInputStream(file);
        try {
            if (headerOnly) {
                // Stops parsing at Pixel Data so prepare reads only the header elements.
                in.setHandler(new StopTagInputHandler(Tag.PixelData));
            }
            DicomObject data = in.readDicomObject();
            if (!data.contains(Tag.TransferSyntaxUID)) {
                // Files without a meta header get the syntax detected by the stream, so prepare
                // and send can read (0002,0010).
                data.putString(Tag.TransferSyntaxUID, null, in.getTransferSyntax().uid());
            }
            if (!data.contains(Tag.SOPClassUID)) {
                // Falls back to the meta header's media storage SOP class when the data set has
                // none.
                data.putString(Tag.SOPClassUID, null, data.getString(Tag.MediaStorageSOPClassUID));
            }
            return data;
        } finally {
            CloseUtils.safeClose(in);
        }
    }

    private static final class StatusHandler extends DimseRSPHandler {
        /**
         * Starts as ProcessingFailure so a file whose response never reaches the handler is
         * counted as failed.
         */
        private int status = Status.ProcessingFailure;
        private String comment;

        @Override
        public void onDimseRSP(Association as, DicomObject cmd, DicomObject data) {
            status = cmd.getInt(Tag.Status);
            comment = cmd.getString(Tag.ErrorComment);
        }
    }
}
