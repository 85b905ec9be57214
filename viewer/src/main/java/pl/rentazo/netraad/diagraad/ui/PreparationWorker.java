/*
 * Prepares the recording task off the event thread: groups the owner's studies by patient, builds
 * a tree from them, checks the application directory and calls clearDrives, setting progress to 1,
 * 2, 3 and then 100. Each of the first three stages checks the cancelled flag before it runs. When
 * the work ends, done closes the owner dialog and, unless cancelled, loads drives and
 * configuration into the owner's task, hands it the built tree and shows it.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.io.File;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;
import javax.swing.tree.DefaultMutableTreeNode;

import pl.rentazo.netraad.diagraad.recorder.core.RecorderHelper;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Background worker class that is responsible for processing steps required
 * to prepare window for burning by processing the selected studies.
 */
public final class PreparationWorker extends SwingWorker<Object, Object> {

    private RecordingTaskDialog owner;

    /**
     * Built in doInBackground and handed to the task in done; it is null when the work stopped
     * before the tree stage.
     */
    private DefaultMutableTreeNode root;

    /**
     * Volatile so that a cancel request made on another thread is seen by the worker at its next
     * stage check.
     */
    private volatile boolean cancelled;

    public PreparationWorker(RecordingTaskDialog owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground() {
        setProgress(1);
        if (cancelled) {
            return null;
        }
        RecordingTaskDialog.logger.debug("Preparing selected studies.");
        Map patients =RecorderHelper.getInstance().groupByPatient(owner.studies);
        
        setProgress(2);
        if (cancelled) {
            return null;
        }
        RecordingTaskDialog.logger.debug("Creating tree hierarchy.");
        root = RecorderHelper.getInstance().createTree(patients);

        setProgress(3);
        if (cancelled) {
            return null;
        }
        RecordingTaskDialog.logger.debug("Reading available cd/dvd drives.");
        boolean error;
        File appDirectory = new File(RecorderHelper.getAppDirectory());
        // A missing application directory ends the work before clearDrives, and setting cancelled
        // keeps done from loading drives.
        if (!appDirectory.exists()) {
        	 JOptionPane.showMessageDialog(owner, Messages.read_drives_error, Messages.error, JOptionPane.ERROR_MESSAGE);
        	 RecordingTaskDialog.logger.error("Recording error. File not exists:" + RecorderHelper.getAppDirectory());
        	 cancelled = true;
        	 return null;
        }
        
        // A true result from clearDrives counts as failure: cancelled is set so done skips
        // loading, while progress still goes to 100.
        if (error = RecorderHelper.getInstance().clearDrives()) {
            cancelled = true;
        	JOptionPane.showMessageDialog(owner, Messages.read_drives_error, Messages.error, JOptionPane.ERROR_MESSAGE);
        }
        setProgress(100);
        return null;
    }

    @Override
    public void done() {
        owner.dispose();
        // With a null task there is nothing to fill, so only the dialog is closed.
        if (!cancelled && owner.task != null) {
            boolean error;
            // A true result from loadDrives is a failure: the error is shown, and config, tree and
            // visibility are left untouched.
            if (error = owner.task.loadDrives()) {
                JOptionPane.showMessageDialog(owner, Messages.read_drives_error, Messages.error, JOptionPane.ERROR_MESSAGE);
                return;
            }
            owner.task.loadConfig();
            
            owner.task.setDiscTree(root);

            if (owner.task.confirmNoDrive()) {
                owner.task.setVisible(true);
            }
        }   
        // Cleared once the run is handled, so that the flag does not carry over into a later run.
        cancelled = false;
    }

    /**
     * Sets only the flag, so a stage that is already running finishes, and the worker stops at its
     * next check.
     */
    public void requestCancel(boolean interrupt) {
        cancelled = true;
    }
}
