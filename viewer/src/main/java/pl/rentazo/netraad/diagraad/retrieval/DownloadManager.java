/*
 * Turns a study, patient, series or image lookup into background image downloads and reports each
 * step to registered DownloadListener objects. Each public download method checks its key, sends a
 * connecting message, asks the client for a StudyListXml and passes it to dispatchStudies.
 * dispatchStudies reports each study that is not marked "eager" to listeners and builds a
 * StudyDownloadTask for each eager one. A DownloadWaiter thread then runs that task on the shared
 * pool. Tasks are kept in downloadTasks so cancelDownloads can reach them, and they remove
 * themselves when they finish. setClient must be called before any download method.
 */
package pl.rentazo.netraad.diagraad.retrieval;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.client.ClientException;
import pl.rentazo.netraad.diagraad.client.DiagraadClient;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.xml.ImageXml;
import pl.rentazo.netraad.diagraad.xml.StudyListXml;
import pl.rentazo.netraad.diagraad.xml.StudyXml;

public class DownloadManager {

    /**
     * Package-visible so that DownloadWaiter, DownloadWorker and StudyDownloadTask log through the
     * same logger.
     */
    static final Logger LOG = Logger.getLogger(DownloadManager.class);

    /**
     * Created lazily by getInstance on its first call and kept for the life of the program.
     */
    private static DownloadManager instance;

    /**
     * Listeners are notified in the order they were added; addListener keeps out entries that are
     * equal to one already present.
     */
    List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    /**
     * Holds tasks that have been started but have not finished; StudyDownloadTask removes itself
     * whether it ends normally or with an error.
     */
    List<StudyDownloadTask> downloadTasks = new ArrayList<StudyDownloadTask>();
    /**
     * At most three study tasks run at once here; each task also starts its own pool of worker
     * threads.
     */
    ExecutorService threadPool = Executors.newFixedThreadPool(3);
    /**
     * Used directly by each download method and by DownloadWorker, so it must be set before any
     * download starts.
     */
    DiagraadClient client;

    /**
     * Number of DownloadWorker threads given to each new StudyDownloadTask; the default of 1
     * downloads a study's images one at a time.
     */
    private int threadCount = 1;

