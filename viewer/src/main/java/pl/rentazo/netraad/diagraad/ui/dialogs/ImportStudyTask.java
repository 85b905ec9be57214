/*
 * Background import into the local archive with a cancellable progress window. performImport
 * creates the monitor before execute, so doInBackground can use it; the worker builds the file
 * list, a single file or all that FileCollector gathers under a directory, imports them one by one
 * and returns the count. done runs on the event thread, closes the monitor, reports completion,
 * cancellation or failure, then refreshes the frame's active tab.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.FileCollector;
import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.ui.StudyManagerFrame;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Imports a file, or the DICOM files under a directory, into the local archive with a cancelable
 * progress window, then searches the archive again.
 */
public final class ImportStudyTask extends SwingWorker<Integer, Object> {

    private static final Logger log = LoggerFactory.getLogger(ImportStudyTask.class);

    private StudyManagerFrame frame;
    private File source;
    /**
     * Created in performImport; both doInBackground and done rely on it, so the task must be
     * started through performImport.
     */
    private ProgressMonitor monitor;

    public ImportStudyTask(StudyManagerFrame frame, File source) {
        this.frame = frame;
        this.source = source;
    }

    /**
     * Starts the import in the background and returns at once.
     */
    public final void performImport() {
        // The range 0..1 is replaced by the file count once the list is built.
        monitor = new ProgressMonitor(frame, Messages.import_studies, Messages.scanning_files, 0, 1);
        // Zero lets the first progress update decide at once whether to show the window.
        monitor.setMillisToDecideToPopup(0);
        execute();
    }

    @Override
    protected final Integer doInBackground() throws Exception {
        List<File> files = new ArrayList<File>();
        if (source.isDirectory()) {
            new FileCollector(files).collect(source);
        } else {
            files.add(source);
        }
        monitor.setMaximum(files.size());
        int count = 0;
        for (File file : files) {
            // Cancel is checked before each file, so a file already being imported finishes and
            // the count covers only completed files.
            if (monitor.isCanceled()) {
                break;
            }
            // Passes the one-based index and the total, e.g. 3 and 10 while count is 2.
            monitor.setNote(Messages.bind(Messages.import_x_of_y_file, count + 1, files.size()));
            // An exception here ends the loop and reaches done through get.
            LocalArchive.getInstance().importFile(file);
            // Count and progress advance only after the import call returns.
            monitor.setProgress(++count);
        }
        // An empty directory gives an empty list and a result of zero.
        return count;
    }

    @Override
    protected final void done() {
        // Read before close so the message can tell cancellation from completion.
        boolean canceled = monitor.isCanceled();
        monitor.close();
        try {
            // get rethrows a failure from doInBackground wrapped in ExecutionException, which the
            // catch below reports.
            log.info("Imported {} file(s) from {}", get(), source);
            JOptionPane.showMessageDialog(frame, canceled ? Messages.import_canceled : Messages.import_completed);
        } catch (Exception e) {
            log.error("Error while importing " + source, e);
            JOptionPane.showMessageDialog(frame, e.getMessage(), Messages.error, JOptionPane.ERROR_MESSAGE);
        }
        // Runs after success, cancellation or failure alike.
        frame.refreshActiveTab();
    }
}
