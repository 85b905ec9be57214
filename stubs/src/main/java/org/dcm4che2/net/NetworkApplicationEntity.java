// Stand-in for dcm4che2 NetworkApplicationEntity: an AE title with its transfer capabilities and services; opens associations.
package org.dcm4che2.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.net.service.DicomService;

public class NetworkApplicationEntity {

    private String aeTitle;
    private boolean associationAcceptor;
    private boolean associationInitiator;
    private boolean installed = true;
    private boolean packPDV = true;
    private int dimseRspTimeout = 60000;
    private int maxPDULengthReceive = 16384;
    private NetworkConnection[] networkConnection = {};
    private TransferCapability[] transferCapability = {};
    private final List<DicomService> services = new ArrayList<DicomService>();

    public String getAETitle() {
        return aeTitle;
    }

    public void setAETitle(String aeTitle) {
        this.aeTitle = aeTitle;
    }

    public boolean isAssociationAcceptor() {
        return associationAcceptor;
    }

    public void setAssociationAcceptor(boolean associationAcceptor) {
        this.associationAcceptor = associationAcceptor;
    }

    public void setAssociationInitiator(boolean associationInitiator) {
        this.associationInitiator = associationInitiator;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isPackPDV() {
        return packPDV;
    }

    /** Sends the command and the start of its data set in one P-DATA-TF PDU. */
    public void setPackPDV(boolean packPDV) {
        this.packPDV = packPDV;
    }

    public int getDimseRspTimeout() {
        return dimseRspTimeout;
    }

    /** Milliseconds without any PDU from the peer while a response is awaited before the association is aborted; 0 waits forever. */
    public void setDimseRspTimeout(int dimseRspTimeout) {
        this.dimseRspTimeout = dimseRspTimeout;
    }

    public int getMaxPDULengthReceive() {
        return maxPDULengthReceive;
    }

    public void setNetworkConnection(NetworkConnection nc) {
        networkConnection = new NetworkConnection[] { nc };
    }

    public void setNetworkConnection(NetworkConnection[] nc) {
        networkConnection = nc;
    }

    public TransferCapability[] getTransferCapability() {
        return transferCapability;
    }

    public void setTransferCapability(TransferCapability[] transferCapability) {
        this.transferCapability = transferCapability;
    }

    /** Adds a service that answers requests received on associations of this entity. */
    public void register(DicomService service) {
        services.add(service);
    }

    /** Opens an association to the remote entity (its first connection) and serves it on the executor. */
    public Association connect(NetworkApplicationEntity remote, Executor executor)
            throws ConfigurationException, IOException, InterruptedException {
        if (!associationInitiator) {
            throw new ConfigurationException(aeTitle + " is not an association initiator");
        }
        // This stub uses only the first connection of each entity, and a new default connection
        // when this entity has none, while dcm4che2 searches both entities' installed connections
        // for a compatible pair and throws a ConfigurationException when it finds none.
        if (remote.networkConnection.length == 0 || remote.networkConnection[0].getHostname() == null
                || remote.networkConnection[0].getPort() <= 0 || remote.aeTitle == null) {
            throw new ConfigurationException("No host, port or AE title for the remote entity");
        }
        NetworkConnection rc = remote.networkConnection[0];
        NetworkConnection lc = networkConnection.length > 0 ? networkConnection[0] : new NetworkConnection();
        Socket s = new Socket();
        s.setTcpNoDelay(lc.isTcpNoDelay());
        s.connect(new InetSocketAddress(rc.getHostname(), rc.getPort()),
                rc.getConnectTimeout() > 0 ? rc.getConnectTimeout() : lc.getConnectTimeout());
        Association as = new Association(this, rc, s);
        try {
            as.request(remote.aeTitle);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        executor.execute(as);
        return as;
    }

    DicomService findService(String cuid, int commandField) {
        for (DicomService s : services) {
            if (s.handles(cuid, commandField)) {
                return s;
            }
        }
        return null;
    }

    void onDimseRQ(Association as, int pcid, DicomObject cmd, PDVInputStream data, String tsuid) throws IOException {
        int commandField = cmd.getInt(CommandUtils.COMMAND_FIELD);
        String cuid = cmd.getString(CommandUtils.AFFECTED_SOP_CLASS, cmd.getString(CommandUtils.REQUESTED_SOP_CLASS));
        DicomService service = findService(cuid, commandField);
        if (service == null) {
            as.writeDimseRSP(pcid, CommandUtils.mkRSP(cmd, Status.UnrecognizedOperation));
            return;
        }
        try {
            service.onDimseRQ(as, pcid, cmd, data, tsuid);
        } catch (DicomServiceException e) {
            as.writeDimseRSP(pcid, e.getCommand());
        }
    }
}
