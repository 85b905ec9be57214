// Stand-in for dcm4che2 Device: owns the application entity and connection; listens for associations.
package org.dcm4che2.net;

import java.io.IOException;
import java.util.concurrent.Executor;

public class Device {

    private final String deviceName;
    private String manufacturer;
    private NetworkApplicationEntity[] networkAE = {};
    private NetworkConnection[] networkConnection = {};

    public Device(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNetworkApplicationEntity(NetworkApplicationEntity ae) {
        networkAE = new NetworkApplicationEntity[] { ae };
    }

    public void setNetworkConnection(NetworkConnection nc) {
        networkConnection = new NetworkConnection[] { nc };
    }

    /** Opens a server socket for each connection with a port; associations are served on the executor. */
    public void startListening(Executor executor) throws IOException {
        for (NetworkConnection nc : networkConnection) {
            if (nc.getPort() > 0 && !nc.isListening()) {
                nc.bind(this, executor);
            }
        }
    }

    /** The acceptor entity for the called AE title, or null. */
    NetworkApplicationEntity getAcceptor(String calledAET) {
        for (NetworkApplicationEntity ae : networkAE) {
            if (ae.isAssociationAcceptor() && (ae.getAETitle() == null || ae.getAETitle().equals(calledAET))) {
                return ae;
            }
        }
        return null;
    }
}
