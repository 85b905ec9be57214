/*
 * Holds the settings for one DICOM peer link: the local AE title and port, and the remote AE
 * title, host and port. There are only getters, so the values are fixed when the object is built.
 * It also gives two string forms for logs and messages.
 */
package pl.rentazo.netraad.diagraad.dicom.network;

public final class ConnectionParams {

    /** Remote host name */
    private String remoteHost;
    /** Remote port number */
    private int remotePort;
    /** Remote application entity title */
    private String remoteAet;
    /** Local port number */
    private int localPort;
    /** Local application entity title */
    private String localAet;

    /**
     * Leaves both titles and the host null and both ports 0, and nothing in this class can change
     * them later.
     */
    public ConnectionParams() {
    }

    public ConnectionParams(String localAet, int localPort, String remoteAet, String remoteHost, int remotePort) {
        this.localAet = localAet;
        this.localPort = localPort;
        this.remoteAet = remoteAet;
        this.remoteHost = remoteHost;
        this.remotePort = remotePort;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public String getLocalAet() {
        return localAet;
    }

    public int getLocalPort() {
        return localPort;
    }

    public String getRemoteAet() {
        return remoteAet;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public String toString() {
        return String.format("DicomConnectionParams [localAET=%s, localPort=%d, remoteAET=%s, remoteHost=%s, remotePort=%d]",
                localAet, localPort, remoteAet, remoteHost, remotePort);
    }

    /**
     * Covers the remote side only, as AET@host:port; AE title ARCHIVE on host pacs at port 104
     * gives ARCHIVE@pacs:104.
     */
    public String getEndpoint() {
        return String.format("%s@%s:%d", remoteAet, remoteHost, remotePort);
    }
}