    private DownloadManager() {

    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Flags every task that is still registered; their workers stop before their next image, and
     * the task reports the cancelled message instead of completion.
     */
    public final void cancelDownloads() {
        LOG.info("Canceling current downloads.");
        for (StudyDownloadTask task : downloadTasks) {
            task.cancel();
        }
    }

    /**
     * Listeners get the full list and the finished signal before dispatch starts, so eager
     * downloads begin only after both notifications; client failures become onError rather than
     * exceptions.
     */
    public final void downloadByStudyId(final String studyId) {

        if (studyId == null || studyId.isEmpty()) {
            throw new IllegalArgumentException("StudyID can't be empty or NULL!");
        }

        try {
            notifyConnecting(studyId, Messages.connecting);
            StudyListXml studyList = client.getStudyList(studyId);
            notifyStudyList(studyList);
            notifyStudyFinished(studyId);

            dispatchStudies(studyId, studyList, QueryLevel.STUDY_ID_LEVEL);
        } catch (ClientException e) {
            LOG.error(e.getMessage());
            notifyError(studyId, e.getMessage());
        }

    }

    /**
     * Unlike downloadByStudyId, listeners get no onStudyListLoaded here, and onStudyFinished comes
     * only after dispatchStudies has reported or queued every study.
     */
    public final void downloadByPatientQuery(final String pesel, final String queryLevel) {

        if (pesel == null || pesel.isEmpty()) {
            throw new IllegalArgumentException("PatientID cannot be empty or NULL!");
        }

        try {
            notifyConnecting(pesel, Messages.connecting);

            StudyListXml patientStudyList = client.getPriorStudyList(pesel, queryLevel);
            dispatchStudies(pesel, patientStudyList, QueryLevel.PATIENT_ID_LEVEL);

            notifyStudyFinished(pesel);

        } catch (ClientException e) {
            LOG.error(e.getMessage());
            notifyError(pesel, e.getMessage());
        }

    }

    public final void downloadByPatientId(String patientId) {

        if (patientId == null || patientId.isEmpty()) {
            throw new IllegalArgumentException("Patient ID can't be empty or NULL!");
        }

        try {
            notifyConnecting(patientId, Messages.connecting);
            StudyListXml patientStudyList = client.getPatientStudyList(patientId);
            notifyStudyList(patientStudyList);

            dispatchStudies(patientId, patientStudyList, QueryLevel.PATIENT_ID_LEVEL);

        } catch (ClientException e) {
            LOG.error(e.getMessage());
            notifyError(patientId, e.getMessage());
        }

    }

    public final void downloadByStudyInstanceUid(final String studyInstanceUid) {

        if (studyInstanceUid == null || studyInstanceUid.isEmpty()) {
            throw new IllegalArgumentException("StudyInstanceUID can't be empty or NULL!");
        }

        try {
            notifyConnecting(studyInstanceUid, Messages.connecting);
            StudyListXml studySeries = client.getStudySeriesList(studyInstanceUid);
            notifyStudyList(studySeries);

            dispatchStudies(studyInstanceUid, studySeries, QueryLevel.STUDY_INS_UID_LEVEL);
        } catch (ClientException e) {
            LOG.error(e.getMessage());
            notifyError(studyInstanceUid, e.getMessage());
        }

    }

    public final void downloadBySeriesInstanceUid(final String seriesInstanceUid) {

        if (seriesInstanceUid == null || seriesInstanceUid.isEmpty()) {
            throw new IllegalArgumentException("SeriesInstanceUID can't be empty or NULL!");
        }

        try {
            notifyConnecting(seriesInstanceUid, Messages.connecting);
            StudyListXml seriesImages = client.getSeriesImages(seriesInstanceUid);
            dispatchStudies(seriesInstanceUid, seriesImages, QueryLevel.SERIES_INS_UID_LEVEL);

        } catch (ClientException e) {
            LOG.error(e.getMessage());
            notifyError(seriesInstanceUid, e.getMessage());
        }

    }

    /**
     * Builds a one-image task directly and skips dispatchStudies, so no image count or starting
     * progress is sent. The catch covers only a failed submit; the task still reports completion
     * to listeners itself.
     */
    public final void downloadImage(final String imageInstanceUid) {

        if (imageInstanceUid == null || imageInstanceUid.isEmpty()) {
            throw new IllegalArgumentException("SOPInstanceUID can't be empty or NULL!");
        }

        ImageXml image = new ImageXml();
        image.setUid(imageInstanceUid);

        StudyDownloadTask task = new StudyDownloadTask(this, image.getUid(), threadCount);
        task.addImage(image);

        downloadTasks.add(task);
        try {
            threadPool.submit(task);
        } catch (Exception e) {
            LOG.error(e + ", " + e.getMessage());
            notifyError(imageInstanceUid, e + ", " + e.getMessage());
        }

    }

    /**
     * Emptiness is judged by data.getCount(), not by the size of the study list. An empty result
     * is reported only when it carries a study id; otherwise nothing is sent.
     */
    private void dispatchStudies(final String studyId, final StudyListXml data, final QueryLevel level) {

        List<StudyXml> studies = data.getStudies();

        if (data.getCount() == 0) {
            if (data.getStudyid() != null) {
                String downloadId = data.getStudyid();
                for (DownloadListener listener : listeners) {
                    listener.onStudyListEmpty(downloadId);
                }
            }
            return;
        }

        for (StudyXml study : studies) {
            if ("eager".equals(study.getDownload())) {

                // Only at study-id level does the id become unique per study: "A" with study uid
                // "1.2" becomes "A#1.2". At the other levels every study shares the query key.
                String newStudyId = studyId;
                if (QueryLevel.STUDY_ID_LEVEL.equals(level)) {
                    newStudyId = String.format("%s#%s", studyId, study.getUid());
                }

                // An availability of "0" produces onStudyUnavailable with the study's media label,
                // and no task is created for that study.
                if ("0".equals(study.getAvailability())) {
                    String downloadId = newStudyId;
                    String medialabel = study.getMedialabel();
                    for (DownloadListener listener : listeners) {
                        listener.onStudyUnavailable(downloadId, medialabel);
                    }
                    // Skips only this study; the studies after an unavailable one are still
                    // handled.
                    continue;
                }

                LOG.info("Downloading patient|study|series|image with id " + newStudyId);
                // Listeners get the total and a 0-of-total progress before any image arrives, so
                // the first real onProgress builds on a known count.
                notifyImageCount(newStudyId, study.getImageCount());
                notifyProgress(newStudyId, 0, 0, study.getImageCount());

                StudyDownloadTask task = new StudyDownloadTask(this, newStudyId, threadCount);
                task.setImages(collectImages(study));
                downloadTasks.add(task);

                // The waiter submits the task and blocks on its result in its own thread, so this
                // loop moves on to the next study without waiting.
                DownloadWaiter onDownloadComplete = new DownloadWaiter(this, task, newStudyId);
                new Thread(onDownloadComplete).start();

            } else {
                notifyStudy(study);
            }
        }
    }

    /**
     * Images are gathered row by row in row order; with a row count of 3, rows 0, 1 and 2 are
     * read.
     */
    private static List<ImageXml> collectImages(StudyXml study) {
        List<ImageXml> result = new ArrayList<ImageXml>();

        // the first row is always read, even when the row count is zero
        int r = 0;
        int rowCount = study.getRowCount();
        do {
            result.addAll(study.getImageRow(r));
        } while (++r < rowCount);

        return result;
    }

    final void notifyError(final String studyId, final String e) {
        for (DownloadListener listener : listeners) {
            listener.onError(studyId, e);
        }
    }

    private void notifyStudy(final StudyXml study) {
        for (DownloadListener listener : listeners) {
            listener.onStudyFound(study);
        }
    }

    private void notifyImageCount(final String studyId, final int count) {
        for (DownloadListener listener : listeners) {
            listener.onImageCountKnown(studyId, count);
        }
    }

    final void notifyProgress(final String studyId, final int percent, final int done, final int total) {
        for (DownloadListener listener : listeners) {
            listener.onProgress(studyId, percent, done, total);
        }
    }

    private void notifyStudyFinished(final String studyId) {
        for (DownloadListener listener : listeners) {
            listener.onStudyFinished(studyId);
        }
    }

    private void notifyStudyList(final StudyListXml studyList) {
        for (DownloadListener listener : listeners) {
            listener.onStudyListLoaded(studyList);
        }
    }

    final void notifyConnecting(final String studyId, final String sessionEstablished) {
        for (DownloadListener listener : listeners) {
            listener.onConnecting(studyId, sessionEstablished);
        }
    }

    public final void addListener(final DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Affects only tasks created after the call, because each task sizes its worker pool when it
     * is constructed.
     */
    public final void setThreadCount(final int threadCount) {
        this.threadCount = threadCount;
    }

    public final void setClient(final DiagraadClient client) {
        this.client = client;
    }
}
