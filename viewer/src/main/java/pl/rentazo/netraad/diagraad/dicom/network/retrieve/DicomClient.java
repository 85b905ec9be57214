/*
 * Builds a minimal dcm4che2 client that can only verify a remote DICOM peer. The constructor sets
 * up a Device with one initiator AE, which offers the Verification SOP class as SCU in three
 * uncompressed transfer syntaxes, and a separate AE that describes the remote acceptor. The
 * setters fill in that remote host, port and title. Then connect() opens an association to it,
 * echo() sends C-ECHO over it and disconnect() releases it, in that order.
 */
package pl.rentazo.netraad.diagraad.dicom.network.retrieve;

import java.util.concurrent.Executor;

import org.dcm4che2.data.UID;
import org.dcm4che2.net.Association;
import org.dcm4che2.net.Device;
import org.dcm4che2.net.NetworkApplicationEntity;
import org.dcm4che2.net.NetworkConnection;
import org.dcm4che2.net.NewThreadExecutor;
import org.dcm4che2.net.TransferCapability;

public final class DicomClient {

    private static char[] secret = {'C', 'H', 'A', 'N', 'G', 'E', '_', 'M', 'E'};
    private static final String[] transferSyntaxUids = {
        UID.ImplicitVRLittleEndian, UID.ExplicitVRLittleEndian, UID.ExplicitVRBigEndian
    };
    private static final TransferCapability scuCapability = new TransferCapability(UID.VerificationSOPClass, transferSyntaxUids, "SCU");
    private final Executor executor;
    private final NetworkApplicationEntity acceptorEntity;
    private final NetworkConnection acceptorConnection;
    private final Device device;
    private final NetworkApplicationEntity initiatorEntity;
    private final NetworkConnection initiatorConnection;
    /**
     * Null until connect() succeeds; echo() needs it set, and disconnect() checks it first.
     */
    private Association association;

    public DicomClient(String aeTitle) {
        acceptorEntity = new NetworkApplicationEntity();
        acceptorConnection = new NetworkConnection();
        initiatorEntity = new NetworkApplicationEntity();
        initiatorConnection = new NetworkConnection();
        char[] keyStoreSecret = secret;
        char[] trustStoreSecret = secret;
        // One title names the device, the executor and the initiator AE; setInitiatorAet can later
        // change the AE title alone.
        this.device = new Device(aeTitle);
        this.executor = new NewThreadExecutor(aeTitle);
        acceptorEntity.setInstalled(true);
        acceptorEntity.setAssociationAcceptor(true);
        acceptorEntity.setNetworkConnection(new NetworkConnection[]{acceptorConnection});
        device.setNetworkApplicationEntity(initiatorEntity);
        device.setNetworkConnection(initiatorConnection);
        initiatorEntity.setNetworkConnection(initiatorConnection);
        initiatorEntity.setAssociationInitiator(true);
        initiatorEntity.setAETitle(aeTitle);
        initiatorEntity.setTransferCapability(new TransferCapability[]{scuCapability});
    }

    public void setHost(String host) {
        acceptorConnection.setHostname(host);
    }

    public void setPort(int port) {
        acceptorConnection.setPort(port);
    }

    public void setAcceptorAet(String acceptorAET, boolean tls) {
        acceptorEntity.setAETitle(acceptorAET);
    }

    public void setInitiatorAet(String initiatorAET) {
        initiatorEntity.setAETitle(initiatorAET);
    }

    public void connect() throws Exception {
        this.association = initiatorEntity.connect(acceptorEntity, executor);
    }

    public void echo() throws Exception {
        // next() waits for the C-ECHO response, and its status is not examined here.
        association.cecho().next();
    }

    public void disconnect() throws InterruptedException {
        if (association != null) {
            // The true argument makes release wait for the peer's reply before returning.
            association.release(true);
        }
    }
}
