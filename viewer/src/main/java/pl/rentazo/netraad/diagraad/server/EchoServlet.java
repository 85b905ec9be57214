/*
 * Answers GET requests with an empty 200 response typed text/html, so a caller can check that the
 * embedded server answers.
 */
package pl.rentazo.netraad.diagraad.server;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Creates an instance of the servlet.
 */
@SuppressWarnings("serial")
public class EchoServlet extends HttpServlet {

    @Override
    protected void doGet(final HttpServletRequest req, final HttpServletResponse resp) {

        resp.setContentType("text/html");
        resp.setStatus(HttpServletResponse.SC_OK);
    }
}
