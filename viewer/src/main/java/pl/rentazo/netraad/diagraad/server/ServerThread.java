package pl.rentazo.netraad.diagraad.server;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;

/**
 * The server thread class.
 */
public class ServerThread extends Thread {

    private static final Logger log = LoggerFactory.getLogger(ServerThread.class);

    /** An HTTP server. */
    private HttpServer server;

    /** A port to listen on. */
    private int port;

    /**
     * Creates an instance of the server thread.
     *
     * @param port a port to listen on
     */
    public ServerThread(final int port) {
        super();
        this.port = port;
    }

    /**
     * Starts the server.
     */
    @Override
    public void run() {
        log.info("Starting Jetty server...");
        server = new HttpServer(port);
        try {
            server.startAndWait();
            // Reached only after startAndWait returns, which happens once the server has stopped.
            log.info("Jetty server started.");
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            DicomViewer.setErrorMessage(e.getMessage());
        }
    }
}
