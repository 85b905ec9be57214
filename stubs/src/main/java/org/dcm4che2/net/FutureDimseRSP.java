// Stand-in part of dcm4che2 net: queues the responses of one request for DimseRSP.next().
package org.dcm4che2.net;

import java.io.IOException;
import java.util.LinkedList;

import org.dcm4che2.data.DicomObject;

class FutureDimseRSP extends DimseRSPHandler implements DimseRSP {

    private final LinkedList<DicomObject[]> queue = new LinkedList<DicomObject[]>();
    private final Association as;
    private final int autoCancel;
    private int pending;
    private boolean closed;
    private boolean finished;
    private DicomObject cmd;
    private DicomObject data;

    FutureDimseRSP(Association as, int autoCancel) {
        this.as = as;
        this.autoCancel = autoCancel;
    }

    @Override
    public void onDimseRSP(Association as, DicomObject cmd, DicomObject data) {
        synchronized (this) {
            queue.add(new DicomObject[] { cmd, data });
            notifyAll();
        }
        if (autoCancel > 0 && Status.isPending(cmd.getInt(CommandUtils.STATUS)) && ++pending == autoCancel) {
            try {
                cancel(as);
            } catch (IOException e) {
                as.abort();
            }
        }
    }

    @Override
    public synchronized void onClosed(Association as) {
        closed = true;
        notifyAll();
    }

    public boolean next() throws IOException, InterruptedException {
        for (;;) {
            synchronized (this) {
                if (finished) {
                    return false;
                }
                if (!queue.isEmpty()) {
                    DicomObject[] rsp = queue.removeFirst();
                    cmd = rsp[0];
                    data = rsp[1];
                    finished = !Status.isPending(cmd.getInt(CommandUtils.STATUS));
                    return true;
                }
                if (closed) {
                    throw new IOException("Association " + as + " closed before the response");
                }
                wait(Association.WAIT_SLICE);
            }
            as.checkTimeout();
        }
    }

    public synchronized DicomObject getCommand() {
        return cmd;
    }

    public synchronized DicomObject getDataset() {
        return data;
    }
}
