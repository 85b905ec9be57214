package pl.rentazo.netraad.diagraad.ui.dialogs;

import static org.junit.Assert.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.ui.config.ViewerConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;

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
}
