/*
 * Downloads one study's images by dealing them round-robin to a fixed set of DownloadWorker
 * objects and running them all on a private thread pool. Workers call onImageDownloaded as each
 * image lands, and this turns the running count into progress notifications. After all workers
 * return, the task shuts its pool down, removes itself from the manager's task list, and sends
 * either onStudyComplete or the cancelled message. The image list must be filled through setImages
 * or addImage before call() runs.
 */
package pl.rentazo.netraad.diagraad.retrieval;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import pl.rentazo.netraad.diagraad.errors.ViewerException;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.xml.ImageXml;

final class StudyDownloadTask implements Callable {
    /**
     * Read after the workers finish to choose between the cancelled message and onStudyComplete.
     */
    private volatile boolean cancelled;

    private DownloadManager manager;
    private List<DownloadWorker> workers;

    private List<ImageXml> images;
    /**
     * Synchronized because several workers add to it at the same time.
     */
    private List<ImageXml> results;

    String studyId;
    private ExecutorService executor;

    public StudyDownloadTask(DownloadManager manager, String studyId, int threadCount) {
        this.manager = manager;
        this.results = Collections.synchronizedList(new ArrayList<ImageXml>());
        this.images  = new ArrayList<ImageXml>();
        this.studyId = studyId;

        // One thread per worker, so every worker runs at the same time under invokeAll.
        executor = Executors.newFixedThreadPool(threadCount);
        workers = new ArrayList<DownloadWorker>(threadCount);

        for (int threadNum = 1; threadNum <= threadCount; threadNum++) {
            DownloadManager.LOG.debug("Creating download thread id = " + threadNum);
            DownloadWorker worker = new DownloadWorker(manager, this, threadNum);
            workers.add(worker);
        }
    }

    public final void cancel() {
        cancelled = true;
        for (DownloadWorker worker: workers) {
            worker.cancel();
        }
    }

    /**
     * Replaces the list outright; the progress total is read from this list's size.
     */
    public final void setImages(final List<ImageXml> images) {
        this.images = images;
    }

    public final void addImage(ImageXml image) {
        images.add(image);
    }

    private Boolean runDownloads() {
        try {
            try {

                final int imageCount = images.size();
                for (int i = 0; i < imageCount; i++) {

                    // Round-robin assignment: with 5 images and 2 workers, the first worker gets
                    // images 0, 2 and 4 and the second gets 1 and 3.
                    int index = i % workers.size();
                    ImageXml image = images.get(i);
                    workers.get(index).addImage(image);
                }

                final long then = System.nanoTime();

                // invokeAll blocks for us until all submitted tasks
                // (workers) in this batch have completed
                List<Future<Boolean>> completions = executor.invokeAll(workers);

                final long now = System.nanoTime();
                final long elapsedSecs = (now - then) / 1000000000L;

                // log what each worker returned
                final int completionCount = completions.size();
                for (int j = 0; j < completionCount; j++) {
                    Future<Boolean> success = completions.get(j);
                    DownloadWorker worker = workers.get(j);
                    DownloadManager.LOG.trace("Download-thread-" + worker.getThreadId() + " returned: " + success.get());
                }

                // The pool is used only once per task, so it is shut down here to let its threads
                // end.
                executor.shutdown();

                DownloadManager.LOG.debug("Download task completed in " + elapsedSecs + "s");
                manager.downloadTasks.remove(this);

                if (cancelled) {
                    manager.notifyConnecting(studyId, Messages.downloading_cancelled);
                } else {
                    for (DownloadListener listener : manager.listeners) {
                        listener.onStudyComplete(studyId);
                    }
                }
            } catch (Exception e) {
                // The failure path also shuts the pool down and deregisters the task, so
                // cancelDownloads never sees a task that has ended.
                executor.shutdown();
                manager.downloadTasks.remove(this);
                e.printStackTrace();
                throw new ViewerException(e.getMessage());
            }
            return true;
        } catch (Throwable t) {
            // Any throwable, checked or not, leaves call() as it is without a throws clause.
            throw StudyDownloadTask.<RuntimeException>sneakyThrow(t);
        }
    }

    public final void onImageDownloaded(final ImageXml image) {
        results.add(image);

        // Size is read right after this add; with 8 images and 3 done, percent is 0.375 × 100 =
        // 37.5, cut to 37 by the int cast.
        int txDone  = results.size();
        int txCount = images.size();
        int percent = (int) (((double) txDone / (double) txCount) * 100);

        manager.notifyProgress(studyId, percent, txDone, txCount);
    }

    @Override
    public final Object call() {
        return runDownloads();
    }

    // rethrows the given throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
