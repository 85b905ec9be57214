/*
 * Builds and runs the window in which the user prepares a set of patient, study and series nodes
 * and writes them to a CD or DVD, or only to an image file. The tree given to setDiscTree is the
 * single source for both the size estimate in updateEstimatedSize and the job built by
 * buildRecordingJob, and removing nodes changes both. startRecording hands that job to a RecordJob
 * and registers this window for its property changes, and propertyChange turns "progress" and
 * "job_state" events into progress bar, status label and size meter updates. The burning flag and
 * the task field together decide whether the window may close, and each finished, failed or
 * cancelled job adds its output files to a list that is deleted when the window is disposed.
 * Initial option values come from the shared recorder configuration, and loadConfig and loadDrives
 * re-read it for a later session.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.recorder.DiscRecorder;
import pl.rentazo.netraad.diagraad.recorder.RecorderException;
import pl.rentazo.netraad.diagraad.recorder.core.RecordJob;
import pl.rentazo.netraad.diagraad.recorder.core.RecordingState;
import pl.rentazo.netraad.diagraad.recorder.core.RecorderHelper;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscType;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscRecord;
import pl.rentazo.netraad.diagraad.recorder.model.Capabilities;
import pl.rentazo.netraad.diagraad.recorder.model.PatientRecord;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.recorder.model.Series;
import pl.rentazo.netraad.diagraad.recorder.model.Speed;
import pl.rentazo.netraad.diagraad.recorder.model.Study;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Recording window.
 */
