/*
 * Logs every output and error line at debug level, with "eject out: " or "eject err: " in front.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * Writes eject output and errors to log
 */
public class LoggingHandler implements OutputListener {
    private static final Logger log = LoggerFactory.getLogger(LoggingHandler.class);

    @Override
    public final void onOutput(String line) {
        // ".+" needs at least one character, so empty output lines are not logged, while empty
        // error lines still are.
        final Matcher m = Pattern.compile(".+").matcher(line);
        if (m.matches()) {
            log.debug("eject out: " + line);
        }
    }

    @Override
    public final void onError(String line) {
        log.debug("eject err: " + line);
    }
}
