/*
 * Modal, always-on-top progress dialog for preparing a recording. startTask launches a
 * PreparationWorker that is given this dialog and listens to its property changes, and
 * propertyChange turns progress values 1 to 3 into step messages on the label. The cancel button,
 * through CancelButtonListener, and confirmDialogClose both ask the current worker to cancel and
 * then dispose the dialog. The studies, worker and task fields are package-visible for the helper
 * classes, which take this dialog as their argument.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public class RecordingTaskDialog extends JDialog implements
        PropertyChangeListener {
    /**
     * Package-visible so CancelButtonListener logs under this class.
     */
    static final Logger logger = LoggerFactory.getLogger(RecordingTaskDialog.class);

    List<StudyEntity> studies;
    /**
     * Null until startTask runs; every cancel path checks for that before calling requestCancel.
     */
    PreparationWorker worker;
    RecordingWindow task;

    private JProgressBar progressBar;
    private JLabel messageLabel;

    public RecordingTaskDialog(JFrame frame, RecordingWindow task) {
        super(frame);

        this.task = task;
        // The close box does nothing on its own; the window event goes to WindowCloseListener
        // instead.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowCloseListener(this));
        // Being modal, setVisible(true) blocks the caller until the dialog is disposed.
        this.setModal(true);
        this.setAlwaysOnTop(true);
        this.setResizable(false);
        this.setMinimumSize(new Dimension(350, 140));
        this.setPreferredSize(new Dimension(350, 140));
        this.setLocationRelativeTo(this);
        this.setIconImages(Icons.getImages());
        this.setTitle(Messages.prepare_recording_task_title);

        // Panel
        JPanel panel = new JPanel();
        GridBagLayout gridLayoutManager = new GridBagLayout();
        // One column at least 100 px wide and three fixed rows: 23 px for the message label, 40 px
        // for the progress bar and 23 px for the cancel button, none of them growing.
        gridLayoutManager.columnWidths = new int[]{100};
        gridLayoutManager.rowHeights = new int[]{23, 40, 23};
        gridLayoutManager.columnWeights = new double[]{0.0};
        gridLayoutManager.rowWeights = new double[]{0.0, 0.0, 0.0};
        panel.setLayout(gridLayoutManager);

        // Progress Bar
        progressBar = new JProgressBar(0, 100);
        // The bar stays indeterminate with the please-wait text; propertyChange only updates the
        // label, so the value of 0 is never shown as progress.
        progressBar.setIndeterminate(true);
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
        progressBar.setString(Messages.please_wait + " ...");
        GridBagConstraints gbc_progressBar;
        (gbc_progressBar = new GridBagConstraints()).fill = GridBagConstraints.BOTH;
        gbc_progressBar.weightx = 1.0D;
        gbc_progressBar.insets = new Insets(5, 10, 5, 10);
        gbc_progressBar.gridx = 0;
        gbc_progressBar.gridy = 1;
        panel.add(progressBar, gbc_progressBar);

        // Label
        messageLabel = new JLabel("");
        GridBagConstraints gbc_messageLabel;
        (gbc_messageLabel = new GridBagConstraints()).fill = GridBagConstraints.HORIZONTAL;
        gbc_messageLabel.insets = new Insets(5, 10, 5, 10);
        gbc_messageLabel.gridx = 0;
        gbc_messageLabel.gridy = 0;
        panel.add(messageLabel, gbc_messageLabel);

        // Close Button
        JButton closeButton = new JButton(Messages.cancel);
        closeButton.addActionListener(new CancelButtonListener(this));
        // BorderLayout places the panel in the centre, giving it the whole content pane.
        this.getContentPane().setLayout(new BorderLayout(0, 0));
        GridBagConstraints gbc_btnClose;
        (gbc_btnClose = new GridBagConstraints()).insets = new Insets(5, 5, 5,
                5);
        gbc_btnClose.gridx = 0;
        gbc_btnClose.gridy = 2;
        panel.add(closeButton, gbc_btnClose);

        this.getContentPane().add(panel);
    }

    /**
     * Closing the window cancels the preparation, as the cancel button does.
     */
    final void confirmDialogClose() {
        // Closing before startTask leaves worker null, so there is nothing to cancel.
        if (worker != null) {
            worker.requestCancel(true);
        }
        dispose();
    }

    public final void setStudies(List<StudyEntity> studies) {
        this.studies = studies;
    }

    public final void startTask() {
        // A worker from an earlier call is asked to cancel first, so only the newest one stays
        // referenced.
        if (worker != null) {
            worker.requestCancel(true);
        }

        // Construct a new WorkerTask and run it ...
        worker = new PreparationWorker(this);
        // The listener is added before execute so no early progress event is missed.
        worker.addPropertyChangeListener(this);
        worker.execute();
    }

    // Invoked when the WorkerTask has updated its progress.
    public void propertyChange(PropertyChangeEvent event) {
        // Only the progress property counts; for example 2 shows the processing message, while 0,
        // 4 or 100 leave the label as it was.
        if ("progress".equals(event.getPropertyName())) {
            int progress = ((Integer) event.getNewValue()).intValue();
            switch (progress) {
                case 1: // Read data
                    messageLabel.setText(Messages.reading_data + " ...");
                    break;
                case 2: // Processing data
                    messageLabel.setText(Messages.processing_data + " ...");
                    break;
                case 3: // checking for recording sources
                    messageLabel.setText(Messages.checking_recorders + " ...");
                    break;
                default:
                    break;
            }
        }
    }

}
