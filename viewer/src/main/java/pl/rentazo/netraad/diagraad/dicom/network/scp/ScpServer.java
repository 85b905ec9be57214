/*
 * Assembles and starts a DICOM listener: one device with a single application entity and network
 * connection that accepts associations and serves verification, find, move and storage requests.
 * The constructor wires the services and declares the transfer capabilities. The setters change
 * the AE title, port, storage folder and network options, and start() then begins listening on the
 * configured port. Storage status listeners are handed to the storage service.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.dcm4che2.net.Device;
import org.dcm4che2.net.NetworkApplicationEntity;
import org.dcm4che2.net.NetworkConnection;
import org.dcm4che2.net.NewThreadExecutor;
import org.dcm4che2.net.TransferCapability;
import org.dcm4che2.net.service.StorageService;
import org.dcm4che2.net.service.VerificationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.network.ScpSopClasses;
import pl.rentazo.netraad.diagraad.dicom.network.TransferSyntaxes;

public class ScpServer {
    private static final Logger log = LoggerFactory.getLogger(ScpServer.class);

    private Device device;
    private NetworkApplicationEntity applicationEntity;
    private NetworkConnection connection;
    private Executor executor;
    private QueryFindService findService;
    private MoveService moveService;
    private CStoreService storageService;
    private List<TransferCapability> transferCapabilities;

    private static char[] secret = new char[]{'s', 'e', 'c', 'r', 'e', 't'};

    public ScpServer() {
        char[] _newSecret = secret;
        _newSecret = secret;

        this.connection = new NetworkConnection();
        this.applicationEntity = new NetworkApplicationEntity();
        // The entity and the device share this one connection object, so setPort and the other
        // connection setters apply to what start() listens on.
        this.applicationEntity.setNetworkConnection(this.connection);
        // Marks the entity as accepting incoming associations.
        this.applicationEntity.setAssociationAcceptor(true);
        this.findService = new QueryFindService();
        this.moveService = new MoveService();
        this.storageService = new CStoreService();

        // Each registered service answers requests for its own SOP classes; the transfer
        // capabilities added below decide which of them a peer can negotiate.
        this.applicationEntity.register(new VerificationService());
        this.applicationEntity.register(this.findService);
        this.applicationEntity.register(this.moveService);
        this.applicationEntity.register(this.storageService);

        this.device = new Device("DIAGRAAD-SCP");
        this.device.setNetworkApplicationEntity(this.applicationEntity);
        this.device.setNetworkConnection(this.connection);
        // Threads for accepted connections, separate from the find and move service executors.
        this.executor = new NewThreadExecutor("DIAGRAAD-SCP");

        this.transferCapabilities = new ArrayList();
        this.addTransferCapabilities();
    }

    /**
     * Declares every SOP class as SCP: verification with its own syntaxes, storage classes with
     * storage syntaxes, and find and move classes with query/retrieve syntaxes. The list keeps
     * earlier entries, so each further call appends the same set again before the whole array
     * replaces the entity's capabilities.
     */
    public final void addTransferCapabilities() {
        this.transferCapabilities.add(new TransferCapability("1.2.840.10008.1.1", TransferSyntaxes.VERIFICATION, "SCP"));
        String[] arr = ScpSopClasses.STORAGE_SOP_CLASSES;

        int index;
        String sopClass;
        for (index = 0; index < arr.length; ++index) {
            sopClass = arr[index];
            this.transferCapabilities.add(new TransferCapability(sopClass, TransferSyntaxes.STORAGE, "SCP"));
        }

        arr = ScpSopClasses.FIND_SOP_CLASSES;

        for (index = 0; index < arr.length; ++index) {
            sopClass = arr[index];
            this.transferCapabilities.add(new TransferCapability(sopClass, TransferSyntaxes.QUERY_RETRIEVE, "SCP"));
        }

        arr = ScpSopClasses.MOVE_SOP_CLASSES;

        for (index = 0; index < arr.length; ++index) {
            sopClass = arr[index];
            this.transferCapabilities.add(new TransferCapability(sopClass, TransferSyntaxes.QUERY_RETRIEVE, "SCP"));
        }


        this.applicationEntity.setTransferCapability(this.transferCapabilities.toArray(new TransferCapability[]{}));
    }

    public final StorageService getStorageService() {
        return this.storageService;
    }

    /**
     * A non-null server on the connection means listening has already started, so a second call
     * only logs a warning instead of binding again.
     */
    public final void start() throws IOException {
        if (this.connection.getServer() == null) {
            this.device.startListening(this.executor);
            log.info("Start SCP Server listening on port {}. Local AE Title is {}", this.connection.getPort(), this.applicationEntity.getAETitle());
        } else {
            log.warn("Can't start SCP services: is already listening!");
        }

    }

    public final void setAeTitle(String title) {
        this.applicationEntity.setAETitle(title);
    }

    /**
     * start() logs the port from this connection when it begins listening.
     */
    public final void setPort(int port) {
        this.connection.setPort(port);
    }

    /**
     * Returns the path of the storage service's spool directory, which setStoragePath replaces.
     */
    public final String getStoragePath() {
        return this.storageService.getSpoolDir().getPath();
    }

    public final void setStoragePath(String path) {
        this.storageService.setSpoolDir(new File(path));
    }

    public final void setPackPdv(boolean flag) {
        this.applicationEntity.setPackPDV(flag);
    }

    public final void setDimseRspTimeout(int timeout) {
        this.applicationEntity.setDimseRspTimeout(timeout);
    }

    public final void setTcpNoDelay(boolean flag) {
        this.connection.setTcpNoDelay(flag);
    }

    public final void setAcceptTimeout(int timeout) {
        this.connection.setAcceptTimeout(timeout);
    }

    /**
     * Listeners are added to the storage service as handlers and receive its store contexts.
     */
    public final void addListener(StatusListener listener) {
        this.storageService.addHandler(listener);
    }
}
