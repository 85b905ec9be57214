/*
 * Downloads its share of a study's images one after another through the manager's client. After
 * each image it updates the owning task's progress and passes the file to listeners. A failed
 * image is reported as an error and the loop goes on to the next one. The cancel flag is checked
 * before each image.
 */
package pl.rentazo.netraad.diagraad.retrieval;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import pl.rentazo.netraad.diagraad.client.ClientException;
import pl.rentazo.netraad.diagraad.xml.ImageXml;

final class DownloadWorker implements Callable<Boolean> {
    /**
     * Volatile because cancel() is called from another thread while call() runs on a pool thread.
     */
    private volatile boolean cancelled;

    private DownloadManager manager;
    private List<ImageXml> images;
    private StudyDownloadTask task;
    /**
     * A 1-based number given by StudyDownloadTask, used only in log messages.
     */
    private int threadId;

    public DownloadWorker(DownloadManager manager, StudyDownloadTask task, int threadId) {
        this.manager = manager;
        this.images  = new ArrayList<ImageXml>();
        this.task    = task;
        this.threadId = threadId;
    }

    public final void addImage(ImageXml image) {
        this.images.add(image);
    }

    private Boolean downloadBatch() {

        final long then = System.nanoTime();

        for (ImageXml image: images) {

            try {
                if (cancelled) {
                    DownloadManager.LOG.info("[Download-thread-" + threadId + "] has been canceled!");
                    break;
                }

                File file = manager.client.getImage(image);

                // The task's progress is updated first, so listeners see onProgress for an image
                // before onFileDownloaded with its file.
                task.onImageDownloaded(image);
                for (DownloadListener listener : manager.listeners) {
                    listener.onFileDownloaded(file);
                }

            } catch (ClientException e) {
                DownloadManager.LOG.error(e.getMessage());
                manager.notifyError(task.studyId, e.getMessage());
            }
        }

        // Returns true even when some images failed, because client errors are caught per image;
        // false means only that cancellation was seen.
        if (cancelled) {
            DownloadManager.LOG.info("Download-thread-" + threadId + " has been canceled!");
            return false;

        } else {
            final long now = System.nanoTime();
            // Integer division rounds down to whole seconds, so a 2.9-second batch is logged as
            // 2s.
            final long elapsedSecs = (now - then) / 1000000000L;

            DownloadManager.LOG.debug("Download-thread-" + threadId + " has completed downloading " + images.size() + " image(s) in " + elapsedSecs + "s");
            return true;
        }

    }

    public final void cancel() {
        this.cancelled = true;
    }

    public final int getThreadId() {
        return threadId;
    }

    @Override
    public final Boolean call() {
        return downloadBatch();
    }
}
