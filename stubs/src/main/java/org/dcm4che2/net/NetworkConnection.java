// Stand-in for dcm4che2 NetworkConnection: host, port and TCP/timeout settings; listens for associations once bound.
package org.dcm4che2.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkConnection {

    private static final Logger log = LoggerFactory.getLogger(NetworkConnection.class);

    private String hostname;
    private int port = -1;
    private int acceptTimeout = 10000;
    private int connectTimeout;
    private int socketCloseDelay = 50;
    private boolean tcpNoDelay = true;
    private volatile ServerSocket server;

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getAcceptTimeout() {
        return acceptTimeout;
    }

    /** Milliseconds to wait for the A-ASSOCIATE-RQ (acceptor) or its answer (requestor). */
    public void setAcceptTimeout(int acceptTimeout) {
        this.acceptTimeout = acceptTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getSocketCloseDelay() {
        return socketCloseDelay;
    }

    /** Milliseconds to wait for the peer to close the socket after the release response. */
    public void setSocketCloseDelay(int socketCloseDelay) {
        this.socketCloseDelay = socketCloseDelay;
    }

    public boolean isTcpNoDelay() {
        return tcpNoDelay;
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        this.tcpNoDelay = tcpNoDelay;
    }

    /** The listening socket, or null while not listening. */
    public ServerSocket getServer() {
        return server;
    }

    boolean isListening() {
        return server != null;
    }

    void bind(final Device device, final Executor executor) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(hostname == null ? new InetSocketAddress(port) : new InetSocketAddress(hostname, port));
        server = ss;
        executor.execute(new Runnable() {
            public void run() {
                ServerSocket ss = server;
                try {
                    while (!ss.isClosed()) {
                        Socket s = ss.accept();
                        log.debug("Accepted connection from {}", s.getRemoteSocketAddress());
                        s.setTcpNoDelay(tcpNoDelay);
                        executor.execute(new Association(device, NetworkConnection.this, s));
                    }
                } catch (IOException e) {
                    if (!ss.isClosed()) {
                        log.error("Listening on port " + port + " failed", e);
                    }
                } finally {
                    server = null;
                }
            }
        });
    }
}
