/*
 * Relays ISO-build events from the recorder to its RecordJob: progress becomes a "progress"
 * property change, completion a near-final progress value, and an error sets the job's
 * errorMessage and fires a FAILED "job_state". Once the job is cancelled, progress and completion
 * are ignored.
 */
package pl.rentazo.netraad.diagraad.recorder.core;

import pl.rentazo.netraad.diagraad.recorder.RecorderListener;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class IsoListener implements RecorderListener {

    private RecordJob job;

    IsoListener(RecordJob job) {
        this.job = job;
    }

    @Override
    public final void onProgress(int value) {
        if (job.cancelled) {
            return;
        }
        if (job.settings.getEnabled()) {
            // Maps recorder progress 0–100 onto 10–100, e.g. 50 gives 10 + 45 = 55; 100 is dropped
            // so completion sets the last value.
            int percent = (int) (10 + value * 0.90D);
            if (percent == 100) {
                return;
            }
            job.firePropertyChange("progress", percent - 1, percent);
        }
    }

    @Override
    public final void onComplete() {
        RecordJob.log.info("Making iso image completed");
        if (job.cancelled) {
            return;
        }
        if (job.settings.getEnabled()) {
            job.firePropertyChange("progress", 98, 99);
        } else {
            job.firePropertyChange("progress", 10, 11);
        }
    }

    @Override
    public final void onError(String reason) {
        job.errorMessage = Messages.error_while_making_iso_image + ": " + reason;
        RecordJob.log.error(job.errorMessage);
        job.firePropertyChange("job_state", null, RecordingState.FAILED);
    }
}
