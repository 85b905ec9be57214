/*
 * Runs the local DICOM archive. A storage server receives files into a spool directory, and each
 * received or imported file is queued as a StoreContext for the Spooler thread, which files it
 * under the images directory and records it in the database. Local imports copy files into the
 * same spool directory and enqueue them the same way, and studies marked as watched are opened in
 * the viewer once stored. getInstance builds the singleton from configuration, and start brings up
 * the database, the server and the spooler.
 */
package pl.rentazo.netraad.diagraad.localarchive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.data.UID;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.DicomFileReader;
import pl.rentazo.netraad.diagraad.dicom.FileCollector;
import pl.rentazo.netraad.diagraad.dicom.StoreContext;
import pl.rentazo.netraad.diagraad.dicom.network.scp.ScpServer;
import pl.rentazo.netraad.diagraad.dicom.network.scp.StatusListener;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;

public class LocalArchive implements StatusListener {
    static final Logger log = LoggerFactory.getLogger(LocalArchive.class);
    private static LocalArchive instance;
    /**
     * The server is static, so getStoragePath works without the instance, but the path it returns
     * is the one set when the instance is constructed.
     */
    static Database database = Database.getInstance();
    private static ScpServer scpServer = new ScpServer();
    /**
     * Hand-off between the server callback and the Spooler; it is unbounded, so put in onStatus
     * does not wait for the spooler.
     */
    BlockingQueue<StoreContext> storeQueue = new LinkedBlockingQueue<StoreContext>();
    String imagesDirectory;
    private Thread spoolerThread;
    Set<String> watchedStudies = new HashSet<String>();

    private LocalArchive() {
        String aeTitle = DicomViewer.getViewerConfig().getConfig().getAeTitle();
        String port = DicomViewer.getViewerConfig().getConfig().getLocalPort();
        String spoolDirectory = DicomViewer.getArchiveConfig().getConfig().getSpoolDirectory();
        String imagesDirectory = DicomViewer.getArchiveConfig().getConfig().getImagesDirectory();
        scpServer.setAeTitle(aeTitle);
        // A non-numeric configured port makes parseInt throw NumberFormatException out of the
        // constructor.
        scpServer.setPort(Integer.parseInt(port));
        scpServer.setStoragePath(spoolDirectory);
        scpServer.addListener(this);
        this.imagesDirectory = imagesDirectory;
        try {
            // A failure to create either directory is only logged, and construction continues.
            QueryUtils.ensureDirectory(imagesDirectory);
            QueryUtils.ensureDirectory(spoolDirectory);
        } catch (IOException e) {
            log.error("Unable to create directory.", e);
        }
    }

    public static LocalArchive getInstance() {
        if (instance == null) {
            instance = new LocalArchive();
        }

        return instance;
    }

    /**
     * The database is started and installed before the server and the spooler, which both hand
     * data to it; an IOException at any step skips the remaining steps.
     */
    public final void start() {
        try {
            database.startTcpServer();
            database.installDatabase();
            scpServer.start();

            spoolerThread = new Spooler(this);
            spoolerThread.start();
        } catch (IOException e) {
            log.error("Unable to start local archive service...", e);
        }
    }

    /**
     * The database record is removed first. The directory imagesDirectory/studyUid is deleted only
     * if it resolves inside the images directory, so a UID with path parts cannot reach other
     * folders.
     */
    public final void deleteStudy(StudyEntity study) {
        log.info("Deleting study {}", study);
        String studyIuid = study.getStudyIuid();
        database.deleteStudy(study);
        try {
            File studyDirectory = new File(imagesDirectory, studyIuid);
            if (!isWithin(new File(imagesDirectory + File.separator), studyDirectory)) {
                log.error("Study ({}) directory {} is outside of images directory", studyIuid, studyDirectory);
                return;
            }
            FileUtils.forceDelete(studyDirectory);
        } catch (IOException e) {
            log.error("Unable to delete study ({}) directory: {}", studyIuid, e.getMessage());
        }
    }

    public static String getStoragePath() {
        return scpServer.getStoragePath();
    }

    @Override
    public final void onStatus(StoreContext context) {
        try {
            storeQueue.put(context);
        } catch (InterruptedException e) {
            log.error("Putting StoreContext to the queue failed", e);
        }
    }

    public final void watchStudy(String studyUid) {
        watchedStudies.add(studyUid);
    }

    /**
     * Copies the file into the spool directory as LOCAL-IMPORTER_<SOP instance UID>.dcm and queues
     * it as if it had been received, with IMPORTER as the AE title and implicit VR little endian
     * when the object names no transfer syntax.
     */
    public final void importFile(File source) {
        log.debug("Importing file {}", source);
        DicomObject dicomObject = DicomFileReader.readDicomFile(source);
        String sopInstanceUid = dicomObject.getString(Tag.SOPInstanceUID);
        String finalPath = String.format("%s%s%s_%s.dcm",
                scpServer.getStoragePath(), File.separator,
                "LOCAL-IMPORTER",
                sopInstanceUid);

        File dest = new File(finalPath);
        try {
            if (!isWithin(new File(scpServer.getStoragePath() + File.separator), dest)) {
                log.error("Path {} is outside of spool directory, file {} not imported", finalPath, source);
                return;
            }
            FileUtils.copyFile(source, dest);

            StoreContext context = new StoreContext();
            context.setFile(dest);
            context.setDicomObject(dicomObject);
            String transferSyntax = dicomObject.getString(Tag.TransferSyntaxUID, UID.ImplicitVRLittleEndian);
            context.setTransferSyntax(transferSyntax);
            context.setAet("IMPORTER");
            onStatus(context);
        } catch (IOException e) {
            log.error("Error while importing file {}: {}", source, e);
        }
    }

    /**
     * Each file's study is marked as watched before the file is queued, so the Spooler opens it in
     * the viewer once stored.
     */
    public final void importDirectory(File directory, boolean recursive) {
        File[] files = collectDicomFiles(directory);
        for (File file : files) {
            String studyUid = DicomFileReader.readStudyUid(file, Tag.StudyInstanceUID);
            watchStudy(studyUid);
            importFile(file);
        }
    }

    /**
     * A single file is kept if it is SCP-ECG in ECG mode, or otherwise a supported file. A
     * directory is scanned by FileCollector, and anything else yields an empty array.
     */
    private static File[] collectDicomFiles(File selectedDirectory) {
        List<File> list = new ArrayList<File>();
        if (selectedDirectory.isFile()) {
            if (DicomViewer.isEcg() && QueryUtils.isScpEcgFile(selectedDirectory)) {
                list.add(selectedDirectory);
            } else if (DicomFileReader.isSupportedFile(selectedDirectory)) {
                list.add(selectedDirectory);
            }
        } else if (selectedDirectory.isDirectory()) {
            FileCollector collector = new FileCollector(list);
            try {
                collector.collect(selectedDirectory);
            } catch (IOException e) {
                log.error("Error while scanning files in {}: {}", selectedDirectory, e);
            }
        }

        File[] toImport = list.toArray(new File[list.size()]);

        return toImport;
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links, and appends a separator so a
     * sibling such as images2 does not count as inside images.
     */
    private static boolean isWithin(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }

}
