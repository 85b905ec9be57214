package pl.rentazo.netraad.diagraad.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewsTest;
import pl.rentazo.netraad.diagraad.ui.config.ViewerConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/** Needs an X display (xvfb-run). */
public class SettingsDialogTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    /** The saved AE title must not reach the settings other tests start from. */
    @BeforeClass
    public static void ownHome() {
        System.setProperty("user.home", home.getRoot().getPath());
    }

    @Test
    public void aeTitleIsSavedAndReadBack() throws Exception {
        final String aeTitle = "AE" + (System.nanoTime() % 100000);
        SwingUtilities.invokeAndWait(() -> {
            SettingsDialog dialog = new SettingsDialog(null);
            dialog.aeTitleField.setText(aeTitle);
            // Enter in the field saves, as the dialog does it.
            dialog.aeTitleField.postActionEvent();
            dialog.dispose();
        });
        // A new store reads the file as the next start does.
        assertEquals(aeTitle, new ViewerConfigFile().load(ViewerConfig.class).getAeTitle());
    }

    @Test
    public void mammographyMarkerReachesTheViewer() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DicomViewerFrame frame = new DicomViewerFrame();
            SettingsDialog dialog = new SettingsDialog(frame);
            // Ticking the box saves the setting; the dialog hands it to the viewer it opens for.
            ((JCheckBox) ImageViewsTest.find(dialog.getContentPane(), c -> c instanceof JCheckBox
                    && Messages.show_marker_on_mg_images.equals(((JCheckBox) c).getText()))).setSelected(true);
            dialog.dispose();
            new SettingsDialog(frame).dispose();
            assertTrue(frame.isLateralityLabelShown());
        });
    }
}
