/*
 * Consumer thread for LocalArchive's store queue. It takes each StoreContext, moves the spooled
 * file to images/<study>/<series>/<SOP>.dcm, records the instance in the database and opens it in
 * the viewer if its study is watched. It blocks on the queue between items and ends when
 * interrupted while waiting.
 */
package pl.rentazo.netraad.diagraad.localarchive;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

import pl.rentazo.netraad.diagraad.dicom.StoreContext;
import pl.rentazo.netraad.diagraad.model.StudyManager;

final class Spooler extends Thread {
    private volatile boolean running = false;
    private LocalArchive archive;

    public Spooler(LocalArchive archive) {
        super("SPOOLER");
        this.archive = archive;
    }

    @Override()
    public final void run() {
        try {
            Thread.currentThread().setName("SPOOLER");
            LocalArchive.log.info("{} thread started.", "SPOOLER");

            while (true) {
                StoreContext storeContext = archive.storeQueue.take();
                LocalArchive.log.debug("Processing [{}] {}", archive.storeQueue.size(), storeContext);
                DicomObject dicomObject = storeContext.getDicomObject();
                // This exception is not caught by the interrupt handler below, so it ends the
                // spooler thread.
                if ( dicomObject == null ) {
                    throw new IllegalArgumentException("DicomObject is null!");
                }

                String studyUid = dicomObject.getString(Tag.StudyInstanceUID);
                String seriesUid = dicomObject.getString(Tag.SeriesInstanceUID);
                String sopInstanceUid = dicomObject.getString(Tag.SOPInstanceUID);
                String finalPath = String.format("%s%s%s%2$s%s%2$s%s.dcm",
                        archive.imagesDirectory, File.separator,
                        studyUid, seriesUid, sopInstanceUid);

                File dest = new File(finalPath);
                File src = storeContext.getFile();
                try {
                    // A target outside the images directory skips the item entirely, so no
                    // database record is written.
                    if (!isWithin(new File(archive.imagesDirectory + File.separator), dest)) {
                        LocalArchive.log.error("Path {} is outside of images directory, file {} not stored", finalPath, src);
                        continue;
                    }
                    LocalArchive.log.debug("Moving file {} to {}", src, finalPath);
                    // Commons IO moveFile refuses an existing destination, so a re-received
                    // instance replaces the stored file.
                    if (dest.exists()) {
                        dest.delete();
                    }
                    FileUtils.moveFile(src, dest);
                    storeContext.setFile(dest);
                } catch (IOException e) {
                    LocalArchive.log.error("Error while moving file {} to {}: {}", src, finalPath, e);
                }

                // Runs even after a failed move, in which case the context still points to the
                // spool file.
                LocalArchive.database.storeInstance(storeContext);
                StoreContext context = storeContext;
                String storedStudyUid = context.getDicomObject().getString(Tag.StudyInstanceUID, "");
                if (archive.watchedStudies.contains(storedStudyUid)) {
                    File file = context.getFile();
                    StudyManager.getInstance().loadPath(file);
                }
            }
        } catch (InterruptedException e) {
            LocalArchive.log.error("Retrieving StoreContext from queue failed.", e);
        }
    }

    /**
     * Same check as in LocalArchive: canonical paths with a trailing separator.
     */
    private static boolean isWithin(File directory, File file) throws IOException {
        String directoryPath = directory.getCanonicalPath();
        if (!directoryPath.endsWith(File.separator)) {
            directoryPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(directoryPath);
    }
}
