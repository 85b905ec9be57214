/*
 * Runs whole disc burns through RecordJob against a stub install folder and inspects the ISO image
 * and the disc folder the job leaves. study() turns a DCMTK-made image into the PatientRecord,
 * Study and Series objects the recorder takes, with hand-built archive entities beneath them. Each
 * test stores ../stubs/install as InstallDir in the license registry, calls doInBackground on the
 * test thread, expects no error message and deletes the file of the same name under the install's
 * disc/ folder. The ISO is then read with isoinfo and the DICOMDIR with dcmdump.
 */
package pl.rentazo.netraad.diagraad.recorder.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;
import pl.rentazo.netraad.diagraad.db.model.PatientEntity;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.recorder.DiscRecorder;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscRecord;
import pl.rentazo.netraad.diagraad.recorder.model.PatientRecord;
import pl.rentazo.netraad.diagraad.recorder.model.Series;
import pl.rentazo.netraad.diagraad.recorder.model.Study;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;

public class RecordJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A one-image study made by DCMTK img2dcm, listed as the archive lists it. */
    private PatientRecord study(String id, String name, String date) throws Exception {
        File bmp = tmp.newFile(id + ".bmp");
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY), "bmp", bmp);
        File dcm = new File(tmp.getRoot(), id + ".dcm");
        // PatientID, name and StudyDate are set so that anonymisation and the report can be
        // checked against them later.
        run("img2dcm", "-i", "BMP", bmp.getPath(), dcm.getPath(), "-k", "PatientID=" + id, "-k", "PatientName=" + name,
                "-k", "StudyDate=" + date, "-k", "SeriesNumber=1", "-k", "InstanceNumber=1");
        // The entities get the patient id and name, a study UID equal to that id, and the
        // instance's file path and size; other fields stay unset.
        PatientEntity patient = new PatientEntity();
        patient.setId(id);
        patient.setName(name);
        StudyEntity entity = new StudyEntity();
        entity.setStudyIuid(id);
        entity.setPatient(patient);
        InstanceEntity instance = new InstanceEntity();
        instance.setFilePath(dcm.getPath());
        instance.setFileSize(dcm.length());
        // Series wraps an empty SeriesEntity and holds the single instance.
        Series series = new Series(new SeriesEntity());
        series.setInstances(Collections.singletonList(instance));
        Study study = new Study(entity);
        study.addSeries(series);
        // The PatientRecord is built from the same StudyEntity the Study wraps.
        PatientRecord record = new PatientRecord(entity);
        record.addStudy(study);
        return record;
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // stderr is merged into stdout, and the output is read to its end before waitFor, so a
        // tool writing a lot cannot stall on a full pipe.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // On a nonzero exit the tool's whole output becomes the failure message.
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void burnsTwoStudiesAnonymisedWithDicomdirAndReport() throws Exception {
        // as an installer would: the folder holding cdrtools/ and diagraad-lite/
        File install = new File("../stubs/install").getCanonicalFile();
        // Registry keys are ensured before the value is written under them.
        LicenseRegistry.ensureKeys();
        LicenseRegistry.setRegistryValue(install.getPath(), "InstallDir");

        // The flag setters take the slots the second test fills from the settings: count for the
        // ISO level, dirty for Joliet, hidden for Rock Ridge.
        DiscRecord record = new DiscRecord();
        record.setItems(Arrays.asList(study("P1", "DOE^JOHN", "20200102"), study("P2", "ROE^JANE", "20210304")));
        // Source is the first drive DiscRecorder reports.
        record.setSource(DiscRecorder.getInstance().getDrives()[0]);
        record.setName("DVD");
        record.setSize(4700000000L);
        record.setLabel("STUDIES");
        record.setVisible(true);
        record.setSelected(true);
        record.setHidden(true);
        record.setDirty(true);
        record.setCount(3);

        // The owner is null, and doInBackground is called directly, so the burn runs on this
        // thread and its results are ready on return.
        RecordJob job = new RecordJob(null, record);
        job.doInBackground();
        assertNull(job.getErrorMessage());

        File iso = job.getOutputFiles().get(0);
        // The disc folder sits next to the ISO, named like it without .iso, e.g. x.iso gives x.
        File disc = new File(iso.getParentFile(), iso.getName().replace(".iso", ""));
        File burnt = new File(install, "disc/" + iso.getName());
        try {
            // Equal length shows the whole image reached the install's disc/ folder.
            assertEquals(iso.length(), burnt.length());
        } finally {
            // Removed in finally so runs do not pile up images there.
            burnt.delete();
        }
        // isoinfo -d prints the volume descriptor; the volume id must be the label set above.
        assertTrue(run("isoinfo", "-d", "-i", iso.getPath()).contains("Volume id: STUDIES"));
        // -R -f lists every path with its Rock Ridge name.
        String listing = run("isoinfo", "-R", "-f", "-i", iso.getPath());
        assertTrue(listing, listing.contains("/DICOMDIR") && listing.contains("/DICOM/STU00002/SER00001/IMG00001"));

        String dicomdir = run("dcmdump", new File(disc, "DICOMDIR").getPath());
        // split on "[STUDY" gives one piece more than there are matches, so two study records give
        // length 3, hence the minus one.
        assertEquals(2, dicomdir.split("\\[STUDY").length - 1);
        // Names become ANONYMOUS, and neither surname may survive in the DICOMDIR.
        assertTrue(dicomdir.contains("[ANONYMOUS]"));
        assertFalse(dicomdir.contains("DOE") || dicomdir.contains("ROE"));

        String html = new String(Files.readAllBytes(new File(disc, "index.html").toPath()), StandardCharsets.UTF_8);
        // The report shows the StudyDate values as yyyy-MM-dd but neither a patient name nor a
        // patient id.
        assertTrue(html.contains("2020-01-02") && html.contains("2021-03-04"));
        assertFalse(html.contains("DOE") || html.contains("P1"));
    }

    @Test
    public void burnsViewerAndJpegsOnDefaultSettingsWithWorkingReport() throws Exception {
        File install = new File("../stubs/install").getCanonicalFile();
        LicenseRegistry.ensureKeys();
        LicenseRegistry.setRegistryValue(install.getPath(), "InstallDir");
        // The same settings the recording window reads, so the record below matches a default
        // burn.
        RecorderConfig config = DicomViewer.getRecorderConfig().getConfig();

        // "Add the viewer" and "Add JPEG images" ticked, the rest as the recording window takes it from the settings
        DiscRecord record = new DiscRecord();
        record.setItems(Collections.singletonList(study("P3", "DOE^JOHN", "20220506")));
        record.setSource(DiscRecorder.getInstance().getDrives()[0]);
        record.setName(config.getDiscType());
        record.setSize(700000000L);
        record.setActive(true);
        record.setSelected(true);
        record.setCount(config.getIsoLevel());
        record.setDirty(config.getJoilet());
        record.setChecked(config.getJoiletLong());
        record.setHidden(config.getRockRidge());
        record.setExpanded(config.getUdf());

        // a workspace of its own, as the other burn counts the studies in the default one
        String workspace = config.getWorkspace();
        config.setWorkspace(tmp.newFolder("discs").getPath());
        RecordJob job = new RecordJob(null, record);
        job.doInBackground();
        config.setWorkspace(workspace);
        assertNull(job.getErrorMessage());
        File iso = job.getOutputFiles().get(0);
        // The copy in the install's disc/ folder is removed without comparing it; the first test
        // covers that.
        new File(install, "disc/" + iso.getName()).delete();

        // read back as Windows reads the disc (Joliet names)
        List<String> listing = Arrays.asList(run("isoinfo", "-J", "-f", "-i", iso.getPath()).split("\n"));
        assertTrue(listing.toString(), listing.containsAll(Arrays.asList("/autorun.inf", "/diagraad.exe", "/viewer.bat",
                "/jre8-32bit", "/lib", "/native", "/index.html")));
        // Group 1 takes relative src or href values (no quote, # or colon, so anchors and links
        // with a scheme are skipped); group 2 takes URL:'...' values.
        Pattern link = Pattern.compile("(?i)(?:src|href)=[\"']([^\"'#:]+)|URL:'([^']+)'");
        int jpegs = 0;
        for (String page : listing) {
            if (page.endsWith(".html")) {
                // isoinfo -x writes the page's bytes to stdout.
                Matcher m = link.matcher(run("isoinfo", "-J", "-x", page, "-i", iso.getPath()));
                while (m.find()) {
                    // Each link is resolved against the page's own folder and normalised, e.g.
                    // ../DICOM/a.jpg from /html/p.html becomes /DICOM/a.jpg, and must then appear
                    // in the listing.
                    String target = Paths.get(page).resolveSibling(m.group(m.group(1) != null ? 1 : 2)).normalize().toString();
                    assertTrue(page + " links " + target, listing.contains(target));
                    jpegs += target.endsWith(".jpg") ? 1 : 0;
                }
            }
        }
        // At least one page must link a JPEG.
        assertTrue(jpegs > 0);
    }
}