public class RecordingWindow extends JFrame implements WindowListener,
    PropertyChangeListener {

  /**
   * Shared logger used for drive reading, drive capability errors and the file cleanup message.
   */
  static final Logger                        log             = Logger
                                                                 .getLogger(RecordingWindow.class);

  /**
   * Accumulates the output files of every job that ended, whether done, failed or cancelled,
   * through resetAfterJob; windowClosed hands the whole list to a FileDeleter once the window is
   * disposed and no job is burning.
   */
  private List<File>                         filesToDelete   = new ArrayList<File>();
  /**
   * Background job of the most recent recording; stays null until the first startRecording, so
   * isBusy treats null as idle and the burn button only cancels when it is set.
   */
  RecordJob          task;

  private JPanel                             contentPanel;
  private JTextField                         discNameField;
  private JTree                              tree;

  /**
   * Root of the patient, study and series hierarchy; null until setDiscTree, which is why
   * updateEstimatedSize returns early while it is unset. The same object is shared with treeModel.
   */
  DefaultMutableTreeNode                     rootNode;
  DefaultTreeModel                           treeModel;
  private JComboBox                          recorderCombo;
  private JComboBox                          speedCombo;
  JRadioButton                   cdRadio;
  private JRadioButton                       dvdRadio;
  /**
   * Two-bar meter comparing the estimated size with the medium capacity; updateSizeMeter keeps the
   * larger of the two bars at 95 percent and scales the other.
   */
  private UsageBar  sizeMeter;

  private JFrame                             owner;

  private JPanel                             progressPanel;

  private JCheckBox                        anonymizeCheck;
  private JCheckBox                         includeDiagraadCheck;
  private JCheckBox                         includeJpegsCheck;

  private JCheckBox                       playSoundCheck;

  JButton                          burnButton;

  private JProgressBar                       progressBar;

  JLabel                            statusLabel;

  private JPanel                             sizePanel;

  /**
   * Last job built by buildRecordingJob; each call replaces it with a fresh DiscRecord.
   */
  private DiscRecord                                   job;

  private JButton                            closeButton;
  private JPanel                             studiesPanel;
  private JButton                            deleteSelectedButton;
  private JButton                            deleteAllButton;
  private JCheckBox                        ejectCheck;
  private JRadioButton                     simulateRadio;
  private JCheckBox                          deleteIsoCheck;
  private JRadioButton                     isoOnlyRadio;
  private JRadioButton                       recordRadio;

  /**
   * True from startRecording until resetAfterJob; the burn button reads it to choose between
   * starting and cancelling, and isBusy and windowClosed rely on it to block closing and cleanup.
   */
  boolean                             burning;
  
  /**
   * Estimated byte count shown in the meter; normally recomputed from the tree, but replaced by
   * the job's total size when a STRUCTURE_CREATED state arrives.
   */
  private long estimatedSize;

  /**
   * Window without an owner; owner stays null, so setLocationRelativeTo centres it on the screen.
   */
  public RecordingWindow() {
    this.initComponents();
  }

  /**
   * Constructor with owner frame.
   * 
   * @param frame
   *      owning frame for this window
   */
  public RecordingWindow(JFrame frame) {
    // The owner must be assigned before initComponents, which positions the window relative to it.
    this.owner = frame;

    this.initComponents();
  }

  /**
   * Initialize components.
   */
  private void initComponents() {
    // The title bar close button only reaches windowClosing, which hides the window without
    // disposing it, so cleanup in windowClosed runs only after an explicit dispose.
    this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    this.setAlwaysOnTop(true);

    this.setMinimumSize(new Dimension(780, 700));
    this.setPreferredSize(new Dimension(780, 700));

    // With a null owner this centres the window on the screen; the size must already be set for
    // the centring to use it.
    this.setLocationRelativeTo(owner);
    this.setIconImages(Icons.getImages());
    this.setTitle(Messages.recording_window_title);

    this.addWindowListener(this);
    
    // Configuration read once to seed the checkboxes and the disc type; later changes need
    // loadConfig to take effect.
    RecorderConfig config = DicomViewer.getRecorderConfig().getConfig();
    
    contentPanel = new JPanel();
    contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
    setContentPane(contentPanel);
    GridBagLayout gblContentPanel = new GridBagLayout();
    // Column 0 holds the studies, size and progress panels, column 1 the settings panel spanning
    // rows 0 and 1; rows 0 and 2 take the extra height.
    gblContentPanel.columnWeights = new double[] { 1.0, 1.0 };
    gblContentPanel.rowWeights = new double[] { 1.0, 0.0, 1.0, 0.0 };

    contentPanel.setLayout(gblContentPanel);

    studiesPanel = new JPanel();
    studiesPanel.setBorder(new TitledBorder(
        null, Messages.recording_studies_label, TitledBorder.LEADING,
        TitledBorder.TOP, null,
        null));

    // Studies panel sits at the top left cell and grows in both directions with the window.
    GridBagConstraintsBuilder gbc_studiesPanel = new GridBagConstraintsBuilder(0, 0)
        .withWeight(1.0, 1.0);
    gbc_studiesPanel.fill = GridBagConstraints.BOTH;
    gbc_studiesPanel.anchor = GridBagConstraints.FIRST_LINE_START;
    contentPanel.add(studiesPanel, gbc_studiesPanel.withInsets(0, 0, 5, 5));
    GridBagLayout gridBagLayout = new GridBagLayout();
    gridBagLayout.columnWidths = new int[] { 270 };
    gridBagLayout.rowHeights = new int[] { 340, 30 };
    gridBagLayout.columnWeights = new double[] { 1.0 };
    gridBagLayout.rowWeights = new double[] { 1.0, 0.0 };
    studiesPanel.setLayout(gridBagLayout);

    JPanel panel = new JPanel();
    GridBagConstraints gbc_panel = new GridBagConstraints();
    gbc_panel.fill = GridBagConstraints.BOTH;
    gbc_panel.insets = new Insets(5, 5, 5, 5);
    gbc_panel.gridx = 0;
    gbc_panel.gridy = 1;
    studiesPanel.add(panel, gbc_panel);
    GridBagLayout gbl_panel = new GridBagLayout();
    gbl_panel.columnWidths = new int[] { 130 };
    gbl_panel.rowHeights = new int[] { 0 };
    gbl_panel.columnWeights = new double[] { 0.0, 0.0 };
    gbl_panel.rowWeights = new double[] { 0.0 };
    panel.setLayout(gbl_panel);

    this.deleteAllButton = new JButton(Messages.delete_all);
    deleteAllButton.setMinimumSize(new Dimension(100, 23));
    deleteAllButton.setMaximumSize(new Dimension(150, 23));
    deleteAllButton.setPreferredSize(new Dimension(130, 23));
    deleteAllButton.addActionListener(new ClearTreeListener(this));

    this.deleteSelectedButton = new JButton(Messages.delete_selected);
    deleteSelectedButton.setMinimumSize(new Dimension(100, 23));
    deleteSelectedButton.setMaximumSize(new Dimension(150, 23));
    deleteSelectedButton.setPreferredSize(new Dimension(130, 23));
    deleteSelectedButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        removeSelectedNodes();
      }
    });
    GridBagConstraints gbc_deleteSelectedButton = new GridBagConstraints();
    gbc_deleteSelectedButton.anchor = GridBagConstraints.NORTHWEST;
    gbc_deleteSelectedButton.insets = new Insets(0, 8, 0, 5);
    gbc_deleteSelectedButton.gridx = 0;
    gbc_deleteSelectedButton.gridy = 0;
    panel.add(deleteSelectedButton, gbc_deleteSelectedButton);
    GridBagConstraints gbc_deleteAllButton = new GridBagConstraints();
    gbc_deleteAllButton.weightx = 1.0;
    gbc_deleteAllButton.insets = new Insets(0, 5, 0, 0);
    gbc_deleteAllButton.anchor = GridBagConstraints.NORTHWEST;
    gbc_deleteAllButton.gridx = 1;
    gbc_deleteAllButton.gridy = 0;
    panel.add(deleteAllButton, gbc_deleteAllButton);

    JPanel panel_1 = new JPanel();
    panel_1.setLayout(new BorderLayout(0, 0));

    // rootNode is still null here, so the model starts without a root; setDiscTree installs the
    // real root on this same model object later.
    treeModel = new DefaultTreeModel(rootNode);

    tree = new JTree(treeModel);
    // The root is hidden, so patient nodes appear as top-level entries with expand handles.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    tree.setMaximumSize(new Dimension(0, 0));
    // Discontiguous selection lets the user select several unrelated patients, studies or series
    // and remove them in one action.
    tree.getSelectionModel().setSelectionMode(
        TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

    // The default renderer is assumed here; removing its icons leaves only the text of each node.
    DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree
        .getCellRenderer();
    renderer.setLeafIcon(null);
    renderer.setClosedIcon(null);
    renderer.setOpenIcon(null);

    // Registering the tree is required for node tooltips to appear.
    ToolTipManager.sharedInstance().registerComponent(tree);

    JScrollPane treePane = new JScrollPane(tree);

    panel_1.add(treePane, BorderLayout.CENTER);
    GridBagConstraints gbc_panel_1 = new GridBagConstraints();
    gbc_panel_1.fill = GridBagConstraints.BOTH;
    gbc_panel_1.weightx = 1.0;
    gbc_panel_1.anchor = GridBagConstraints.LINE_START;
    gbc_panel_1.insets = new Insets(5, 5, 5, 5);
    gbc_panel_1.gridx = 0;
    gbc_panel_1.gridy = 0;
    studiesPanel.add(panel_1, gbc_panel_1);

    JPanel rightPanel = new JPanel();
    GridBagConstraints gbc_settingsPanel = new GridBagConstraints();
    // The settings column spans two rows of the content grid, next to both the studies panel and
    // the size panel.
    gbc_settingsPanel.gridheight = 2;
    gbc_settingsPanel.weighty = 1.0;
    gbc_settingsPanel.fill = GridBagConstraints.BOTH;
    gbc_settingsPanel.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc_settingsPanel.weightx = 1.0;
    gbc_settingsPanel.insets = new Insets(0, 0, 5, 0);
    gbc_settingsPanel.gridx = 1;
    gbc_settingsPanel.gridy = 0;
    contentPanel.add(rightPanel, gbc_settingsPanel);
    GridBagLayout gbl_rightPanel = new GridBagLayout();
    gbl_rightPanel.columnWidths = new int[] { 267 };
    gbl_rightPanel.rowHeights = new int[] { 50, 120, 200 };
    gbl_rightPanel.columnWeights = new double[] { 0.0 };
    gbl_rightPanel.rowWeights = new double[] { 0.0, 0.0, 0.0 };
    rightPanel.setLayout(gbl_rightPanel);

    JPanel discPanel = new JPanel();
    discPanel.setBorder(new TitledBorder(null, Messages.disc_label,
        TitledBorder.LEADING, TitledBorder.TOP,
        null, null));
    GridBagLayout gbl_discPanel = new GridBagLayout();
    gbl_discPanel.columnWeights = new double[] { 0.0 };
    gbl_discPanel.rowWeights = new double[] { 0.0 };
    discPanel.setLayout(gbl_discPanel);
    GridBagConstraints gbc_discPanel = new GridBagConstraints();
    gbc_discPanel.weightx = 1.0;
    gbc_discPanel.anchor = GridBagConstraints.LINE_START;
    gbc_discPanel.fill = GridBagConstraints.BOTH;
    gbc_discPanel.insets = new Insets(0, 0, 5, 0);
    gbc_discPanel.gridx = 0;
    gbc_discPanel.gridy = 0;
    rightPanel.add(discPanel, gbc_discPanel);

    discNameField = new JTextField();
    discNameField.setToolTipText("");
    discNameField.setHorizontalAlignment(SwingConstants.LEFT);
    GridBagConstraints gbc_discNameField = new GridBagConstraints();
    gbc_discNameField.insets = new Insets(5, 5, 5, 5);
    gbc_discNameField.weightx = 1.0;
    gbc_discNameField.fill = GridBagConstraints.BOTH;
    gbc_discNameField.anchor = GridBagConstraints.LINE_START;
    gbc_discNameField.gridx = 0;
    gbc_discNameField.gridy = 0;
    discPanel.add(discNameField, gbc_discNameField);
    discNameField.setColumns(10);

    JPanel contentsPanel = new JPanel();
    contentsPanel.setBorder(new TitledBorder(null, Messages.disc_contents,
        TitledBorder.LEADING, TitledBorder.TOP,
        null, null));
    GridBagLayout gbl_contentsPanel = new GridBagLayout();
    gbl_contentsPanel.columnWeights = new double[] { 1.0 };
    gbl_contentsPanel.rowWeights = new double[] { 0.0, 0.0, 0.0 };
    contentsPanel.setLayout(gbl_contentsPanel);

    includeDiagraadCheck = new JCheckBox(Messages.add_diagraad_viewer);
    includeDiagraadCheck.setSelected(config
        .getIncludeDiagraad());
    // Adding or dropping the viewer directory changes the estimate, so toggling reruns
    // updateEstimatedSize.
    includeDiagraadCheck.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent arg0) {
        updateEstimatedSize();
      }
    });

    GridBagConstraints gbc_includeDiagraadCheck = new GridBagConstraints();
    gbc_includeDiagraadCheck.insets = new Insets(5, 5, 5, 5);
    gbc_includeDiagraadCheck.anchor = GridBagConstraints.LINE_START;
    gbc_includeDiagraadCheck.gridx = 0;
    gbc_includeDiagraadCheck.gridy = 0;
    contentsPanel.add(includeDiagraadCheck,
        gbc_includeDiagraadCheck);

    includeJpegsCheck = new JCheckBox(Messages.add_jpeg_images);
    includeJpegsCheck.setSelected(config.getIncludeJpegs());
    // JPEG inclusion adds twenty percent to the estimate, so toggling reruns updateEstimatedSize.
    includeJpegsCheck.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        updateEstimatedSize();
      }
    });
    GridBagConstraints gbc_includeJpegsCheck = new GridBagConstraints();
    gbc_includeJpegsCheck.anchor = GridBagConstraints.WEST;
    gbc_includeJpegsCheck.insets = new Insets(5, 5, 5, 5);
    gbc_includeJpegsCheck.gridx = 0;
    gbc_includeJpegsCheck.gridy = 1;
    contentsPanel.add(includeJpegsCheck,
        gbc_includeJpegsCheck);

    GridBagConstraints gbc_contentsPanel = new GridBagConstraints();
    gbc_contentsPanel.weightx = 1.0;
    gbc_contentsPanel.fill = GridBagConstraints.BOTH;
    gbc_contentsPanel.insets = new Insets(0, 0, 5, 0);
    gbc_contentsPanel.gridx = 0;
    gbc_contentsPanel.gridy = 1;
    rightPanel.add(contentsPanel, gbc_contentsPanel);

    anonymizeCheck = new JCheckBox(Messages.anonymize_data);
    anonymizeCheck.setSelected(config.getAnonymizeData());
    GridBagConstraints gbc_anonymizeCheck = new GridBagConstraints();
    gbc_anonymizeCheck.insets = new Insets(5, 5, 5, 5);
    gbc_anonymizeCheck.weighty = 1.0;
    gbc_anonymizeCheck.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc_anonymizeCheck.gridx = 0;
    gbc_anonymizeCheck.gridy = 2;
    contentsPanel.add(anonymizeCheck, gbc_anonymizeCheck);

    JPanel targetPanel = new JPanel();
    targetPanel.setBorder(new TitledBorder(null, Messages.recording_settings,
        TitledBorder.LEADING, TitledBorder.TOP,
        null, null));
    GridBagConstraints gbc_targetPanel = new GridBagConstraints();
    gbc_targetPanel.weightx = 1.0;
    gbc_targetPanel.weighty = 1.0;
    gbc_targetPanel.fill = GridBagConstraints.BOTH;
    gbc_targetPanel.gridx = 0;
    gbc_targetPanel.gridy = 2;
    rightPanel.add(targetPanel, gbc_targetPanel);
    GridBagLayout gbl_targetPanel = new GridBagLayout();
    gbl_targetPanel.columnWeights = new double[] { 0.0, 0.0, 0.0 };
    gbl_targetPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
        0.0, 0.0, 0.0 };
    targetPanel.setLayout(gbl_targetPanel);

    recordRadio = new JRadioButton(Messages.recording);
    recordRadio.setSelected(true);
    GridBagConstraints gbc_recordRadio = new GridBagConstraints();
    gbc_recordRadio.gridwidth = 3;
    gbc_recordRadio.insets = new Insets(5, 5, 5, 5);
    gbc_recordRadio.fill = GridBagConstraints.BOTH;
    gbc_recordRadio.anchor = GridBagConstraints.LINE_START;
    gbc_recordRadio.gridx = 0;
    gbc_recordRadio.gridy = 0;
    targetPanel.add(recordRadio, gbc_recordRadio);

    JLabel recorderLabel = new JLabel(Messages.recorder);
    GridBagConstraints gbc_recorderLabel = new GridBagConstraints();
    gbc_recorderLabel.anchor = GridBagConstraints.LINE_START;
    gbc_recorderLabel.insets = new Insets(5, 26, 5, 5);
    gbc_recorderLabel.gridx = 0;
    gbc_recorderLabel.gridy = 1;
    targetPanel.add(recorderLabel, gbc_recorderLabel);

    recorderCombo = new JComboBox();
    recorderCombo.setPreferredSize(new Dimension(178, 20));
    // Every change of the selected drive, including those caused by setSelectedItem and addItem in
    // loadDrives, reloads the speed list for the current disc type.
    recorderCombo.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        refreshSpeeds(cdRadio.isSelected());
      }
    });

    GridBagConstraints gbc_recorderCombo = new GridBagConstraints();
    gbc_recorderCombo.weightx = 1.0;
    gbc_recorderCombo.fill = GridBagConstraints.BOTH;
    gbc_recorderCombo.gridwidth = 2;
    gbc_recorderCombo.insets = new Insets(5, 5, 5, 5);
    gbc_recorderCombo.gridx = 1;
    gbc_recorderCombo.gridy = 1;
    targetPanel.add(recorderCombo, gbc_recorderCombo);

    JLabel typeLabel = new JLabel(Messages.disc_type);
    GridBagConstraints gbc_typeLabel = new GridBagConstraints();
    gbc_typeLabel.insets = new Insets(5, 26, 5, 5);
    gbc_typeLabel.anchor = GridBagConstraints.WEST;
    gbc_typeLabel.gridx = 0;
    gbc_typeLabel.gridy = 2;
    targetPanel.add(typeLabel, gbc_typeLabel);

    cdRadio = new JRadioButton(DiscType.CD.name());
    // Switching disc type reloads the speeds, recomputes the estimate against the new capacity and
    // warns when it no longer fits, for example an estimate of 800000000 bytes exceeds 734003200
    // on CD.
    cdRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshSpeeds(cdRadio.isSelected());
        updateEstimatedSize();
        if (estimatedSize > getMediumCapacity()) {
          JOptionPane.showMessageDialog(RecordingWindow.this,
              Messages.size_too_big, Messages.warning,
              JOptionPane.WARNING_MESSAGE);
        }
      }
    });

    GridBagConstraints gbc_cdRadio = new GridBagConstraints();
    gbc_cdRadio.insets = new Insets(5, 5, 5, 5);
    gbc_cdRadio.anchor = GridBagConstraints.NORTHWEST;
    gbc_cdRadio.gridx = 1;
    gbc_cdRadio.gridy = 2;
    targetPanel.add(cdRadio, gbc_cdRadio);

    dvdRadio = new JRadioButton(DiscType.DVD.name());
    // Same handling as the CD button, so switching to DVD also reloads speeds and rechecks the
    // estimate against 4718592000 bytes.
    dvdRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        refreshSpeeds(cdRadio.isSelected());
        updateEstimatedSize();
        if (estimatedSize > getMediumCapacity()) {
          JOptionPane.showMessageDialog(RecordingWindow.this,
              Messages.size_too_big, Messages.warning,
              JOptionPane.WARNING_MESSAGE);
        }
      }
    });

    GridBagConstraints gbc_dvdRadio = new GridBagConstraints();
    gbc_dvdRadio.weightx = 1.0;
    gbc_dvdRadio.insets = new Insets(5, 5, 5, 0);
    gbc_dvdRadio.anchor = GridBagConstraints.NORTHWEST;
    gbc_dvdRadio.gridx = 2;
    gbc_dvdRadio.gridy = 2;
    targetPanel.add(dvdRadio, gbc_dvdRadio);
    // The stored disc type must match a DiscType constant name exactly, otherwise valueOf throws
    // an IllegalArgumentException and the window is not built.
    DiscType type = DiscType.valueOf(config
        .getDiscType()); 
    // setSelected does not fire the action listeners, so the initial choice does not yet load
    // speeds or the estimate.
    if (type.equals(DiscType.CD))
      cdRadio.setSelected(true);
    else
      dvdRadio.setSelected(true);

    // The group makes CD and DVD mutually exclusive; it is added after the initial selection,
    // which is harmless because only one button was selected.
    ButtonGroup discTypeGroup = new ButtonGroup();
    discTypeGroup.add(cdRadio);
    discTypeGroup.add(dvdRadio);

    JLabel speedLabel = new JLabel(Messages.speed);
    GridBagConstraints gbc_speedLabel = new GridBagConstraints();
    gbc_speedLabel.insets = new Insets(5, 26, 5, 5);
    gbc_speedLabel.anchor = GridBagConstraints.LINE_START;
    gbc_speedLabel.gridx = 0;
    gbc_speedLabel.gridy = 3;
    targetPanel.add(speedLabel, gbc_speedLabel);

    speedCombo = new JComboBox();
    speedCombo.setPreferredSize(new Dimension(70, 20));
    speedCombo.setMinimumSize(new Dimension(70, 20));
    speedCombo.setMaximumSize(new Dimension(70, 20));

    GridBagConstraints gbc_speedCombo = new GridBagConstraints();
    gbc_speedCombo.anchor = GridBagConstraints.WEST;
    gbc_speedCombo.insets = new Insets(5, 5, 5, 5);
    gbc_speedCombo.fill = GridBagConstraints.VERTICAL;
    gbc_speedCombo.gridx = 1;
    gbc_speedCombo.gridy = 3;
    targetPanel.add(speedCombo, gbc_speedCombo);

    this.deleteIsoCheck = new JCheckBox(Messages.delete_iso_after_burning);
    deleteIsoCheck.setSelected(config.getDeleteImage());

    GridBagConstraints gbc_deleteIsoCheck = new GridBagConstraints();
    gbc_deleteIsoCheck.weightx = 1.0;
    gbc_deleteIsoCheck.gridwidth = 3;
    gbc_deleteIsoCheck.anchor = GridBagConstraints.LINE_START;
    gbc_deleteIsoCheck.insets = new Insets(5, 22, 5, 5);
    gbc_deleteIsoCheck.gridx = 0;
    gbc_deleteIsoCheck.gridy = 4;
    targetPanel.add(deleteIsoCheck, gbc_deleteIsoCheck);

    this.playSoundCheck = new JCheckBox(Messages.play_sound_after_recording);
    playSoundCheck.setSelected(config.getPlaySound());
    // Unlike the other options, the sound choice is written back into the shared configuration as
    // soon as it is toggled.
    playSoundCheck.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        DicomViewer.getRecorderConfig().getConfig().setPlaySound(
            playSoundCheck.isSelected());

      }
    });
    GridBagConstraints gbc_playSoundCheck = new GridBagConstraints();
    gbc_playSoundCheck.weightx = 1.0;
    gbc_playSoundCheck.gridwidth = 3;
    gbc_playSoundCheck.anchor = GridBagConstraints.LINE_START;
    gbc_playSoundCheck.insets = new Insets(5, 22, 5, 5);
    gbc_playSoundCheck.gridx = 0;
    gbc_playSoundCheck.gridy = 5;
    targetPanel.add(playSoundCheck, gbc_playSoundCheck);

    this.ejectCheck = new JCheckBox(Messages.eject_disc_after_recording);
    ejectCheck.setSelected(config.getEjectDrive());

    GridBagConstraints gbc_ejectCheck = new GridBagConstraints();
    gbc_ejectCheck.weightx = 1.0;
    gbc_ejectCheck.gridwidth = 3;
    gbc_ejectCheck.insets = new Insets(5, 22, 5, 5);
    gbc_ejectCheck.anchor = GridBagConstraints.LINE_START;
    gbc_ejectCheck.gridx = 0;
    gbc_ejectCheck.gridy = 6;
    targetPanel.add(ejectCheck, gbc_ejectCheck);

    isoOnlyRadio = new JRadioButton(Messages.create_iso_without_recording);
    GridBagConstraints gbc_isoOnlyRadio = new GridBagConstraints();
    gbc_isoOnlyRadio.weightx = 1.0;
    gbc_isoOnlyRadio.gridwidth = 3;
    gbc_isoOnlyRadio.anchor = GridBagConstraints.LINE_START;
    gbc_isoOnlyRadio.insets = new Insets(5, 5, 5, 5);
    gbc_isoOnlyRadio.gridx = 0;
    gbc_isoOnlyRadio.gridy = 7;
    targetPanel.add(isoOnlyRadio, gbc_isoOnlyRadio);

    this.simulateRadio = new JRadioButton(Messages.simulate_recording);
    GridBagConstraints gbc_simulateRadio = new GridBagConstraints();
    gbc_simulateRadio.weightx = 1.0;
    gbc_simulateRadio.weighty = 1.0;
    gbc_simulateRadio.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc_simulateRadio.gridwidth = 3;
    gbc_simulateRadio.insets = new Insets(5, 5, 5, 5);
    gbc_simulateRadio.gridx = 0;
    gbc_simulateRadio.gridy = 8;
    targetPanel.add(simulateRadio, gbc_simulateRadio);

    // Recording, ISO-only and simulation are mutually exclusive modes, with recording selected by
    // default.
    ButtonGroup recordingGroup = new ButtonGroup();
    recordingGroup.add(recordRadio);
    recordingGroup.add(isoOnlyRadio);
    recordingGroup.add(this.simulateRadio);

    JPanel buttonsPanel = new JPanel();
    GridBagConstraints gbc_buttonsPanel = new GridBagConstraints();
    gbc_buttonsPanel.insets = new Insets(5, 0, 5, 0);
    gbc_buttonsPanel.anchor = GridBagConstraints.SOUTH;
    gbc_buttonsPanel.fill = GridBagConstraints.HORIZONTAL;
    gbc_buttonsPanel.gridwidth = 2;
    gbc_buttonsPanel.gridx = 0;
    gbc_buttonsPanel.gridy = 3;
    contentPanel.add(buttonsPanel, gbc_buttonsPanel);
    GridBagLayout gbl_buttonsPanel = new GridBagLayout();
    gbl_buttonsPanel.columnWidths = new int[] { 254, 120, 120, 0 };
    gbl_buttonsPanel.rowHeights = new int[] { 23, 0 };
    gbl_buttonsPanel.columnWeights = new double[] { 0.0, 0.0, 0.0, Double.MIN_VALUE };
    gbl_buttonsPanel.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
    buttonsPanel.setLayout(gbl_buttonsPanel);

    this.burnButton = new JButton(Messages.burn_disc);
    // One button serves both roles: it starts a job when idle and, while burning, asks to cancel
    // the running task.
    burnButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (!burning) {
          startRecording();
        } else {
          if (task != null)
            cancelRecording();
        }
      }
    });
    this.burnButton.setPreferredSize(new Dimension(140, 23));
    this.burnButton.setMaximumSize(new Dimension(150, 23));
    this.burnButton.setMinimumSize(new Dimension(100, 23));

    GridBagConstraints gbc_burnButton = new GridBagConstraints();
    gbc_burnButton.insets = new Insets(0, 0, 0, 5);
    gbc_burnButton.gridx = 1;
    gbc_burnButton.gridy = 0;
    buttonsPanel.add(burnButton, gbc_burnButton);

    this.closeButton = new JButton(Messages.close);
    // Closing is ignored while isBusy reports a running job; dispose then triggers windowClosed
    // and its file cleanup.
    closeButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        if (!isBusy()) {
          setVisible(false);
          dispose();
        }
      }
    });

    this.closeButton.setPreferredSize(new Dimension(140, 23));
    this.closeButton.setMinimumSize(new Dimension(100, 23));
    this.closeButton.setMaximumSize(new Dimension(150, 23));

    closeButton.setVerticalAlignment(SwingConstants.BOTTOM);
    GridBagConstraints gbc_closeButton = new GridBagConstraints();
    gbc_closeButton.insets = new Insets(0, 5, 0, 0);
    gbc_closeButton.gridx = 2;
    gbc_closeButton.gridy = 0;
    buttonsPanel.add(closeButton, gbc_closeButton);

    sizePanel = new JPanel(new GridBagLayout());
    sizePanel.setBorder(BorderFactory
        .createTitledBorder(Messages.estimated_size));
        
    // The meter starts with its first bar at 95 percent and is updated by updateSizeMeter once a
    // tree is set.
    sizeMeter = new UsageBar();
    sizeMeter.setMinimumSize(new Dimension(100, 62));
    sizeMeter.setPreferredSize(new Dimension(100,62));
    sizeMeter.setFirstPercent(95);    
    
    GridBagConstraintsBuilder gbc_sizeMeter = new GridBagConstraintsBuilder(0, 0);
    gbc_sizeMeter.fill = GridBagConstraints.BOTH;
    gbc_sizeMeter.anchor = GridBagConstraints.FIRST_LINE_START;
    sizePanel.add(sizeMeter,
        gbc_sizeMeter.withWeight(1.0, 1.0).withInsets(4, 10, 4, 10));

    GridBagConstraints gbc_sizePanel = new GridBagConstraints();
    gbc_sizePanel.fill = GridBagConstraints.BOTH;
    gbc_sizePanel.insets = new Insets(0, 0, 5, 5);
    gbc_sizePanel.gridx = 0;
    gbc_sizePanel.gridy = 1;
    contentPanel.add(sizePanel, gbc_sizePanel);

    // The progress panel spans both columns in row 2, with the status label above the bar.
    this.progressPanel = new JPanel();
    progressPanel.setBorder(new TitledBorder(null, Messages.recording_progress,
        TitledBorder.LEADING, TitledBorder.TOP, null,
        null));
    GridBagConstraints gbc_problemsPanel = new GridBagConstraints();
    gbc_problemsPanel.anchor = GridBagConstraints.NORTH;
    gbc_problemsPanel.gridwidth = 2;
    gbc_problemsPanel.insets = new Insets(0, 0, 5, 0);
    gbc_problemsPanel.fill = GridBagConstraints.HORIZONTAL;
    gbc_problemsPanel.gridx = 0;
    gbc_problemsPanel.gridy = 2;
    contentPanel.add(progressPanel, gbc_problemsPanel);
    GridBagLayout gbl_problemsPanel = new GridBagLayout();
    gbl_problemsPanel.rowHeights = new int[] { 0, 30 };
    gbl_problemsPanel.columnWeights = new double[] { 0.0, 0.0 };
    gbl_problemsPanel.rowWeights = new double[] { 0.0, 0.0 };
    progressPanel.setLayout(gbl_problemsPanel);

    // Progress is shown as a percentage string from 0 to 100, empty until a job reports progress.
    progressBar = new JProgressBar(0, 100);
    progressBar.setStringPainted(true);
    progressBar.setString("");
    progressBar.setMinimumSize(new Dimension(400, 30));

    GridBagConstraints gbc_progressBar = new GridBagConstraints();
    gbc_progressBar.weighty = 1.0;
    gbc_progressBar.insets = new Insets(5, 5, 5, 5);
    gbc_progressBar.gridwidth = 2;
    gbc_progressBar.weightx = 1.0;
    gbc_progressBar.fill = GridBagConstraints.BOTH;
    gbc_progressBar.gridx = 0;
    gbc_progressBar.gridy = 1;
    progressPanel.add(progressBar, gbc_progressBar);

    // A single space keeps the label's height when there is no status text.
    statusLabel = new JLabel(" ");
    GridBagConstraints gbc_statusLabel = new GridBagConstraints();
    gbc_statusLabel.fill = GridBagConstraints.VERTICAL;
    gbc_statusLabel.gridwidth = 2;
    gbc_statusLabel.gridx = 0;
    gbc_statusLabel.gridy = 0;
    progressPanel.add(statusLabel, gbc_statusLabel);

    pack();
  }

  /**
   * Removes every selected node with its subtree, then recomputes the estimate; nodes left in the
   * tree are the only ones written by buildRecordingJob.
   */
  protected final void removeSelectedNodes() {

    // getSelectionPaths returns null when nothing is selected, so there is nothing to remove.
    if (tree.getSelectionPaths() == null)
      return;

    for (TreePath path : tree.getSelectionPaths()) {
      if (path != null) {
        DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) path
            .getLastPathComponent();

        // Check if node has no parent
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) currentNode
            .getParent();

        // A node without a parent is the root itself or a node already detached, and cannot be
        // removed through the model.
        if (parentNode == null)
          continue;

        // Going through the model fires the removal event so the visible tree updates.
        treeModel.removeNodeFromParent(currentNode);
      }
    }

    // Clearing the selection drops paths that point at nodes no longer in the tree.
    tree.clearSelection();
    updateEstimatedSize();
  }

  /**
   * Fills the drive list with burning-capable devices and restores the configured drive and speed;
   * returns true only when reading the drives failed, false otherwise, including when no drives
   * are found.
   */
  public final boolean loadDrives() {
    boolean problem = false;
    try {
      ScsiDevice[] devices = DiscRecorder.getInstance().getDrives();

      // A null device array leaves the current list untouched.
      if (devices != null) {
        // Emptying the combo also fires its listener, which clears the speed list.
        recorderCombo.removeAllItems();

        RecorderConfig config = DicomViewer.getRecorderConfig().getConfig();
        String deviceId = config.getRecorderName();
        String cdSpeed = config.getCdWriteSpeed();
        String dvdSpeed = config.getDvdWriteSpeed();

        ScsiDevice setDevice = null;
        // Only drives whose capabilities report burning support are listed; the configured drive
        // is matched by comparing its describe text with the stored recorder name.
        for (ScsiDevice device : devices) {
          Capabilities c = DiscRecorder.getInstance().getCapabilities(device);
          if (c.supportsBurning()) {
            recorderCombo.addItem(device);

            if (device.describe().equals(deviceId))
              setDevice = device;
          }
        }

        // When the configured drive is missing, the first listed drive is used; with no listed
        // drive nothing is selected.
        if (setDevice == null && recorderCombo.getItemCount() > 0)
          setDevice = (ScsiDevice) recorderCombo.getItemAt(0);

        if (setDevice != null) {
          // Selecting the drive runs the combo listener, which refills the speed list before the
          // matching speed is chosen below.
          recorderCombo.setSelectedItem(setDevice);

          Capabilities caps = DiscRecorder.getInstance().getCapabilities(
              setDevice);

          // Choose from list
          if (cdRadio.isSelected()) {
            // A stored speed of "0" selects the capability's maximum; any other value selects the
            // speed whose text equals it, and leaves the current selection when none matches.
            if (!"0".equals(cdSpeed)) { //$NON-NLS-1$
              for (Speed speed : caps.getWriteSpeeds()) {
                if (speed.toString().equals(cdSpeed)) {
                  speedCombo.setSelectedItem(speed);
                  break;
                }
              }
            } else {
              speedCombo
                  .setSelectedItem(Speed.ofCdSpeed(caps.getMaxWriteSpeed()));
            }
          } else {
            if (!"0".equals(dvdSpeed)) { //$NON-NLS-1$
              for (Speed speed : caps.getReadSpeeds()) {
                if (speed.toString().equals(dvdSpeed)) {
                  speedCombo.setSelectedItem(speed);
                  break;
                }
              }
            } else {
              speedCombo.setSelectedItem(Speed.ofCdSpeed(caps.getMaxReadSpeed()));
            }
          }

        }
      }
    } catch (RecorderException e) {
      // Any recorder failure while listing drives or capabilities is logged and reported through
      // the return value, with the list possibly half filled.
      log.error("Error while reading drives list", e); //$NON-NLS-1$
      problem = true;
    }

    return problem;
  }

  /** Refresh speed combo values. */
  private void refreshSpeeds(boolean cdSelected) {
    // The list is cleared first so speeds of a previous drive or disc type never remain.
    speedCombo.removeAllItems();

    // With no drives the speed list stays empty, but the estimate is still refreshed below.
    if (recorderCombo.getItemCount() > 0)
      try {
        ScsiDevice drive = (ScsiDevice) recorderCombo.getSelectedItem();

        if (drive != null) {
          Capabilities caps = DiscRecorder.getInstance().getCapabilities(drive);

          // The boolean chooses which capability set fills the list: true uses the write speeds,
          // false the read speeds.
          Set<Speed> speeds = cdSelected ? caps.getWriteSpeeds() : caps
              .getReadSpeeds();

          for (Speed key : speeds)
            speedCombo.addItem(key);
        }
      } catch (RecorderException e) {
        log.error("Error while retrieving drive information", e);

        JOptionPane.showMessageDialog(this,
            Messages.read_drive_information_error,
            Messages.error, JOptionPane.ERROR_MESSAGE);
      }

    // Refreshing the estimate here keeps the meter in step with a disc type change that arrives
    // through this method.
    updateEstimatedSize();
  }

  /**
   * Build recording structure, so a recording job can be executed.
   * 
   * @return recording job
   */
  final DiscRecord buildRecordingJob() {
    // Walks the tree three levels deep, patient, study, series, and rebuilds each record's child
    // lists from the nodes still present, so removed nodes are left out of the job.
    List<PatientRecord> patients = new ArrayList<PatientRecord>();

    for (int i = 0; i < rootNode.getChildCount(); i++) {
      DefaultMutableTreeNode currentPatientNode = (DefaultMutableTreeNode) rootNode
          .getChildAt(i);
      PatientRecord patient = (PatientRecord) currentPatientNode
          .getUserObject();
      patients.add(patient);

      // The record objects are the tree's user objects, so their study lists are cleared and
      // refilled in place in node order.
      patient.getStudies().clear();

      for (int j = 0; j < currentPatientNode.getChildCount(); j++) {
        DefaultMutableTreeNode studyNode = (DefaultMutableTreeNode) currentPatientNode
            .getChildAt(j);
        Study study = (Study) studyNode.getUserObject();

        patient.getStudies().add(study);

        // Series lists are rebuilt the same way; a study with no series nodes ends up with an
        // empty list.
        study.getSeries().clear();

        for (int k = 0; k < studyNode.getChildCount(); k++) {
          DefaultMutableTreeNode seriesNode = (DefaultMutableTreeNode) studyNode
              .getChildAt(k);
          Series series = (Series) seriesNode.getUserObject();

          study.getSeries().add(series);
        }
      }
    }

    // A fresh job object each time, stored in the job field and returned.
    job = new DiscRecord();

    // Set recording job parameters
    job.setItems(patients);
    // The label is taken as typed, including an empty string.
    job.setLabel(discNameField.getText());
    job.setActive(includeDiagraadCheck.isSelected());
    job.setSelected(includeJpegsCheck.isSelected());
    job.setVisible(anonymizeCheck.isSelected());

    // Get recorder and recording speed ids
    job.setSource((ScsiDevice) recorderCombo.getSelectedItem());
    // The disc type is passed as its text, "CD" or "DVD", following the radio choice.
    job.setName((cdRadio.isSelected()) ? "CD" : "DVD");

    // The speed is set only when the speed list has items; with no drive the job keeps its default
    // value.
    if (speedCombo.getItemCount() > 0)
      job.setIndex(((Speed) speedCombo.getSelectedItem()).getSpeed());

    job.setPinned(deleteIsoCheck.isSelected());
    playSoundCheck.isSelected();
    job.setMarked(ejectCheck.isSelected());
    job.setEnabled(isoOnlyRadio.isSelected());
    job.setLocked(simulateRadio.isSelected());

    // The job receives the capacity of the chosen medium, 734003200 bytes for CD and 4718592000
    // for DVD.
    job.setSize(getMediumCapacity());

    // Mastering options come straight from the configuration and have no controls in this window.
    RecorderConfig config = DicomViewer.getRecorderConfig().getConfig();

    // Set mastering parameters
    job.setCount(config.getIsoLevel());
    job.setDirty(config.getJoilet());
    job.setChecked(config.getJoiletLong());
    job.setHidden(config.getRockRidge());
    job.setExpanded(config.getUdf());

    return job;
  }

  /**
   * Update estimated size value.
   */
  public final void updateEstimatedSize() {
    // Before setDiscTree there is no tree, so the estimate and meter stay untouched.
    if (rootNode == null)
      return;
    
    // The sum is rebuilt from zero on every call, so it always reflects the current nodes and
    // options.
    estimatedSize = 0;

    for (int i = 0; i < rootNode.getChildCount(); i++) {
      DefaultMutableTreeNode patientNode = (DefaultMutableTreeNode) rootNode
          .getChildAt(i);

      for (int j = 0; j < patientNode.getChildCount(); j++) {
        DefaultMutableTreeNode studyNode = (DefaultMutableTreeNode) patientNode
            .getChildAt(j);

        for (int k = 0; k < studyNode.getChildCount(); k++) {
          DefaultMutableTreeNode seriesNode = (DefaultMutableTreeNode) studyNode
              .getChildAt(k);
          Series series = (Series) seriesNode.getUserObject();

          estimatedSize += series.getSize();
        }
      }
    }

    // JPEG inclusion adds twenty percent, truncated to a long: 1000000 bytes become 1200000.
    if (includeJpegsCheck.isSelected())
      estimatedSize = (long) (estimatedSize + estimatedSize * .20);

    // The viewer option adds the full size of the application directory, measured on each call.
    if (includeDiagraadCheck.isSelected())
      estimatedSize = estimatedSize
          + FileUtils.sizeOfDirectory(new File(RecorderHelper
              .getAppDirectory()));
    
    // The meter is redrawn at the end so it matches the new estimate and the current medium.
    updateSizeMeter();    
  }

  private void updateSizeMeter() {
    if (sizeMeter != null) {
      // Ratio of the estimate to capacity, for example 367001600 on CD gives 0.5.
      double ratio = (double)estimatedSize /(double)getMediumCapacity();
 
      // When the estimate reaches or exceeds capacity, the estimate bar is pinned at 95 and the
      // capacity bar shrinks: a ratio of 2.0 gives ceil(95/2) = 48.
      if (ratio >= 1.0) {
        sizeMeter.setSecondPercent(95);
        sizeMeter.setFirstPercent((int)Math.ceil(95/ratio));
      } else {
        // Below capacity the capacity bar stays at 95 and the estimate bar scales: a ratio of 0.5
        // gives ceil(47.5) = 48.
        sizeMeter.setSecondPercent((int)Math.ceil(95*ratio));
        sizeMeter.setFirstPercent(95);        
      }
 
      sizeMeter.setFirstLabel(getMediumCapacity());
      sizeMeter.setSecondLabel(estimatedSize);
    }
  }

  private long getMediumCapacity() {
    // Capacity follows only the CD radio button: CD gives 734003200 bytes and anything else the
    // DVD value.
    if (cdRadio.isSelected())
      return 734003200L;
    else
      return 4718592000L;    
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // "progress" carries an Integer percentage shown both as bar value and text, for example 42
    // becomes "42%".
    if ("progress".equals(evt.getPropertyName())) {
      int progressN = (Integer) evt.getNewValue();
      progressBar.setValue(progressN);
      progressBar.setString((String.format("%d%%", progressN)));
    } else if ("job_state".equals(evt.getPropertyName())) {
      // Job states drive the status text; the states ending a job, CANCELED, FAILED and DONE, all
      // call resetAfterJob, which needs task to be set.
      switch ((RecordingState) evt.getNewValue() ) {
        case PREPARING_STRUCTURE:
          statusLabel.setText(Messages.creating_disc_structure);
          break;
        case STRUCTURE_CREATED:
          // From here the meter shows the job's reported total instead of the tree-based estimate,
          // and the panel title changes to match.
          estimatedSize = task.getTotalSize();
          sizePanel.setBorder(BorderFactory
            .createTitledBorder(Messages.actual_size));
          updateSizeMeter();
          break;
        case CREATING_ISO:
          statusLabel.setText(Messages.creating_disc_image);
          break;
        case RECORDING:
          statusLabel.setText(Messages.recording);
          break;
        case CANCELED:
          statusLabel.setText(Messages.task_canceled);
          // Cancelling re-enables the controls and queues the job's output files for deletion.
          resetAfterJob();          
          break;
        case FAILED:
          // Controls are reset before the modal error dialog, so the window is usable once it is
          // dismissed.
          resetAfterJob();
          JOptionPane.showMessageDialog(this, task.getErrorMessage(),
              Messages.error,
              JOptionPane.ERROR_MESSAGE);
          statusLabel.setText(Messages.error);
          break;
        case DONE:
          progressBar.setValue(100);
          progressBar.setString((String.format("%d%%", 100)));
          statusLabel.setText(" "); //$NON-NLS-1$
          // resetAfterJob clears burning before dispose below, which lets windowClosed delete the
          // output files.
          resetAfterJob();

          if (playSoundCheck.isSelected())
            Toolkit.getDefaultToolkit().beep();

          JOptionPane.showMessageDialog(this,
              Messages.finish_recording, Messages.information,
              JOptionPane.INFORMATION_MESSAGE);
          // Disposing after the confirmation dialog closes the window and triggers windowClosed
          // and its cleanup.
          this.dispose();

          break;
        default:
          break;
      }
    }
  }

  private void resetAfterJob() {
    // Restores the idle state after any job end: controls back on, button back to its burn label,
    // burning cleared.
    setControlsEnabled(true);
    burnButton.setText(Messages.burn_disc);
    burning = false;

    // Output files of every finished job are collected here and deleted only when the window is
    // disposed.
    filesToDelete.addAll(task.getOutputFiles());    
  }

  /**
   * Enable/disable controls.
   * 
   * @param enabled
   *      TRUE for enabled, FALSE for disabled
   */
  final void setControlsEnabled(boolean enabled) {
    deleteSelectedButton.setEnabled(enabled);
    deleteAllButton.setEnabled(enabled);
    discNameField.setEnabled(enabled);
    includeDiagraadCheck.setEnabled(enabled);
    includeJpegsCheck.setEnabled(enabled);
    anonymizeCheck.setEnabled(enabled);
    recorderCombo.setEnabled(enabled);
    cdRadio.setEnabled(enabled);
    dvdRadio.setEnabled(enabled);
    speedCombo.setEnabled(enabled);
    ejectCheck.setEnabled(enabled);
    simulateRadio.setEnabled(enabled);
    deleteIsoCheck.setEnabled(enabled);
    isoOnlyRadio.setEnabled(enabled);
    recordRadio.setEnabled(enabled);
    playSoundCheck.setEnabled(enabled);
    
    // With no drive listed, the burning controls are switched off again after enabling, so
    // ISO-only mode stays forced.
    if (recorderCombo.getItemCount() == 0) // Force disable burning controls
      disableBurnControls();
  }

  public final boolean isBusy() {
    // A job started but not yet reset counts as busy regardless of the task state.
    if (this.burning)
      return true;

    if (task == null)
      return false;

    // A task that exists and is neither cancelled through either flag nor done is still running.
    if (!task.isJobCancelled() && !task.isCancelled() && !task.isDone())
      return true;

    return false;
  }

  // Set new tree root
  public final void setDiscTree(DefaultMutableTreeNode root) {
    // The field and the model root are replaced together so the size walk and the visible tree see
    // the same nodes.
    rootNode = root;
    DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
    model.setRoot(root);

    // The burn button is only switched on here, for a tree with at least one patient; an empty
    // tree leaves its state unchanged.
    if (root.getChildCount() > 0)
      burnButton.setEnabled(true);

    // Progress and status from any previous job are cleared for the new tree.
    statusLabel.setText(" "); //$NON-NLS-1$
    progressBar.setValue(0);
    progressBar.setString((String.format("%d%%", 0)));  //$NON-NLS-1$
    
    updateEstimatedSize();
  }
  
  public final void loadConfig() {
    // Re-reads the saved options into the controls, for reuse of the window with a new tree.
    RecorderConfig config = DicomViewer.getRecorderConfig().getConfig();
    
    includeDiagraadCheck.setSelected(config.getIncludeDiagraad());
      includeJpegsCheck.setSelected(config.getIncludeJpegs());
      anonymizeCheck.setSelected(config.getAnonymizeData());
      
      DiscType type = DiscType.valueOf(config.getDiscType());
      
      // setSelected does not fire the radio listeners, so the speeds for the restored disc type
      // are loaded explicitly.
      if (type.equals(DiscType.CD)) {
        cdRadio.setSelected(true);
        refreshSpeeds(true);
      }
      else {
        dvdRadio.setSelected(true);        
        refreshSpeeds(false);
      }
      
      deleteIsoCheck.setSelected(config.getDeleteImage());
      playSoundCheck.setSelected(config.getPlaySound());      
      ejectCheck.setSelected(config.getEjectDrive());
  }
  
  public final boolean confirmNoDrive() {
    // Asks whether to continue without a drive; returns false only when the user answers No, while
    // closing the dialog counts as continuing.
    if (recorderCombo.getItemCount() == 0) {
      int option = JOptionPane.showConfirmDialog(this,
          Messages.no_drive_found,
          Messages.information, 
          JOptionPane.YES_NO_OPTION,
          JOptionPane.INFORMATION_MESSAGE);
      
      if (JOptionPane.NO_OPTION == option)
        return false;
        
      // Continuing without a drive forces ISO-only mode and turns off every recording control.
      disableBurnControls();
    }
    
    return true; 
  }
  
  private void disableBurnControls() {
    // ISO-only is selected before recording is disabled, so the disabled recording choice can no
    // longer be active.
    simulateRadio.setEnabled(false);              
    isoOnlyRadio.setSelected(true);
    
    recordRadio.setEnabled(false);
    recorderCombo.setEnabled(false);
    cdRadio.setEnabled(false);
    dvdRadio.setEnabled(false);
    speedCombo.setEnabled(false);
    deleteIsoCheck.setEnabled(false);
    playSoundCheck.setEnabled(false);
    ejectCheck.setEnabled(false);    
  }

  /** Ask for confirmation and cancel the running job. */
  void cancelRecording() {
    // Any answer other than No cancels, so closing the dialog also stops the job; the burning flag
    // is cleared later when the task reports CANCELED.
    if (JOptionPane.NO_OPTION != JOptionPane.showConfirmDialog(this,
        Messages.stop_recording_question, Messages.information,
        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE)) {
      statusLabel.setText(Messages.canceling + " ...");
      task.cancel();
    }
  }

  /** Start a new recording job. */
  void startRecording() {
    // Controls are locked and burning is set before the job starts, so the burn button switches to
    // cancel and closing is blocked.
    setControlsEnabled(false);
    burnButton.setText(Messages.cancel);
    burning = true;
    // The job is built from the tree and controls at this moment; later changes do not affect it.
    task = new RecordJob(this, buildRecordingJob());
    // The listener is registered before execute so the first progress and state events are
    // received.
    task.addPropertyChangeListener(this);
    task.execute();
  }

  @Override
  public void windowOpened(WindowEvent arg0) {
  }

  @Override
  public void windowClosing(WindowEvent arg0) {
    // Closing from the title bar only hides the window; it is not disposed, so windowClosed and
    // file cleanup do not run here.
    this.setVisible(false);
  }

  @Override
  public void windowClosed(WindowEvent arg0) {
    // Cleanup runs only when no job is burning and there are files from earlier jobs to remove.
    if (!burning && filesToDelete != null && !filesToDelete.isEmpty()) {
      log.debug("Recording window - cleaning files.");
      System.gc();
      
      // The collected files are handed to a FileDeleter together with this window, which is
      // started here.
      FileDeleter deleter = new FileDeleter(this, filesToDelete);
      deleter.start();
        
    }
  }

  @Override
  public void windowIconified(WindowEvent arg0) {
  }

  @Override
  public void windowDeiconified(WindowEvent arg0) {
  }

  @Override
  public void windowActivated(WindowEvent arg0) {
  }

  @Override
  public void windowDeactivated(WindowEvent arg0) {
  }
}
