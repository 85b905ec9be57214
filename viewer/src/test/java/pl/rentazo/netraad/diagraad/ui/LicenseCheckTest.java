/*
 * Starts the viewer in standalone mode with the home directory pointed at an empty temporary
 * folder, then polls for a showing LicenseFrame2 and checks that no viewer was opened.
 */
package pl.rentazo.netraad.diagraad.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Frame;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Needs an X display (xvfb-run) and the registry stand-in on jna.library.path. */
public class LicenseCheckTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void standaloneWithoutLicenceShowsTrialWindowOnly() throws Exception {
        System.setProperty("user.home", tmp.getRoot().getPath());

        DicomViewer.main(new String[] { "--features=standalone" });

        boolean trialShown = false;
        // The limit is 100 rounds of 100 ms, about ten seconds in all, and the loop ends at the
        // first round that finds a showing LicenseFrame2.
        for (int i = 0; i < 100 && !trialShown; i++) {
            Thread.sleep(100);
            for (Frame frame : Frame.getFrames()) {
                trialShown |= frame instanceof LicenseFrame2 && frame.isShowing();
            }
        }
        assertTrue(trialShown);
        // The trial window alone must not be counted as a viewer, so the static viewers list stays
        // empty.
        assertTrue(DicomViewer.viewers.isEmpty());
    }
}
