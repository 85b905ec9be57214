package pl.rentazo.netraad.diagraad.server;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletHandler;

/**
 * A concrete embedded HTTP server implementation.
 */
public final class HttpServer {

    /** Base paths. */
    public static String paramsPath = "/params", echoPath = "/echo";

    /** An HTTP server. */
    private Server server;

    /**
     * Creates an instance of the server.
     *
     * @param port given port
     */
    public HttpServer(final int port) {

        // Constructing the Server does not bind the port; binding happens in start().
        server = new Server(port);

        final ServletHandler handler = new ServletHandler();
        server.setHandler(handler);

        // The paths are read here, so reassigning the public static fields only affects servers
        // created afterwards.
        handler.addServletWithMapping(ParamsServlet.class, paramsPath);
        handler.addServletWithMapping(EchoServlet.class, echoPath);
    }

    /**
     * Starts the server and waits until it stops.
     */
    public final void startAndWait() throws Exception {

        server.start();
        // join() blocks the calling thread until the server stops.
        server.join();
    }
}
