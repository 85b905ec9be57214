package pl.rentazo.netraad.diagraad.recorder.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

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

public class RecordJobTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A one-image study made by DCMTK img2dcm, listed as the archive lists it. */
    private PatientRecord study(String id, String name, String date) throws Exception {
        File bmp = tmp.newFile(id + ".bmp");
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_BYTE_GRAY), "bmp", bmp);
        File dcm = new File(tmp.getRoot(), id + ".dcm");
        run("img2dcm", "-i", "BMP", bmp.getPath(), dcm.getPath(), "-k", "PatientID=" + id, "-k", "PatientName=" + name,
                "-k", "StudyDate=" + date, "-k", "SeriesNumber=1", "-k", "InstanceNumber=1");
        PatientEntity patient = new PatientEntity();
        patient.setId(id);
        patient.setName(name);
        StudyEntity entity = new StudyEntity();
        entity.setStudyIuid(id);
        entity.setPatient(patient);
        InstanceEntity instance = new InstanceEntity();
        instance.setFilePath(dcm.getPath());
        instance.setFileSize(dcm.length());
        Series series = new Series(new SeriesEntity());
        series.setInstances(Collections.singletonList(instance));
        Study study = new Study(entity);
        study.addSeries(series);
        PatientRecord record = new PatientRecord(entity);
        record.addStudy(study);
        return record;
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void burnsTwoStudiesAnonymisedWithDicomdirAndReport() throws Exception {
        // as an installer would: the folder holding cdrtools/ and diagraad-lite/
        File install = new File("../stubs/install").getCanonicalFile();
        LicenseRegistry.ensureKeys();
        LicenseRegistry.setRegistryValue(install.getPath(), "InstallDir");

        DiscRecord record = new DiscRecord();
        record.setItems(Arrays.asList(study("P1", "DOE^JOHN", "20200102"), study("P2", "ROE^JANE", "20210304")));
        record.setSource(DiscRecorder.getInstance().getDrives()[0]);
        record.setName("DVD");
        record.setSize(4700000000L);
        record.setLabel("STUDIES");
        record.setVisible(true);
        record.setSelected(true);
        record.setHidden(true);
        record.setDirty(true);
        record.setCount(3);

        RecordJob job = new RecordJob(null, record);
        job.doInBackground();
        assertNull(job.getErrorMessage());

        File iso = job.getOutputFiles().get(0);
        File disc = new File(iso.getParentFile(), iso.getName().replace(".iso", ""));
        File burnt = new File(install, "disc/" + iso.getName());
        try {
            assertEquals(iso.length(), burnt.length());
        } finally {
            burnt.delete();
        }
        assertTrue(run("isoinfo", "-d", "-i", iso.getPath()).contains("Volume id: STUDIES"));
        String listing = run("isoinfo", "-R", "-f", "-i", iso.getPath());
        assertTrue(listing, listing.contains("/DICOMDIR") && listing.contains("/DICOM/STU00002/SER00001/IMG00001"));

        String dicomdir = run("dcmdump", new File(disc, "DICOMDIR").getPath());
        assertEquals(2, dicomdir.split("\\[STUDY").length - 1);
        assertTrue(dicomdir.contains("[ANONYMOUS]"));
        assertFalse(dicomdir.contains("DOE") || dicomdir.contains("ROE"));

        String html = new String(Files.readAllBytes(new File(disc, "index.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("2020-01-02") && html.contains("2021-03-04"));
        assertFalse(html.contains("DOE") || html.contains("P1"));
    }
}
