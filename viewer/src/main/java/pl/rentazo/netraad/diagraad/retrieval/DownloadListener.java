package pl.rentazo.netraad.diagraad.retrieval;

import java.io.File;

import pl.rentazo.netraad.diagraad.xml.StudyListXml;
import pl.rentazo.netraad.diagraad.xml.StudyXml;

/**
 * Callbacks from DownloadManager and its tasks. File, progress and error events arrive on worker
 * threads, often several at once, so implementations must handle concurrent calls. Each callback
 * runs on the notifying thread, so a slow one holds up that worker's next image. Ids are the
 * download ids built by DownloadManager, e.g. "studyId#uid" for study-id queries.
 */
public interface DownloadListener {

    /**
     * Used to notify listeners about newly downloaded image.
     *
     * @param file handle to the downloaded image
     */
    void onFileDownloaded(File file);

    /**
     * Used to notify listeners about the total number of images to be downloaded
     * for a given study.
     *
     * @param id
     * @param count
     */
    void onImageCountKnown(String id, int count);

    /**
     * Used to notify listeners about number of images that have been downloaded
     * so far.
     *
     * @param id
     * @param percentToDate calculated percentage of images downloaded so far
     * @param txDone number of images done so far
     * @param txTodo number if images to download
     */
    void onProgress(String id, int percentToDate, int txDone, int txTodo);

    /**
     * Used to notify listeners once all work has been done and there is nothing
     * more to download for a given study.
     *
     * @param id
     */
    void onStudyComplete(String id);

    /**
     * Used to notify listeners that an exception occured during download process.
     *
     * @param id
     * @param e
     */
    void onError(String id, String e);

    /**
     * Used to notify listeners that a remote end sent empty response in the case
     * of study-list query.
     *
     * @param id
     */
    void onStudyListEmpty(String id);

    /**
     * Used to notify listeners that remote side could not service given request
     * for a specified media label.
     *
     * @param id
     * @param medialabel label of medium (eg. CD name)
     */
    void onStudyUnavailable(String id, String medialabel);

    /**
     * Used to notify listeners about a connection status message
     * for a given download.
     *
     * @param id
     * @param message status message
     */
    void onConnecting(String id, String message);

    /**
     * Used to notify listeners about a newly found metadata record for a study.
     *
     * @param study
     */
    void onStudyFound(StudyXml study);

    /**
     * Used to notify listeners once there are no more studies to be found
     * for any given query.
     *
     * @param id
     */
    void onStudyFinished(String id);

    /**
     * Used to notify listeners about a loaded study list.
     *
     * @param studyList
     */
    void onStudyListLoaded(StudyListXml studyList);

}
