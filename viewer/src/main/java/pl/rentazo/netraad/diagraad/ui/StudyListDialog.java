/*
 * A modal dialog that lists the studies in a DICOMDIR index and sends the image files of a chosen
 * study or series to an ImportWorker. The constructor builds a study table and a series table and
 * passes the dialog to each listener object. loadDicomDir walks the DICOMDIR record tree into the
 * study model and keeps its reader open in a field, because getImageFiles later reads image
 * records through that same reader. The static view methods turn table selections into model rows,
 * gather files and start the import. Each file reference is resolved under the DICOMDIR's folder
 * and dropped if its canonical path leads outside it.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.media.DicomDirReader;
import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tables.SeriesItem;
import pl.rentazo.netraad.diagraad.ui.tables.DicomDirSeriesTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.StudyItem;
import pl.rentazo.netraad.diagraad.ui.tables.DicomDirStudyTableModel;

public class StudyListDialog extends JDialog {

    private static final Logger logger = Logger.getLogger(StudyListDialog.class);

    /**
     * Models and tables are package-private so the static view methods and the listener objects
     * given this dialog can reach them.
     */
    DicomDirStudyTableModel studyModel;
    JXTable studyTable;
    JXTable seriesTable;
    DicomDirSeriesTableModel seriesModel;

    /**
     * Open reader for the loaded DICOMDIR; it is replaced on each load, and the previous one is
     * closed only after the new one opens.
     */
    private DicomDirReader reader;
    /**
     * Parent folder of the DICOMDIR file, used both to resolve referenced file IDs and as the
     * containment root in isInsideBaseDir.
     */
    private File baseDir;

    public StudyListDialog(DicomViewerFrame frame) {

        // The dialog registers itself with the owner frame first, before any of its UI exists.
        frame.setStudyListDialog(this);

        setTitle(Messages.study_list);

        final DicomViewerFrame owner = frame;
        final StudyListDialog dialog = this;

        // The size is set before setLocationRelativeTo, so centring uses 750x550; because the
        // preferred size is the same, the final pack() keeps that size.
        dialog.setSize(750, 550);
        dialog.setPreferredSize(new Dimension(750, 550));

        dialog.setResizable(false);
        dialog.setLocationRelativeTo(owner);

        // Application modality blocks input to the frame while the dialog is shown.
        dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        dialog.setIconImages(Icons.getImages());

        Container mainPanel = dialog.getContentPane();
        mainPanel.setLayout(new BorderLayout());

        JPanel headerPanel = new JPanel();
        headerPanel.setLayout(new GridBagLayout());

        JLabel lblHeader = new JLabel();
        lblHeader.setText(Messages.browsing_studies);

        GridBagConstraintsBuilder headerConstraints = new GridBagConstraintsBuilder(0, 0);
        headerConstraints.fill = GridBagConstraints.BOTH;
        headerPanel.add(
                lblHeader,
                headerConstraints
                        .withWeight(100.0, 100.0)
                        .withInsets(20, 20, 20, 20)
        );

        mainPanel.add(headerPanel, BorderLayout.PAGE_START);

        //Panes - start
        final StudyListDialog dlg = dialog;
        JPanel containerPanel = new JPanel();
        containerPanel.setLayout(new GridBagLayout());

        //First pane
        JPanel studyPanel = new JPanel();
        studyPanel.setLayout(new GridBagLayout());
        studyPanel.setPreferredSize(new Dimension(660, 130));

        JLabel studyLabel = new JLabel();
        studyLabel.setText(Messages.studies);

        studyModel = new DicomDirStudyTableModel();
        studyTable = new JXTable(studyModel);
        // Single selection matters because the view methods read only getSelectedRow.
        studyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        studyTable.setVisibleRowCount(5);
        studyTable.setShowGrid(true);
        studyTable.setHorizontalScrollEnabled(true);
        studyTable.setFillsViewportHeight(true);
        studyTable.setColumnControlVisible(true);
        // Study selection and double-click events reach this dialog through dlg, which is the same
        // object as this.
        studyTable.getSelectionModel().addListSelectionListener(new SelectionListener(dlg));
        studyTable.addMouseListener(new ItemDoubleClickListener(dlg));
        // Widths come from the model by column position, so this runs right after the table is
        // built and before the user can reorder columns.
        fitStudyColumns();

        JScrollPane studyPane = new JScrollPane(studyTable);
        studyPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        GridBagConstraintsBuilder studyLabelConstraints = new GridBagConstraintsBuilder(0, 0);
        studyLabelConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        studyPanel.add(
                studyLabel,
                studyLabelConstraints
                        .withInsets(0, 0, 10, 0)
        );

        GridBagConstraintsBuilder studyPaneConstraints = new GridBagConstraintsBuilder(0, 1);
        studyPaneConstraints.anchor = GridBagConstraints.LINE_START;
        // fill is set on the builder returned by withWeight, because that is the object passed to
        // add.
        GridBagConstraintsBuilder studyPaneWeighted = studyPaneConstraints.withWeight(100.0, 100.0);
        studyPaneWeighted.fill = GridBagConstraints.BOTH;
        studyPanel.add(
                studyPane,
                studyPaneWeighted
        );

        //Second pane
        JPanel seriesPanel = new JPanel();
        seriesPanel.setLayout(new GridBagLayout());
        seriesPanel.setPreferredSize(new Dimension(660, 140));

        JLabel seriesLabel = new JLabel();
        seriesLabel.setText(Messages.study_series);

        seriesModel = new DicomDirSeriesTableModel();
        seriesTable = new JXTable(seriesModel);
        seriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        seriesTable.setVisibleRowCount(6);
        seriesTable.setShowGrid(true);
        seriesTable.setHorizontalScrollEnabled(true);
        // The series table gets only a double-click listener; study selection is the only table
        // selection that has a listener.
        seriesTable.addMouseListener(new RowDoubleClickListener(dlg));
        fitSeriesColumns();

        JScrollPane seriesPane = new JScrollPane(seriesTable);

        GridBagConstraintsBuilder seriesLabelConstraints = new GridBagConstraintsBuilder(0, 0);
        seriesLabelConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        seriesPanel.add(
                seriesLabel,
                seriesLabelConstraints
                        .withInsets(0, 0, 10, 0)
        );

        GridBagConstraintsBuilder seriesPaneConstraints = new GridBagConstraintsBuilder(0, 1);
        seriesPaneConstraints.anchor = GridBagConstraints.LINE_START;
        GridBagConstraintsBuilder seriesPaneWeighted = seriesPaneConstraints.withWeight(100.0, 100.0);
        seriesPaneWeighted.fill = GridBagConstraints.BOTH;
        seriesPanel.add(
                seriesPane,
                seriesPaneWeighted
        );

        JPanel buttonPanel = new JPanel();
        final JXButton viewButton = new JXButton(Messages.view);
        // Each button listener gets the dialog, so it can reach the tables through the
        // package-private fields.
        viewButton.addActionListener(new ViewButtonListener(dlg));
        buttonPanel.add(viewButton);

        final JXButton closeButton = new JXButton(Messages.close);
        closeButton.addActionListener(new CloseListener(dlg));
        buttonPanel.add(closeButton);

        // The three rows (studies, series, buttons) all have weight 100, so extra space is shared
        // between them.
        GridBagConstraintsBuilder studyPanelConstraints = new GridBagConstraintsBuilder(0, 0);
        studyPanelConstraints.fill = GridBagConstraints.BOTH;
        containerPanel.add(
                studyPanel,
                studyPanelConstraints
                        .withWeight(100.0, 100.0)
                        .withInsets(10, 20, 20, 20)
        );

        GridBagConstraintsBuilder seriesPanelConstraints = new GridBagConstraintsBuilder(0, 1);
        seriesPanelConstraints.fill = GridBagConstraints.BOTH;
        containerPanel.add(
                seriesPanel,
                seriesPanelConstraints
                        .withWeight(100.0, 100.0)
                        .withInsets(10, 20, 10, 20)
        );

        GridBagConstraintsBuilder buttonPanelConstraints = new GridBagConstraintsBuilder(0, 2);
        buttonPanelConstraints.fill = GridBagConstraints.BOTH;
        containerPanel.add(
                buttonPanel,
                buttonPanelConstraints
                        .withWeight(100.0, 100.0)
                        .withInsets(0, 20, 10, 20)
        );

        mainPanel.add(containerPanel, BorderLayout.CENTER);

        dialog.pack();
    }

    /**
     * Column i of the table gets the model's width for index i, matched only by position in
     * iteration order.
     */
    private void fitSeriesColumns() {
        int t = 0;

        for (TableColumn tc : seriesTable.getColumns()) {
            tc.setPreferredWidth(seriesModel.getColumnWidth(t));
            t++;
        }
    }

    private void fitStudyColumns() {
        int k = 0;

        for (TableColumn tc : studyTable.getColumns()) {
            tc.setPreferredWidth(studyModel.getColumnWidth(k));
            k++;
        }
    }

    /**
     * The new reader is opened before the old one is closed, so an IOException from DicomDirReader
     * leaves the previous reader and table contents in place.
     */
    public final void loadDicomDir(File dicomDir) throws IOException {
        baseDir = dicomDir.getParentFile();
        DicomDirReader reader = new DicomDirReader(dicomDir);

        closeReader();
        this.reader = reader;

        DicomObject studyRecord;
        DicomObject seriesRecord;
        DicomObject imageRecord;

        ArrayList<DicomObject> imageRecords;

        // Both models are emptied before the walk, so rows from an earlier DICOMDIR do not stay in
        // the tables.
        studyModel.clear();
        seriesModel.clear();

        // The walk goes four levels deep: patient root records, their studies, series and
        // images.
        for (
                DicomObject patientRecord = reader.findFirstRootRecord();
                patientRecord != null;
                patientRecord = reader.findNextSiblingRecord(patientRecord)
                ) {

            for (
                    studyRecord = reader.findFirstChildRecord(patientRecord);
                    studyRecord != null;
                    studyRecord = reader.findNextSiblingRecord(studyRecord)
                    ) {

                for (
                        seriesRecord = reader.findFirstChildRecord(studyRecord);
                        seriesRecord != null;
                        seriesRecord = reader.findNextSiblingRecord(seriesRecord)
                        ) {

                    // A new list for each series gives every addStudy call its own image records.
                    // For example, a series with 2 image records and a series with none produce
                    // two calls, the second with an empty list.
                    imageRecords = new ArrayList<DicomObject>();

                    for (
                            imageRecord = reader.findFirstChildRecord(seriesRecord);
                            imageRecord != null;
                            imageRecord = reader.findNextSiblingRecord(imageRecord)
                            ) {

                        imageRecords.add(imageRecord);
                    }

                    // addStudy is called once per series record. A study record with no series
                    // records is therefore never added to the model.
                    studyModel.addStudy(patientRecord, studyRecord, seriesRecord, imageRecords);
                    // Columns are re-packed after each added row to fit the data loaded so far.
                    studyTable.packAll();
                }
            }
        }
    }

    /**
     * A close failure is only logged, so loading a new DICOMDIR continues.
     */
    private void closeReader() {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                logger.error("DicomDirReader close error", e);
            }
        }
    }

    /**
     * Reads child records through the reader field, so it needs a prior loadDicomDir and a series
     * record from that same reader. An IOException from the reader or from path checks ends the
     * walk, and only the files collected so far are returned.
     */
    private File[] getImageFiles(DicomObject seriesRecord) {
        List<File> components = new ArrayList<File>();
        StringBuffer sb;
        String[] frags;

        try {
            for (
                    DicomObject imageRecord = reader.findFirstChildRecord(seriesRecord);
                    imageRecord != null;
                    imageRecord = reader.findNextSiblingRecord(imageRecord)
                    ) {

                // Referenced File ID is multi-valued, one path component per value.
                frags = imageRecord.getStrings(Tag.ReferencedFileID);
                sb = new StringBuffer();

                // Components are joined with the platform separator, placed between values only.
                // For example, DICOM, S1 and IM1 become DICOM/S1/IM1 on Unix, resolved under
                // baseDir.
                for (int i = 0; i < frags.length; i++) {

                    sb.append(frags[i]);

                    if (i < frags.length - 1) {
                        sb.append(File.separator);
                    }
                }

                File imageFile = new File(baseDir, sb.toString());
                // Rejected references are logged and skipped, so the result can be shorter than
                // the number of image records.
                if (isInsideBaseDir(imageFile)) {
                    components.add(imageFile);
                } else {
                    logger.warn("Skipping file reference outside the DICOMDIR folder: " + sb);
                }
            }
        } catch (IOException e) {
            logger.error("getImagePathsFromSeries error", e);
        }

        return components.toArray(new File[]{});
    }

    /**
     * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test.
     * When baseDir is null, new File(null, name) resolves against the working directory, matching
     * the "." fallback here.
     */
    private boolean isInsideBaseDir(File file) throws IOException {
        String basePath = (baseDir != null ? baseDir : new File(".")).getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling folder with a longer name from matching. With
        // base /data/dir, /data/dir2/x fails while /data/dir/x passes; a base of / already ends
        // with the separator and is used as is.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    // Opens the selected series, or the whole study when no series is selected.
    static void viewSelection(StudyListDialog dialog) {
        // Both values are view rows, or -1 when nothing is selected.
        int studyRow = dialog.studyTable.getSelectedRow();
        int seriesRow = dialog.seriesTable.getSelectedRow();

        // With both a study and a series selected, only that series' files are imported.
        if (studyRow >= 0 && seriesRow >= 0) {
            // The dialog is hidden before import starts, even if the model lookup then finds
            // nothing.
            dialog.setVisible(false);
            // Row sorting can reorder the view, so each view row is mapped through the row sorter
            // before indexing the model.
            int studyIndex = dialog.studyTable.getRowSorter().convertRowIndexToModel(studyRow);
            int seriesIndex = dialog.seriesTable.getRowSorter().convertRowIndexToModel(seriesRow);
            StudyItem study = dialog.studyModel.getStudy(studyIndex);
            SeriesItem series = dialog.seriesModel.getSeries(seriesIndex);
            if (series != null) {
                File[] files = dialog.getImageFiles(series.getRecord());
                new ImportWorker(dialog, Arrays.asList(files)).execute();
            }
            return;
        }

        // With only a study selected, every series record of the study is gathered into one list.
        // A series row without a study row falls through to the message below.
        if (studyRow >= 0 && seriesRow == -1) {
            dialog.setVisible(false);
            int studyIndex = dialog.studyTable.getRowSorter().convertRowIndexToModel(studyRow);
            StudyItem study = dialog.studyModel.getStudy(studyIndex);
            if (study != null) {
                List<File> files = new ArrayList<File>();
                for (DicomObject seriesRecord : study.getSeriesRecords()) {
                    files.addAll(Arrays.asList(dialog.getImageFiles(seriesRecord)));
                }
                new ImportWorker(dialog, files).execute();
            }
            return;
        }

        JOptionPane.showMessageDialog(dialog, Messages.no_study_selected);
    }

    // Opens all series of the selected study.
    static void viewSelectedStudy(StudyListDialog dialog) {
        // Any series selection is ignored here; this path matches the study-only branch of
        // viewSelection.
        int studyRow = dialog.studyTable.getSelectedRow();

        if (studyRow >= 0) {
            dialog.setVisible(false);
            int studyIndex = dialog.studyTable.getRowSorter().convertRowIndexToModel(studyRow);
            StudyItem study = dialog.studyModel.getStudy(studyIndex);
            if (study != null) {
                List<File> files = new ArrayList<File>();
                for (DicomObject seriesRecord : study.getSeriesRecords()) {
                    files.addAll(Arrays.asList(dialog.getImageFiles(seriesRecord)));
                }
                new ImportWorker(dialog, files).execute();
            }
            return;
        }

        // Shown only when no study row is selected; the dialog stays visible in that case.
        JOptionPane.showMessageDialog(dialog, Messages.no_study_selected);
    }


}
