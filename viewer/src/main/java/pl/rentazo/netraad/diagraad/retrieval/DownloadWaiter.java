/*
 * Runs a StudyDownloadTask on the manager's shared pool and waits for it on its own thread. Any
 * failure, including an exception from the task or an interruption, is logged and sent to
 * listeners as onError for the study id.
 */
package pl.rentazo.netraad.diagraad.retrieval;

import java.util.concurrent.Future;

final class DownloadWaiter implements Runnable {
    private DownloadManager manager;
    private StudyDownloadTask task;
    private String studyId;

    DownloadWaiter(DownloadManager manager, StudyDownloadTask taskTodo, String studyId) {
        this.manager = manager;
        this.task = taskTodo;
        this.studyId = studyId;
    }

    @Override
    public final void run() {
        try {
            Future<Boolean> result = manager.threadPool.submit(task);
            result.get();

        } catch (Exception e) {
            DownloadManager.LOG.error(e + ", " + e.getMessage());
            manager.notifyError(studyId, e + ", " + e.getMessage());
        }
    }

}
