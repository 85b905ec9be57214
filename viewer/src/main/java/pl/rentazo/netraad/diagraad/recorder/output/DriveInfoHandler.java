/*
 * Parses a drive-capabilities listing line by line into a Capabilities object. Each
 * standard-output line is tried against a write-speed pattern, a profile pattern and an ejection
 * text, and each match adds entries to the target. Error lines are ignored. The target given to
 * the constructor, or a new one if it was null, is filled in place, so the caller reads the
 * results from its own object.
 */
package pl.rentazo.netraad.diagraad.recorder.output;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pl.rentazo.netraad.diagraad.recorder.model.Capabilities;
import pl.rentazo.netraad.diagraad.recorder.model.DiscType;
import pl.rentazo.netraad.diagraad.recorder.model.MediaClass;
import pl.rentazo.netraad.diagraad.recorder.model.Speed;

/**
 * Handles messages about drive capabilities returned by subproces output
 */
public final class DriveInfoHandler implements OutputListener {

    private Capabilities target;

    public DriveInfoHandler(Capabilities target) {
        this.target = target;

        if (this.target == null) {
            this.target = new Capabilities();
        }
    }

    @Override
    public final void onOutput(final String line) {

        Matcher m;

        // Groups 1 and 2 are the CD name and speed, and groups 3 and 4 are the DVD name and speed.
        // Group 5 wraps an optional ", BD Nx" part whose name and speed are groups 6 and 7. For a
        // line ending "(CD 48x, DVD 16x)", group 6 is null.
        m = Pattern
                .compile(
                        "\\s*Write\\sspeed\\s.+\\((CD)\\s+(\\d+)x,\\s(DVD)\\s+(\\d+)x(,\\s(BD)\\s+(\\d+)x)?\\)")
                .matcher(line);
        if (m.matches()) {
            // CD speeds
            MediaClass mc = MediaClass.valueOf(m.group(1));
            int cdSpeed = Integer.parseInt(m.group(2));
            // A speed of 0 is skipped rather than stored; the same holds for the DVD and BD values
            // below.
            if (cdSpeed > 0) {
                target.addWriteSpeed(new Speed(mc, cdSpeed));
            }

            // DVD speeds
            MediaClass dc = MediaClass.valueOf(m.group(3));
            int dvdSpeed = Integer.parseInt(m.group(4));
            if (dvdSpeed > 0) {
                target.addReadSpeed(new Speed(dc, dvdSpeed));
            }

            // BD speeds, only when the optional BD part matched
            if (m.group(6) != null) {
                MediaClass bc = MediaClass.valueOf(m.group(6));
                int bdSpeed = Integer.parseInt(m.group(7));
                if (bdSpeed > 0) {
                    target.addRewriteSpeed(new Speed(bc, bdSpeed));
                }
            }
        }

        // The profile token must start with B, C or D and have at least one more non-space
        // character. A token for which DiscType.getInstance returns null is dropped.
        m = Pattern.compile("Profile:\\s([BCD][^\\s]+)\\s*.+").matcher(line);
        if (m.matches()) {
            String profile = m.group(1);
            DiscType dt = DiscType.getInstance(profile);
            if (dt != null) {
                target.addMediaType(dt);
            }
        }

        if (line.contains("Does support ejection of CD via START/STOP command")) {
            // ejection support is not stored yet
            Capabilities capabilities = target;
        }

    }

    @Override
    public final void onError(final String line) {
        return;
    }
}
