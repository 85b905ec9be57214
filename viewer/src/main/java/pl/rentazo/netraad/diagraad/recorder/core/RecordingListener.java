package pl.rentazo.netraad.diagraad.recorder.core;

import pl.rentazo.netraad.diagraad.recorder.DriveException;
import pl.rentazo.netraad.diagraad.recorder.RecorderListener;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * A listener class to handle notifications about recording process performed by
 * a record job instance.
 *
 */
class RecordingListener implements RecorderListener {

    final RecordJob job;

    RecordingListener(RecordJob job) {
        this.job = job;
    }

    @Override
    public void onProgress(int value) {
        if (job.cancelled) {
            return;
        }
        // Maps recorder progress 0-100 onto 11-100%. Value 50 gives 11 + 44.5, truncated to 55.
        // Value 100 gives 100, which is skipped, so onComplete's 99 is the highest value this
        // listener sends.
        int percent = (int) (11 + value * 0.89D);
        if (percent == 100) {
            return;
        }
        // The old value is percent - 1 so it never equals the new one, which PropertyChangeSupport
        // would otherwise drop.
        job.firePropertyChange("progress", percent - 1, percent);
    }

    @Override
    public void onComplete() {
        if (job.cancelled) {
            return;
        }
        /*
         * If recording is complete, try to get a notice with recorded 
         * media capabilities. Set progress to 99%.
         */
        try {
            job.mediaInfo = job.recorder.getDiscInfo(job.recorder.getSelectedDrive());
            job.firePropertyChange("progress", 98, 99);
        } catch (DriveException ex) {
            RecordJob.log.error("Error while getting information about inserted disc: " + ex.getLocalizedMessage(), ex);
        }
    }

    @Override
    public void onError(String reason) {
        // Set before FAILED fires so state listeners can read the message.
        job.errorMessage = Messages.error_while_recording + ": " + reason;
        RecordJob.log.error(job.errorMessage);
        job.firePropertyChange("job_state", null, RecordingState.FAILED);
    }
}
