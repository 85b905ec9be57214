/*
 * Shows a modal export dialog from its constructor, so the caller blocks until it is closed. The
 * export button asks for a target file, starts an ExportVideoWorker on the active series with the
 * chosen frame rate and overlay option, and follows the worker's progress events to fill the bar;
 * exportFinished disposes the dialog.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ExportVideoWorker;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Exports the series of the active panel to an AVI file through ExportVideoWorker. The constructor
 * shows the dialog; nothing is shown when the active panel holds no series.
 */
public final class AviExportDialog extends JDialog implements ActionListener, PropertyChangeListener {

    private Series series;
    private JSpinner rateSpinner;
    private JCheckBox annotationsCheck = new JCheckBox(Messages.attach_overlays_to_image, true);
    private JProgressBar progressBar = new JProgressBar(0, 100);
    private JButton exportButton = new JButton(Messages.export);

    public AviExportDialog(DicomViewerFrame owner) {
        super(owner, Messages.avi_export_title, true);
        // With no active group or series the constructor returns before building or showing
        // anything, leaving rateSpinner null.
        if (owner.getActiveImageGroup() == null || (series = owner.getActiveImageGroup().getObject()) == null) {
            return;
        }
        int rate = series.getFirstImage().getFrameRate();
        // A non-positive frame rate from the first image falls back to 25; the spinner steps by 1
        // between 1 and 100.
        rateSpinner = new JSpinner(new SpinnerNumberModel(rate > 0 ? rate : 25, 1, 100, 1));
        JPanel options = new JPanel(new FlowLayout());
        options.add(new JLabel(Messages.frame_rate));
        options.add(rateSpinner);
        options.add(annotationsCheck);
        exportButton.addActionListener(this);
        options.add(exportButton);
        add(options, BorderLayout.CENTER);
        add(progressBar, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(Messages.avi_files, "avi"));
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Appends the extension unless it is already there in any letter case: study becomes
        // study.avi, while SCAN.AVI is kept as it is.
        if (!file.getName().toLowerCase().endsWith(".avi")) {
            file = new File(file.getPath() + ".avi");
        }
        DicomImage image = series.getFirstImage();
        ExportVideoWorker worker = new ExportVideoWorker(this, series, file, image.getWidth(), image.getRows(),
                (Integer) rateSpinner.getValue(), 0.9f, annotationsCheck.isSelected());
        worker.addPropertyChangeListener(this);
        // Disabled before the worker starts, so a second click cannot launch another export.
        exportButton.setEnabled(false);
        worker.execute();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other bound properties, such as the worker's state, are ignored; SwingWorker delivers
        // these events on the event dispatch thread, so the bar can be set directly.
        if ("progress".equals(evt.getPropertyName())) {
            progressBar.setValue((Integer) evt.getNewValue());
        }
    }

    public void exportFinished() {
        dispose();
    }
}
