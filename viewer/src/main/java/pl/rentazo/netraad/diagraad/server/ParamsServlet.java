/*
 * Turns each GET query into a ViewerOptions map with lower-cased keys, adds it to the viewer's
 * shared request queue, then replies 200 with no body.
 */
package pl.rentazo.netraad.diagraad.server;

import java.util.Enumeration;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.ViewerOptions;

/**
 * A servlet queueing the request parameters as viewer options.
 */
@SuppressWarnings("serial")
public class ParamsServlet extends HttpServlet {

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) {

        final Enumeration<?> keys = req.getParameterNames();
        final ViewerOptions ov = new ViewerOptions();
        String key;

        while (keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            // getParameter returns only the first value of a repeated parameter, and keys that
            // differ only in case overwrite each other once lowered.
            ov.put(key.toLowerCase(), req.getParameter(key));
        }
        DicomViewer.getRequestQueue().add(ov);

        resp.setContentType("text/html");
        resp.setStatus(HttpServletResponse.SC_OK);
    }
}
