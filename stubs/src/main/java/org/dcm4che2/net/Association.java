// Stand-in for dcm4che2 Association: the DICOM upper layer (PS3.8) over one TCP connection with DIMSE messages (PS3.7).
package org.dcm4che2.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.TransferSyntax;
import org.dcm4che2.data.VR;
import org.dcm4che2.io.DicomInputStream;
import org.dcm4che2.io.DicomOutputStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static org.dcm4che2.net.CommandUtils.*;

public class Association implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(Association.class);

    static final long WAIT_SLICE = 500;
    /**
     * The release wait is fixed at 5000 ms here. dcm4che2 takes it from the network connection's
     * release timeout.
     */
    private static final int RELEASE_TIMEOUT = 5000;
    private static final String APPLICATION_CONTEXT = "1.2.840.10008.3.1.1.1";
    private static final String IMPLEMENTATION_CLASS_UID = "2.25.232874642655154668383250014023134923187";
    private static final String IMPLEMENTATION_VERSION = "NET_STANDIN_1";
    private static final String VERIFICATION = "1.2.840.10008.1.1";

    private static class PresentationContext {
        int id;
        String abstractSyntax;
        final List<String> proposed = new ArrayList<String>();
        String ts;
        int result;
    }

    private final Device device;
    private final NetworkConnection conn;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private final boolean requestor;
    private NetworkApplicationEntity ae;
    private String callingAET;
    private String calledAET;
    private int peerMaxPDU;
    private final Map<Integer, PresentationContext> pcs = new TreeMap<Integer, PresentationContext>();
    private final Map<Integer, DimseRSPHandler> rspHandlers = new HashMap<Integer, DimseRSPHandler>();
    private final Map<Integer, DimseRSP> cancelHandlers = new HashMap<Integer, DimseRSP>();
    private int msgId;
    private volatile boolean closed;
    private volatile boolean releasing;
    private volatile long lastActivity = System.currentTimeMillis();

    // P-DATA-TF being written: PDU buffer, start of the open PDV, its context id and message control header
    private byte[] wbuf;
    private int wpos;
    private int pdvStart;
    private int wpcid;
    private int wmch;
    // P-DATA-TF being read
    private int pduRemaining;
    private int pdvRemaining;
    private int pdvPcid;
    private int pdvMch;

    private final OutputStream pdvOut = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[] { (byte) b }, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            putPDV(b, off, len);
        }
    };

    /** Requestor side, on a connected socket. */
    Association(NetworkApplicationEntity ae, NetworkConnection remote, Socket socket) throws IOException {
        this(null, ae, remote, socket);
    }

    /** Acceptor side, on an accepted socket. */
    Association(Device device, NetworkConnection local, Socket socket) throws IOException {
        this(device, null, local, socket);
    }

    private Association(Device device, NetworkApplicationEntity ae, NetworkConnection conn, Socket socket) throws IOException {
        this.device = device;
        this.ae = ae;
        this.conn = conn;
        this.socket = socket;
        this.requestor = device == null;
        this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        this.out = socket.getOutputStream();
    }

    public String getCallingAET() {
        return callingAET;
    }

    public String getCalledAET() {
        return calledAET;
    }

    public String getRemoteAET() {
        return requestor ? calledAET : callingAET;
    }

    @Override
    public String toString() {
        return callingAET + (requestor ? "->" : "<-") + calledAET;
    }

    // ---- association establishment (PS3.8 9.3.2-9.3.4)

    void request(String remoteAET) throws IOException {
        callingAET = ae.getAETitle();
        calledAET = remoteAET;
        Map<String, int[]> roles = new LinkedHashMap<String, int[]>();
        int id = 1;
        for (TransferCapability tc : ae.getTransferCapability()) {
            if (id > 255) {
                log.warn("More than 128 presentation contexts; {} not offered", tc.getSopClass());
                continue;
            }
            PresentationContext pc = new PresentationContext();
            pc.id = id;
            pc.abstractSyntax = tc.getSopClass();
            pc.proposed.addAll(Arrays.asList(tc.getTransferSyntax()));
            pcs.put(id, pc);
            id += 2;
            if (tc.isSCP()) {
                // the requestor offers the SCP role only, e.g. storage within C-GET
                roles.put(tc.getSopClass(), new int[] { 0, 1 });
            }
        }
        writePDU(1, encodeAssociate(true, roles));
        socket.setSoTimeout(conn.getAcceptTimeout());
        int type = in.read();
        in.readByte();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        if (type == 3) {
            throw new IOException(String.format("Association rejected by %s: result %d, source %d, reason %d",
                    calledAET, body[1], body[2], body[3]));
        }
        if (type != 2) {
            abort();
            throw new IOException("Association request to " + calledAET + " answered by PDU type " + type);
        }
        parseAssociate(body, false, new HashMap<String, int[]>());
        socket.setSoTimeout(0);
        initWriteBuffer();
        log.info("{}: association accepted ({} of {} presentation contexts)", this, countAccepted(), pcs.size());
    }

    private boolean accept() throws IOException {
        // Here the A-ASSOCIATE-RQ is awaited with the connection's accept timeout. dcm4che2 uses
        // the request timeout for this wait and keeps the accept timeout for awaiting an
        // A-ASSOCIATE-AC.
        socket.setSoTimeout(conn.getAcceptTimeout());
        int type = in.read();
        in.readByte();
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        if (type != 1) {
            throw new IOException("Expected A-ASSOCIATE-RQ, got PDU type " + type);
        }
        Map<String, int[]> roles = new HashMap<String, int[]>();
        parseAssociate(body, true, roles);
        ae = device.getAcceptor(calledAET);
        if (ae == null) {
            log.warn("{}: rejected, called AE title not recognized", this);
            // rejected-permanent, service-user, called-AE-title-not-recognized
            writePDU(3, new byte[] { 0, 1, 1, 7 });
            return false;
        }
        Map<String, int[]> acRoles = new LinkedHashMap<String, int[]>();
        for (PresentationContext pc : pcs.values()) {
            int[] role = roles.get(pc.abstractSyntax);
            String wanted = role != null && role[0] == 0 && role[1] == 1 ? TransferCapability.SCU : TransferCapability.SCP;
            TransferCapability tc = null;
            for (TransferCapability c : ae.getTransferCapability()) {
                if (c.getSopClass().equals(pc.abstractSyntax) && c.getRole().equals(wanted)) {
                    tc = c;
                }
            }
            pc.ts = tc == null ? null : tc.selectTransferSyntax(pc.proposed);
            pc.result = tc == null ? 3 : pc.ts == null ? 4 : 0;
            if (pc.ts == null) {
                pc.ts = pc.proposed.isEmpty() ? "" : pc.proposed.get(0);
            }
            if (role != null && pc.result == 0) {
                acRoles.put(pc.abstractSyntax, role);
            }
        }
        writePDU(2, encodeAssociate(false, acRoles));
        socket.setSoTimeout(0);
        initWriteBuffer();
        log.info("{}: association accepted ({} of {} presentation contexts)", this, countAccepted(), pcs.size());
        return true;
    }

    private int countAccepted() {
        int n = 0;
        for (PresentationContext pc : pcs.values()) {
            n += pc.result == 0 ? 1 : 0;
        }
        return n;
    }

    /**
     * Only the application context, presentation contexts, maximum length, implementation class
     * UID and version name, and SCU/SCP role selection items are encoded. parseAssociate reads
     * back only contexts, maximum length and role selection. dcm4che2 also negotiates the
     * asynchronous operations window, extended negotiation and user identity.
     */
    private byte[] encodeAssociate(boolean rq, Map<String, int[]> roles) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeShort(1);
        d.writeShort(0);
        d.write(String.format("%-16.16s", calledAET).getBytes(StandardCharsets.US_ASCII));
        d.write(String.format("%-16.16s", callingAET).getBytes(StandardCharsets.US_ASCII));
        d.write(new byte[32]);
        item(d, 0x10, APPLICATION_CONTEXT);
        for (PresentationContext pc : pcs.values()) {
            ByteArrayOutputStream pb = new ByteArrayOutputStream();
            DataOutputStream p = new DataOutputStream(pb);
            p.write(new byte[] { (byte) pc.id, 0, (byte) (rq ? 0 : pc.result), 0 });
            if (rq) {
                item(p, 0x30, pc.abstractSyntax);
                for (String ts : pc.proposed) {
                    item(p, 0x40, ts);
                }
            } else {
                item(p, 0x40, pc.ts);
            }
            item(d, rq ? 0x20 : 0x21, pb.toByteArray());
        }
        ByteArrayOutputStream ub = new ByteArrayOutputStream();
        DataOutputStream u = new DataOutputStream(ub);
        u.write(new byte[] { 0x51, 0, 0, 4 });
        u.writeInt(ae.getMaxPDULengthReceive());
        item(u, 0x52, IMPLEMENTATION_CLASS_UID);
        for (Map.Entry<String, int[]> role : roles.entrySet()) {
            byte[] uid = role.getKey().getBytes(StandardCharsets.US_ASCII);
            u.write(new byte[] { 0x54, 0 });
            u.writeShort(uid.length + 4);
            u.writeShort(uid.length);
            u.write(uid);
            u.write(new byte[] { (byte) role.getValue()[0], (byte) role.getValue()[1] });
        }
        item(u, 0x55, IMPLEMENTATION_VERSION);
        item(d, 0x50, ub.toByteArray());
        return b.toByteArray();
    }

    private static void item(DataOutputStream d, int type, String value) throws IOException {
        item(d, type, value.getBytes(StandardCharsets.US_ASCII));
    }

    private static void item(DataOutputStream d, int type, byte[] value) throws IOException {
        d.write(new byte[] { (byte) type, 0 });
        d.writeShort(value.length);
        d.write(value);
    }

    private static String str(byte[] b, int off, int len) {
        return new String(b, off, len, StandardCharsets.US_ASCII).trim();
    }

    private static int ushort(byte[] b, int off) {
        return (b[off] & 0xff) << 8 | b[off + 1] & 0xff;
    }

    private void parseAssociate(byte[] b, boolean rq, Map<String, int[]> roles) {
        if (rq) {
            calledAET = str(b, 4, 16);
            callingAET = str(b, 20, 16);
        }
        for (int pos = 68; pos + 4 <= b.length; pos += 4 + ushort(b, pos + 2)) {
            int type = b[pos] & 0xff;
            int end = pos + 4 + ushort(b, pos + 2);
            if (type == 0x20 || type == 0x21) {
                PresentationContext pc = rq ? new PresentationContext() : pcs.get(b[pos + 4] & 0xff);
                if (pc == null) {
                    continue;
                }
                pc.id = b[pos + 4] & 0xff;
                pc.result = b[pos + 6] & 0xff;
                for (int sub = pos + 8; sub + 4 <= end; sub += 4 + ushort(b, sub + 2)) {
                    String value = str(b, sub + 4, ushort(b, sub + 2));
                    if (b[sub] == 0x30) {
                        pc.abstractSyntax = value;
                    } else if (b[sub] == 0x40 && rq) {
                        pc.proposed.add(value);
                    } else if (b[sub] == 0x40) {
                        pc.ts = value;
                    }
                }
                if (rq) {
                    pcs.put(pc.id, pc);
                }
            } else if (type == 0x50) {
                for (int sub = pos + 4; sub + 4 <= end; sub += 4 + ushort(b, sub + 2)) {
                    if (b[sub] == 0x51) {
                        peerMaxPDU = (ushort(b, sub + 4) << 16) | ushort(b, sub + 6);
                    } else if (b[sub] == 0x54) {
                        int len = ushort(b, sub + 4);
                        roles.put(str(b, sub + 6, len), new int[] { b[sub + 6 + len], b[sub + 7 + len] });
                    }
                }
            }
        }
    }

    // ---- PDU and PDV writing (PS3.8 9.3.5, Annex E)

    private void initWriteBuffer() {
        int max = peerMaxPDU <= 0 || peerMaxPDU > 0x10000 ? 0x10000 : peerMaxPDU;
        wbuf = new byte[6 + max];
        wpos = 6;
    }

    private void writePDU(int type, byte[] body) throws IOException {
        byte[] pdu = new byte[6 + body.length];
        pdu[0] = (byte) type;
        putInt(pdu, 2, body.length);
        System.arraycopy(body, 0, pdu, 6, body.length);
        synchronized (out) {
            out.write(pdu);
            out.flush();
        }
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    private void startPDV(int pcid, int mch) throws IOException {
        if (wbuf.length - wpos < 8) {
            flushPDU();
        }
        pdvStart = wpos;
        wpos += 6;
        wpcid = pcid;
        wmch = mch;
    }

    private void putPDV(byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            if (wpos == wbuf.length) {
                endPDV(false);
                flushPDU();
                startPDV(wpcid, wmch);
            }
            int n = Math.min(len, wbuf.length - wpos);
            System.arraycopy(b, off, wbuf, wpos, n);
            wpos += n;
            off += n;
            len -= n;
        }
    }

    private void endPDV(boolean last) {
        putInt(wbuf, pdvStart, wpos - pdvStart - 4);
        wbuf[pdvStart + 4] = (byte) wpcid;
        wbuf[pdvStart + 5] = (byte) (wmch | (last ? 2 : 0));
    }

    private void flushPDU() throws IOException {
        wbuf[0] = 4;
        putInt(wbuf, 2, wpos - 6);
        out.write(wbuf, 0, wpos);
        out.flush();
        wpos = 6;
    }

    private static byte[] encodeCommand(DicomObject cmd) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // the command group gets its (0000,0000) group length from writeDataset
        new DicomOutputStream(b).writeDataset(cmd, TransferSyntax.ImplicitVRLittleEndian);
        return b.toByteArray();
    }

    private void send(int pcid, DicomObject cmd, DicomObject data) throws IOException {
        byte[] c = encodeCommand(cmd);
        log.debug("{} >> {}", this, cmd);
        synchronized (out) {
            if (closed) {
                throw new IOException("Association " + this + " is closed");
            }
            startPDV(pcid, 1);
            putPDV(c, 0, c.length);
            endPDV(true);
            if (data == null || !ae.isPackPDV()) {
                flushPDU();
            }
            if (data != null) {
                try {
                    startPDV(pcid, 0);
                    new DicomOutputStream(pdvOut).writeDataset(data, TransferSyntax.valueOf(pcs.get(pcid).ts));
                    endPDV(true);
                    flushPDU();
                } catch (IOException e) {
                    abort();
                    throw e;
                }
            }
        }
    }

    // ---- PDU and PDV reading

    /** Moves to the next PDV; false when the association ended by release. */
    private boolean nextPDV() throws IOException {
        while (pduRemaining == 0) {
            int type = in.read();
            if (type < 0) {
                throw new EOFException("Connection closed by " + getRemoteAET());
            }
            in.readByte();
            int len = in.readInt();
            lastActivity = System.currentTimeMillis();
            if (type == 4) {
                pduRemaining = len;
                continue;
            }
            byte[] b = new byte[len];
            in.readFully(b);
            if (type == 5) {
                log.info("{}: release requested by peer", this);
                synchronized (out) {
                    releasing = true;
                    writePDU(6, new byte[4]);
                }
                waitForPeerClose();
                return false;
            }
            if (type == 6) {
                log.info("{}: released", this);
                return false;
            }
            if (type == 7) {
                throw new IOException("Association aborted by " + getRemoteAET() + " (source " + b[2] + ", reason " + b[3] + ")");
            }
            abort();
            throw new IOException("Unexpected PDU type " + type);
        }
        int len = in.readInt();
        pdvPcid = in.readUnsignedByte();
        pdvMch = in.readUnsignedByte();
        pduRemaining -= 4 + len;
        pdvRemaining = len - 2;
        return true;
    }

    private void waitForPeerClose() {
        try {
            socket.setSoTimeout(Math.max(1, conn.getSocketCloseDelay()));
            while (in.read() >= 0) {
                // the peer closes the connection after A-RELEASE-RP
            }
        } catch (IOException e) {
            log.debug("{}: peer did not close: {}", this, e.toString());
        }
    }

    /** Reads one DIMSE message and serves it; false when the association ended by release. */
    private boolean readDimse() throws IOException {
        if (!nextPDV()) {
            return false;
        }
        int pcid = pdvPcid;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (;;) {
            if ((pdvMch & 1) == 0 || pdvPcid != pcid) {
                throw new IOException("Expected a command fragment on presentation context " + pcid);
            }
            byte[] f = new byte[pdvRemaining];
            in.readFully(f);
            b.write(f);
            pdvRemaining = 0;
            if ((pdvMch & 2) != 0) {
                break;
            }
            if (!nextPDV()) {
                return false;
            }
        }
        DicomObject cmd = new DicomInputStream(new ByteArrayInputStream(b.toByteArray()),
                TransferSyntax.ImplicitVRLittleEndian).readDicomObject();
        log.debug("{} << {}", this, cmd);
        PresentationContext pc = pcs.get(pcid);
        if (pc == null || pc.result != 0) {
            abort();
            throw new IOException("Message on presentation context " + pcid + ", which was not accepted");
        }
        PDVIn data = cmd.getInt(DATA_SET_TYPE, NO_DATA_SET) != NO_DATA_SET ? new PDVIn(pcid) : null;
        int commandField = cmd.getInt(COMMAND_FIELD);
        if ((commandField & 0x8000) != 0) {
            onDimseRSP(pc, cmd, data == null ? null : data.readDataset(pc.ts));
        } else if (commandField == C_CANCEL) {
            DimseRSP rsp;
            synchronized (cancelHandlers) {
                rsp = cancelHandlers.get(cmd.getInt(MESSAGE_ID_RSP));
            }
            if (rsp != null) {
                rsp.cancel(this);
            }
        } else {
            ae.onDimseRQ(this, pcid, cmd, data, pc.ts);
        }
        if (data != null) {
            data.skipAll();
        }
        return true;
    }

    private void onDimseRSP(PresentationContext pc, DicomObject cmd, DicomObject data) {
        int id = cmd.getInt(MESSAGE_ID_RSP);
        DimseRSPHandler handler;
        synchronized (rspHandlers) {
            handler = rspHandlers.get(id);
        }
        if (handler == null) {
            log.warn("{}: response to unknown message ID {}", this, id);
            return;
        }
        handler.onDimseRSP(this, cmd, data);
        if (!Status.isPending(cmd.getInt(STATUS))) {
            synchronized (rspHandlers) {
                rspHandlers.remove(id);
                rspHandlers.notifyAll();
            }
        }
    }

    private class PDVIn extends PDVInputStream {
        private final int pcid;
        private boolean last;

        PDVIn(int pcid) {
            this.pcid = pcid;
        }

        private boolean fill() throws IOException {
            while (pdvRemaining == 0) {
                if (last) {
                    return false;
                }
                if (!nextPDV()) {
                    throw new EOFException("Association released within a data set");
                }
                if ((pdvMch & 1) != 0 || pdvPcid != pcid) {
                    throw new IOException("Expected a data fragment on presentation context " + pcid);
                }
                last = (pdvMch & 2) != 0;
            }
            return true;
        }

        @Override
        public int read() throws IOException {
            if (!fill()) {
                return -1;
            }
            pdvRemaining--;
            return in.readUnsignedByte();
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (len == 0) {
                return 0;
            }
            if (!fill()) {
                return -1;
            }
            int n = in.read(b, off, Math.min(len, pdvRemaining));
            if (n < 0) {
                throw new EOFException();
            }
            pdvRemaining -= n;
            return n;
        }

        void skipAll() throws IOException {
            while (fill()) {
                in.readFully(new byte[pdvRemaining]);
                pdvRemaining = 0;
            }
        }
    }

    // ---- life cycle

    public void run() {
        try {
            if (requestor || accept()) {
                while (readDimse()) {
                    // serve messages until release or abort
                }
            }
        } catch (IOException e) {
            if (releasing || closed) {
                log.debug("{}: {}", this, e.toString());
            } else {
                log.warn("{}: {}", this, e.toString());
            }
        } finally {
            close();
        }
    }

    private void close() {
        try {
            socket.close();
        } catch (IOException e) {
            log.debug("Closing socket failed", e);
        }
        List<DimseRSPHandler> left;
        synchronized (rspHandlers) {
            if (closed) {
                return;
            }
            closed = true;
            left = new ArrayList<DimseRSPHandler>(rspHandlers.values());
            rspHandlers.clear();
            rspHandlers.notifyAll();
        }
        for (DimseRSPHandler handler : left) {
            handler.onClosed(this);
        }
    }

    /** Sends A-ABORT and closes the connection. */
    public void abort() {
        if (closed) {
            return;
        }
        log.info("{}: aborting", this);
        try {
            // source: service-user, reason not significant
            writePDU(7, new byte[4]);
        } catch (IOException e) {
            log.debug("Sending A-ABORT failed", e);
        }
        close();
    }

    /** Waits for outstanding responses, then sends A-RELEASE-RQ; with waitForRSP also waits for the A-RELEASE-RP. */
    public void release(boolean waitForRSP) throws InterruptedException {
        waitForDimseRSP();
        try {
            synchronized (out) {
                if (closed || releasing) {
                    return;
                }
                releasing = true;
                socket.setSoTimeout(RELEASE_TIMEOUT);
                writePDU(5, new byte[4]);
            }
        } catch (IOException e) {
            log.debug("Sending A-RELEASE-RQ failed", e);
            close();
            return;
        }
        if (waitForRSP) {
            long end = System.currentTimeMillis() + RELEASE_TIMEOUT;
            synchronized (rspHandlers) {
                for (long left = RELEASE_TIMEOUT; !closed && left > 0; left = end - System.currentTimeMillis()) {
                    rspHandlers.wait(left);
                }
            }
            if (!closed) {
                abort();
            }
        }
    }

    /** Waits until every request sent on this association has its final response, or the association ends. */
    public void waitForDimseRSP() throws InterruptedException {
        for (;;) {
            synchronized (rspHandlers) {
                if (rspHandlers.isEmpty() || closed) {
                    return;
                }
                rspHandlers.wait(WAIT_SLICE);
            }
            try {
                checkTimeout();
            } catch (IOException e) {
                return;
            }
        }
    }

    void checkTimeout() throws IOException {
        int timeout = ae.getDimseRspTimeout();
        if (timeout > 0 && !closed && System.currentTimeMillis() - lastActivity > timeout) {
            log.warn("{}: no response within {} ms", this, timeout);
            abort();
            throw new SocketTimeoutException("No DIMSE response within " + timeout + " ms");
        }
    }

    // ---- DIMSE service user (PS3.7 9.1, 10.1)

    /** The syntaxes accepted for cuid, or null when no context for it was accepted. */
    public TransferCapability getTransferCapabilityAsSCU(String cuid) {
        List<String> accepted = new ArrayList<String>();
        for (PresentationContext pc : pcs.values()) {
            if (pc.result == 0 && pc.abstractSyntax.equals(cuid)) {
                accepted.add(pc.ts);
            }
        }
        return accepted.isEmpty() ? null : new TransferCapability(cuid, accepted.toArray(new String[0]), TransferCapability.SCU);
    }

    private PresentationContext pcFor(String asuid, String tsuid) throws IOException {
        PresentationContext any = null;
        for (PresentationContext pc : pcs.values()) {
            if (pc.result == 0 && pc.abstractSyntax.equals(asuid)) {
                if (tsuid == null || pc.ts.equals(tsuid)) {
                    return pc;
                }
                any = any == null ? pc : any;
            }
        }
        if (any == null) {
            throw new IOException("No presentation context accepted for " + asuid);
        }
        return any;
    }

    /** Sends a request once the previous one has its final response; responses go to rspHandler. */
    private void invoke(String asuid, String tsuid, DicomObject rq, DicomObject data, DimseRSPHandler rspHandler)
            throws IOException, InterruptedException {
        PresentationContext pc = pcFor(asuid, tsuid);
        int id;
        // This stub never lets a second request wait for responses alongside the first. dcm4che2
        // allows as many outstanding requests as the negotiated maximum of invoked operations.
        for (;;) {
            synchronized (rspHandlers) {
                if (closed || releasing) {
                    throw new IOException("Association " + this + " is closed");
                }
                if (rspHandlers.isEmpty()) {
                    id = msgId = msgId % 0xFFFF + 1;
                    rspHandlers.put(id, rspHandler);
                    break;
                }
                rspHandlers.wait(WAIT_SLICE);
            }
            checkTimeout();
        }
        rspHandler.setRequest(pc.id, id);
        rq.putInt(MESSAGE_ID, VR.US, id);
        lastActivity = System.currentTimeMillis();
        try {
            send(pc.id, rq, data);
        } catch (IOException e) {
            synchronized (rspHandlers) {
                rspHandlers.remove(id);
                rspHandlers.notifyAll();
            }
            throw e;
        }
    }

    private DimseRSP invoke(String asuid, String tsuid, DicomObject rq, DicomObject data, int autoCancel)
            throws IOException, InterruptedException {
        FutureDimseRSP rsp = new FutureDimseRSP(this, autoCancel);
        invoke(asuid, tsuid, rq, data, rsp);
        return rsp;
    }

    void cancel(int pcid, int msgId) throws IOException {
        DicomObject rq = mkRQ(C_CANCEL, 0, null, 0, null, false);
        rq.putInt(MESSAGE_ID_RSP, VR.US, msgId);
        send(pcid, rq, null);
    }

    public DimseRSP cecho() throws IOException, InterruptedException {
        return invoke(VERIFICATION, null, mkRQ(C_ECHO, AFFECTED_SOP_CLASS, VERIFICATION, 0, null, false), null, 0);
    }

    /** C-FIND; after autoCancel pending responses (if > 0) a C-CANCEL is sent. */
    public DimseRSP cfind(String cuid, int priority, DicomObject keys, String tsuid, int autoCancel)
            throws IOException, InterruptedException {
        DicomObject rq = mkRQ(C_FIND, AFFECTED_SOP_CLASS, cuid, 0, null, true);
        rq.putInt(PRIORITY, VR.US, priority);
        return invoke(cuid, tsuid, rq, keys, autoCancel);
    }

    public void cmove(String cuid, int priority, DicomObject keys, String tsuid, String destination, DimseRSPHandler rspHandler)
            throws IOException, InterruptedException {
        DicomObject rq = mkRQ(C_MOVE, AFFECTED_SOP_CLASS, cuid, 0, null, true);
        rq.putInt(PRIORITY, VR.US, priority);
        rq.putString(MOVE_DESTINATION, VR.AE, destination);
        invoke(cuid, tsuid, rq, keys, rspHandler);
    }

    /** C-GET; the C-STORE sub-operations go to the StorageService registered with this entity. */
    public void cget(String cuid, int priority, DicomObject keys, String tsuid, DimseRSPHandler rspHandler)
            throws IOException, InterruptedException {
        DicomObject rq = mkRQ(C_GET, AFFECTED_SOP_CLASS, cuid, 0, null, true);
        rq.putInt(PRIORITY, VR.US, priority);
        invoke(cuid, tsuid, rq, keys, rspHandler);
    }

    /** C-STORE of a data set (without group 0002), encoded in the accepted transfer syntax, tsuid preferred. */
    public void cstore(String cuid, String iuid, int priority, DicomObject data, String tsuid, DimseRSPHandler rspHandler)
            throws IOException, InterruptedException {
        DicomObject rq = mkRQ(C_STORE, AFFECTED_SOP_CLASS, cuid, AFFECTED_SOP_INSTANCE, iuid, true);
        rq.putInt(PRIORITY, VR.US, priority);
        invoke(cuid, tsuid, rq, data, rspHandler);
    }

    public DimseRSP nget(String asuid, String cuid, String iuid, int[] tags) throws IOException, InterruptedException {
        DicomObject rq = mkRQ(N_GET, REQUESTED_SOP_CLASS, cuid, REQUESTED_SOP_INSTANCE, iuid, false);
        if (tags != null) {
            rq.putInts(ATTRIBUTE_LIST, VR.AT, tags);
        }
        return invoke(asuid, null, rq, null, 0);
    }

    public DimseRSP nset(String asuid, String cuid, String iuid, DicomObject attrs, String tsuid)
            throws IOException, InterruptedException {
        return invoke(asuid, tsuid, mkRQ(N_SET, REQUESTED_SOP_CLASS, cuid, REQUESTED_SOP_INSTANCE, iuid, true), attrs, 0);
    }

    public DimseRSP naction(String asuid, String cuid, String iuid, int actionTypeId, DicomObject info, String tsuid)
            throws IOException, InterruptedException {
        DicomObject rq = mkRQ(N_ACTION, REQUESTED_SOP_CLASS, cuid, REQUESTED_SOP_INSTANCE, iuid, info != null);
        rq.putInt(ACTION_TYPE, VR.US, actionTypeId);
        return invoke(asuid, tsuid, rq, info, 0);
    }

    public DimseRSP ncreate(String asuid, String cuid, String iuid, DicomObject attrs, String tsuid)
            throws IOException, InterruptedException {
        return invoke(asuid, tsuid, mkRQ(N_CREATE, AFFECTED_SOP_CLASS, cuid, AFFECTED_SOP_INSTANCE, iuid, attrs != null), attrs, 0);
    }

    public DimseRSP ndelete(String asuid, String cuid, String iuid) throws IOException, InterruptedException {
        return invoke(asuid, null, mkRQ(N_DELETE, REQUESTED_SOP_CLASS, cuid, REQUESTED_SOP_INSTANCE, iuid, false), null, 0);
    }

    // ---- DIMSE service provider

    public void writeDimseRSP(int pcid, DicomObject cmd) throws IOException {
        writeDimseRSP(pcid, cmd, null);
    }

    public void writeDimseRSP(int pcid, DicomObject cmd, DicomObject data) throws IOException {
        cmd.putInt(DATA_SET_TYPE, VR.US, data == null ? NO_DATA_SET : 0);
        send(pcid, cmd, data);
    }

    /** A C-CANCEL-RQ for the request's message ID calls rsp.cancel until removed. */
    public void addCancelRQHandler(DicomObject rq, DimseRSP rsp) {
        synchronized (cancelHandlers) {
            cancelHandlers.put(rq.getInt(MESSAGE_ID), rsp);
        }
    }

    public void removeCancelRQHandler(DicomObject rq) {
        synchronized (cancelHandlers) {
            cancelHandlers.remove(rq.getInt(MESSAGE_ID));
        }
    }
}
