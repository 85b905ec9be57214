/*
 * Builds, entirely in one constructor, a modal dialog with three stacked panels: a three-column
 * grid of read-only fields taken from the given study, a sortable single-selection table whose
 * model is built from the same study, and a centred close button wired to
 * StudyDetailsCloseListener. Both dates pass through QueryUtils.formatDicomDate before display.
 * The text fields are filled once, at construction, so later changes to the study do not reach
 * them.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.tables.StudySeriesTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.StudyNode;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Modal, read-only view of one study: patient and study fields above, a StudySeriesTableModel table
 * below.
 */
public final class StudyDetailsDialog extends JDialog {
    
    /**
     * The constructor calls the implicit no-argument super, so the dialog has no Swing owner; this
     * reference is used only to position the dialog once it has been packed.
     */
    private Component owner;
    /**
     * Source of every displayed field and of the table model.
     */
    private StudyNode study;
    
    private JXTable table;
    
    public StudyDetailsDialog(Component owner, StudyNode study) {
        this.owner = owner;
        this.study = study;
        setIconImages(Icons.getImages());
        setTitle(Messages.study_details);
        setMinimumSize(new Dimension(480, 480));
        setPreferredSize(new Dimension(480, 480));
        setLayout(new GridBagLayout());
        // Modal, so a caller's setVisible(true) blocks until the close button or the window close
        // hides the dialog.
        setModal(true);
        // Closing the window disposes the dialog, which matches what the close button's listener
        // does.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        
        // Grid layout: row 0 holds the patient labels, row 1 their fields, row 2 the study labels
        // and row 3 their fields, in columns 0 to 2.
        JPanel detailsPanel = new JPanel(new GridBagLayout());
        
        JLabel patIdLabel = new JLabel(Messages.pat_id);
        JTextField patIdField = new JTextField(this.study.getPatientId());
        patIdField.setEditable(false);
        
        JLabel patNameLabel = new JLabel(Messages.pat_name);
        JTextField patNameField = new JTextField(this.study.getPatientName());
        patNameField.setEditable(false);
        
        JLabel patDobLabel = new JLabel(Messages.pat_dob);
        JTextField patDobField = new JTextField(QueryUtils.formatDicomDate(this.study.getPatientBirthDate()));
        patDobField.setEditable(false);
        
        JLabel accNumLabel = new JLabel(Messages.acc_num);
        JTextField accNumField = new JTextField(this.study.getAccessionNumber());
        accNumField.setEditable(false);
        
        JLabel descrLabel = new JLabel(Messages.study_descr);
        JTextField descrField = new JTextField(this.study.getStudyDescription());
        descrField.setEditable(false);
        
        JLabel dateLabel = new JLabel(Messages.study_date);
        JTextField dateField = new JTextField(QueryUtils.formatDicomDate(this.study.getStudyDate()));
        dateField.setEditable(false);
        
        GridBagConstraintsBuilder constraints;
        
        // Labels carry no weight, so column widths come from the field rows' weights 0.2, 0.6 and
        // 0.2. Spare width is split 1:3:1; for example, 100 extra pixels give 20, 60 and 20.
        constraints = new GridBagConstraintsBuilder(0, 0);
        constraints.anchor = GridBagConstraints.LINE_START;
        detailsPanel.add(patIdLabel, constraints.withInsets(0, 0, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(1, 0);
        constraints.anchor = GridBagConstraints.LINE_START;
        detailsPanel.add(patNameLabel, constraints.withInsets(0, 10, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(2, 0);
        constraints.anchor = GridBagConstraints.LINE_START;
        detailsPanel.add(patDobLabel, constraints.withInsets(0, 10, 0, 10));
        
        constraints = new GridBagConstraintsBuilder(0, 1);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints = constraints.withWeight(0.2, 0.0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(patIdField, constraints.withInsets(3, 0, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(1, 1);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints = constraints.withWeight(0.6, 0.0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(patNameField, constraints.withInsets(3, 10, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(2, 1);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints = constraints.withWeight(0.2, 0.0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(patDobField, constraints.withInsets(3, 10, 0, 0));
        
        // A top inset of 10 separates the study rows from the patient rows above.
        constraints = new GridBagConstraintsBuilder(0, 2);
        constraints.anchor = GridBagConstraints.LINE_START;
        detailsPanel.add(accNumLabel, constraints.withInsets(10, 0, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(1, 2);
        constraints.anchor = GridBagConstraints.LINE_START;
        detailsPanel.add(descrLabel, constraints.withInsets(10, 10, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(2, 2);
        constraints.anchor = GridBagConstraints.LINE_START;
        detailsPanel.add(dateLabel, constraints.withInsets(10, 10, 0, 0));
        
        constraints = new GridBagConstraintsBuilder(0, 3);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints = constraints.withWeight(0.2, 0.0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // A bottom inset of 10 on the last row leaves space before the table panel.
        detailsPanel.add(accNumField, constraints.withInsets(3, 0, 10, 0));
        
        constraints = new GridBagConstraintsBuilder(1, 3);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints = constraints.withWeight(0.6, 0.0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(descrField, constraints.withInsets(3, 10, 10, 0));
        
        constraints = new GridBagConstraintsBuilder(2, 3);
        constraints.anchor = GridBagConstraints.LINE_START;
        constraints = constraints.withWeight(0.2, 0.0);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        detailsPanel.add(dateField, constraints.withInsets(3, 10, 10, 0));
        
        JPanel tablePanel = new JPanel(new GridBagLayout());
        
        StudySeriesTableModel tableModel = new StudySeriesTableModel(this.study);
        table = new JXTable(tableModel);
        table.setShowGrid(true, true);
        table.setGridColor(Color.LIGHT_GRAY);
        table.setSortable(true);
        // With horizontal scrolling on, the columns keep their widths and the scroll pane shows a
        // horizontal bar instead of shrinking them to the view.
        table.setHorizontalScrollEnabled(true);
        // The column control button lets the user show or hide columns.
        table.setColumnControlVisible(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowHeight(24);
        
        JScrollPane scrollPane = new JScrollPane(table);
        constraints = new GridBagConstraintsBuilder(0, 0);
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        // Weight 1.0 with fill BOTH makes the scroll pane take up all of the table panel's space.
        constraints.fill = GridBagConstraints.BOTH;
        tablePanel.add(scrollPane, constraints.withWeight(1.0, 1.0));
        
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        
        JButton closeButton = new JButton(Messages.close);
        closeButton.addActionListener(new StudyDetailsCloseListener(this));
        constraints = new GridBagConstraintsBuilder(0, 0);
        constraints.anchor = GridBagConstraints.CENTER;
        // The weight lets the cell span the panel, and the CENTER anchor keeps the button in the
        // middle of it.
        buttonsPanel.add(closeButton, constraints.withWeight(1.0, 1.0));
        
        // In the outer layout, only the table panel gets weight, so all extra height and width on
        // resize goes to the table. The details panel stretches only horizontally, and the buttons
        // panel stays at its natural size.
        constraints = new GridBagConstraintsBuilder(0, 0);
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints = constraints.withInsets(10, 10, 0, 10);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(detailsPanel, constraints);
        
        constraints = new GridBagConstraintsBuilder(0, 1);
        constraints.anchor = GridBagConstraints.FIRST_LINE_START;
        constraints = constraints.withInsets(10, 10, 0, 10).withWeight(1.0, 1.0);
        constraints.fill = GridBagConstraints.BOTH;
        add(tablePanel, constraints);
        
        constraints = new GridBagConstraintsBuilder(0, 2);
        constraints.anchor = GridBagConstraints.CENTER;
        add(buttonsPanel, constraints.withInsets(10, 10, 10, 10));
        
        // Called after every component is added so the layout is computed. Because the preferred
        // size was set explicitly, the packed size is 480 by 480.
        pack();
        // Must follow pack so the final size is known when centring; a null owner centres the
        // dialog on the screen.
        setLocationRelativeTo(owner);
    }
}
