/*
 * Each load call copies one bundled XML default from the classpath into the temporary folder and
 * reads it with an anonymous XmlConfigStore whose getFile returns that copy. The test checks one
 * value from each default. For the modality file it also adds an MR preset, saves, and reloads
 * through the same store to see the preset come back.
 */
package pl.rentazo.netraad.diagraad.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.LocalArchiveConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServersConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.ShortcutsConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.ViewerConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.WindowLevelPreset;

/**
 * Loads each bundled default the way the viewer does: copied to a user file, then read by the store.
 */
public class DefaultConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private <T> XmlConfigStore<T> load(Class<T> clazz, String name) throws Exception {
        final File file = new File(tmp.getRoot(), name);
        // getResourceAsStream yields null for a missing resource, so a renamed default makes
        // Files.copy fail here.
        try (InputStream in = getClass().getResourceAsStream("/pl/rentazo/netraad/diagraad/ui/" + name)) {
            // Without REPLACE, Files.copy throws if the target exists, so each name can be loaded
            // only once per test.
            Files.copy(in, file.toPath());
        }
        // Overriding getFile points both load and save at the temporary copy, not at the user's
        // real configuration.
        XmlConfigStore<T> store = new XmlConfigStore<T>() {
            @Override
            public File getFile() {
                return file;
            }
        };
        store.load(clazz);
        return store;
    }

    @Test
    public void defaultsLoadAndNewModalityPresetIsSaved() throws Exception {
        // The port is stored as a string; parsing it also checks that it is numeric.
        assertEquals(10104, Integer.parseInt(load(ViewerConfig.class, "viewerConfig.xml").getConfig().getLocalPort()));
        assertEquals("0", load(RecorderConfig.class, "recorderConfig.xml").getConfig().getCdWriteSpeed());
        assertTrue(load(DicomPrintersConfig.class, "printersConfig.xml").getConfig().getDicomPrinters().isEmpty());
        assertEquals("127.0.0.1", load(PacsServersConfig.class, "pacsServersConfig.xml").getConfig()
                .getQRPacsServers().get(0).getHostname());
        // The expected path is built from user.home as this JVM sees it, so it follows whatever
        // home directory the test runs under.
        assertEquals(new File(System.getProperty("user.home"), ".diagraad/database").getPath(),
                load(LocalArchiveConfig.class, "localArchiveConfig.xml").getConfig().getDatabaseDirectory());
        assertEquals(84, load(ShortcutsConfig.class, "shortcutsConfig.xml").getConfig().getShortcuts().getShortcuts().size());

        XmlConfigStore<ModalityConfig> modalities = load(ModalityConfig.class, "modalityConfig.xml");
        // Index 1 is the second CT preset; its level is compared as an int, while setLevel takes a
        // string.
        assertEquals(-600, modalities.getConfig().getModality("CT").getWindowLevelPresets().get(1).getWindowLevelPresetItem().getLevel());
        WindowLevelPreset preset = new WindowLevelPreset();
        preset.setName("Head");
        preset.setWindow("120");
        preset.setLevel("60");
        modalities.getConfig().getModality("MR").getWindowLevelPresets().add(preset);
        modalities.save();
        // load returns a fresh read of the saved file; finding the new preset at index 0 shows
        // that the save wrote it and that the default MR list held nothing before it.
        assertEquals("120", modalities.load(ModalityConfig.class).getModality("MR").getWindowLevelPresets().get(0).getWindow());
    }
}
