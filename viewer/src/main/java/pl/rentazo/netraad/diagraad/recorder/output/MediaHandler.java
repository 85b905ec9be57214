/*
 * Updates a MediaInfo from media-status output. Standard-output lines can mark the disc blank, set
 * its media class or set its media type. A "No disk / Wrong disk!" error line resets the class to
 * NONE and the type to UNKNOWN. Each line is tested against all three output patterns, so later
 * lines overwrite earlier values. A MediaInfo passed in is filled in place.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.recorder.model.MediaClass;
import pl.rentazo.netraad.diagraad.recorder.model.MediaInfo;
import pl.rentazo.netraad.diagraad.recorder.model.MediaType;

/**
 *
 * Handles media info messages returned by subprocess output
 */
public final class MediaHandler implements OutputListener {

    private MediaInfo mediaState;

    public MediaHandler() {
        this.mediaState = new MediaInfo();
    }

    public MediaHandler(MediaInfo sink) {
        this.mediaState = sink;

        if (this.mediaState == null) {
            this.mediaState = new MediaInfo();
        }
    }

    @Override
    public final void onOutput(final String line) {

        Matcher m;

        m = Pattern
                .compile("\\s*[Dd]isk\\s+status:\\s+empty").matcher(line);
        if (m.matches()) {
            mediaState.setBlank(true);
        }

        m = Pattern.compile("Mounted\\s+media\\s+class:\\s+(\\w+)").matcher(
                line);
        if (m.matches()) {
            final String mc = m.group(1);
            mediaState.setMediaClass(MediaClass.getInstance(mc));
        }

        // The type token uses upper-case letters, '-', '+' and '/', as in "DVD+RW". It may be
        // followed by whitespace and further text, which is ignored.
        m = Pattern
                .compile("Mounted\\s+media\\s+type:\\s+([A-Z-+/]+)(\\s+.+)?")
                .matcher(line);
        if (m.matches()) {
            final String mt = m.group(1);
            mediaState.setMediaType(MediaType.getInstance(mt));
        }

    }

    @Override
    public final void onError(final String line) {
        final Matcher m = Pattern.compile(
                "cdrecord:\\s+No\\s+disk\\s+/\\s+Wrong\\s+disk!").matcher(line);
        if (m.matches()) {
            mediaState.setMediaClass(MediaClass.NONE);
            mediaState.setMediaType(MediaType.UNKNOWN);
            return;
        }
    }
}
