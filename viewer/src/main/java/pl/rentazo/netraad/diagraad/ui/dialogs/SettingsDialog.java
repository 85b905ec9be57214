/*
 * Builds a tabbed settings window over three configuration stores taken from DicomViewer: viewer,
 * local archive and recorder. The constructor lays out every tab in one pass, copies stored values
 * into the controls and attaches small listener objects, each constructed with this dialog. Which
 * tabs exist depends on DicomViewer.isLite, isLocalArchive and isBurn. Printer and PACS entries
 * share one edit form per tab: all their buttons route to actionPerformed, which validates the
 * form and changes the table model, while loadPrinterIntoForm and fillPacsForm copy an entry back
 * into the fields. Window/level presets, water marks, refresh interval and recorder settings go
 * through helpers that update a store, save it and, where needed, pass the value to a running
 * service such as DiskSpaceMonitor; showRecorders and the speed loaders fill the recording combos
 * from drive capabilities.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.codes.DicomTables;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.localarchive.DiskSpaceMonitor;
import pl.rentazo.netraad.diagraad.recorder.RecorderException;
import pl.rentazo.netraad.diagraad.recorder.DiscRecorder;
import pl.rentazo.netraad.diagraad.recorder.core.disc.DiscType;
import pl.rentazo.netraad.diagraad.recorder.model.Capabilities;
import pl.rentazo.netraad.diagraad.recorder.model.ScsiDevice;
import pl.rentazo.netraad.diagraad.recorder.model.Speed;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ResolutionCellRenderer;
import pl.rentazo.netraad.diagraad.ui.config.ArchiveConfigStore;
import pl.rentazo.netraad.diagraad.ui.config.RecorderConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.ViewerConfigFile;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrinter;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.LocalArchiveConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.config.xml.RecorderConfig;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.print.DicomPrinterConnection;
import pl.rentazo.netraad.diagraad.ui.tables.ContextMenuTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.DicomPrinterTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.ModalityListModel;
import pl.rentazo.netraad.diagraad.ui.tables.PacsServerTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.WindowLevelPresetItem;
import pl.rentazo.netraad.diagraad.ui.tables.WindowLevelPresetTableModel;

/**
 * The dialog is the ActionListener for the printer buttons, the display-format combo and the PACS
 * buttons. Its other controls get dedicated listener classes, each constructed with this dialog as
 * an argument, and the package-visible fields and helper methods below are available to them.
 */
public class SettingsDialog extends JDialog implements ActionListener {

	public static boolean settingsChanged;
	
	/**
	 * Shared logger. The save helpers and the recorder speed loaders log a failure here before
	 * showing the user an error dialog.
	 */
	static final Logger log = Logger.getLogger(SettingsDialog.class);
	/**
	 * Viewer configuration store. Most general, printing and organization controls take their
	 * starting values from its getConfig(), and saveViewerConfig writes it back.
	 */
	ViewerConfigFile configStore;
	/**
	 * Local archive store, read for the disk management and directories tabs and written by
	 * saveArchiveConfig, applyRefreshInterval and saveWaterMarks.
	 */
	ArchiveConfigStore archiveConfigStore;
	/**
	 * Recorder store, read for the workspace row, the recording tab and showRecorders, and written
	 * by saveRecorderConfig.
	 */
	RecorderConfigFile recorderConfigStore;
	
	/**
	 * The printer form controls are created with the instance rather than in createPrintersPanel,
	 * so they exist even in lite mode, where that panel is never built. createPrintersPanel only
	 * sizes them, wires them and places them.
	 */
	private JTextField printerDescriptionField = new JTextField();
	private JTextField printerAeTitleField = new JTextField();
	private JTextField printerHostNameField = new JTextField();
	/**
	 * Port of the local HTTP server. 30200 is shown until a loaded viewer config replaces it in
	 * the constructor.
	 */
	private JSpinner localServerPortSpinner = new JSpinner(new SpinnerNumberModel(30200, 1, 65536, 1));
	/**
	 * Printer port starts at 104, the same value the delete branch of actionPerformed restores
	 * after it removes a printer.
	 */
	private JSpinner printerPortSpinner = new JSpinner(new SpinnerNumberModel(104, 1, 65536, 1));
	private JCheckBox printerDefaultCheckBox = new JCheckBox(Messages.default_printer);	
	/**
	 * Display format list. createPrintersPanel makes it editable, so free text can be entered, and
	 * validatePrinterForm then checks that text against the accepted format patterns before a
	 * printer is added or updated.
	 */
	private JComboBox imageDisplayFormatCombo = new JComboBox(DicomPrintersConfig.IMAGE_DISPLAY_FORMAT);
	private JComboBox printPriorityCombo = new JComboBox(DicomPrintersConfig.PRINT_PRIORITY);
	private JComboBox mediumTypeCombo = new JComboBox(DicomPrintersConfig.MEDUIM_TYPE);
	/**
	 * Number of copies, from 1 to 25 by the arrows. Deleting a printer resets it to 1.
	 */
	private JSpinner numberOfCopiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 25, 1));
	private JComboBox filmSizeCombo = new JComboBox(DicomPrintersConfig.FILM_SIZE_ID);
	/**
	 * Empty image density list, also made editable in createPrintersPanel. Its text is copied into
	 * the printer without any pattern check.
	 */
	private JComboBox emptyImageDensityCombo = new JComboBox(DicomPrintersConfig.EMPTY_IMAGE_DENSITY);
	private JComboBox smoothingCombo = new JComboBox(DicomPrintersConfig.SMOOTHING_TYPE);
	private JComboBox filmOrientationCombo = new JComboBox(DicomPrintersConfig.FILM_ORIENTATION);
	private JComboBox filmDestinationCombo = new JComboBox(DicomPrintersConfig.FILM_DESTINATION);
	private JComboBox magnificationCombo = new JComboBox(DicomPrintersConfig.MAGNIFICATION_TYPE);
	private JComboBox borderDensityCombo = new JComboBox(DicomPrintersConfig.BORDER_DENSITY);
	private JCheckBox runServerOnStartupCheckBox = new JCheckBox(Messages.run_server_on_startup);	
	private JComboBox trimCombo = new JComboBox(DicomPrintersConfig.TRIM);
	private JButton addPrinterButton = new JButton(Messages.add);
	private JButton updatePrinterButton = new JButton(Messages.update);	
	private JButton deletePrinterButton = new JButton(Messages.delete);	
	private JButton testConnectionButton = new JButton(Messages.test_connection);
	/**
	 * Density spinners default to 20 and 300 within 1..600. The delete branch restores these same
	 * two defaults when it clears the form.
	 */
	private JSpinner minDensitySpinner = new JSpinner(new SpinnerNumberModel(20, 1, 600, 1));
	private JSpinner maxDensitySpinner = new JSpinner(new SpinnerNumberModel(300, 1, 600, 1));
	private JComboBox resolutionCombo = new JComboBox(DicomPrintersConfig.RESOLUTION_DPI);
	/**
	 * Free text copied into DicomPrinter.setConfigInfo as it stands. No validation is applied.
	 */
	private JTextField configInfoField = new JTextField();
	
	/**
	 * Owning frame. The constructor checks it for null before it pushes the navigation and
	 * mammography settings into it. pack() centres the dialog on it.
	 */
	DicomViewerFrame viewer;
	JXTable windowLevelTable;
	private JXTable contextMenuTable;
	/**
	 * Window/level presets of the chosen modality. The add, update and remove helpers each call
	 * saveToConfig on it after they change it.
	 */
	WindowLevelPresetTableModel windowLevelModel;
	ContextMenuTableModel contextMenuModel;
	/**
	 * Printers listed in printerTable. The add, update, delete and test branches of
	 * actionPerformed work on it, and loadPrinterIntoForm reads from it.
	 */
	DicomPrinterTableModel printerModel;
	/**
	 * Modality-specific general options. It is set to the first modality in the constructor and is
	 * added directly as the content of a sub-tab.
	 */
	ModalityListModel modalityModel;
	/**
	 * Name, window and level form for presets. fillPresetFields writes these controls, and the add
	 * and update helpers read them.
	 */
	private JTextField presetNameField;
	private JSpinner presetWindowSpinner;
	private JSpinner presetLevelSpinner;
	JXTable printerTable;
	JSpinner headingFontSpinner;
	JSpinner footerFontSpinner;	
	JTextArea headingArea;
	JTextArea footerArea;
	JSpinner mprGapSpinner;
	JTextField aeTitleField;
	JSpinner localPortSpinner;
	/**
	 * Printer row set through selectPrinter. -1 means no printer is chosen, and the update, delete
	 * and test-connection branches then show an information message instead of acting.
	 */
	private int selectedPrinterIndex = -1;
	boolean dirty;	
	/**
	 * Table over pacsServerModel. The PACS branches of actionPerformed convert its selected view
	 * row to a model row through the row sorter before they touch the model.
	 */
	JXTable pacsServerTable;
	private JButton pacsAddButton;
	private JButton pacsUpdateButton;
	private JButton pacsDeleteButton;	
	private JButton pacsVerifyButton;
	JTextField pacsDescriptionField;
	JTextField pacsAeTitleField;
	JTextField pacsHostnameField;
	JSpinner pacsPortSpinner;
	JCheckBox pacsDefaultCheckBox;
	JCheckBox pacsQueryRetrieveCheckBox;
	JCheckBox pacsUseCgetCheckBox;
	/**
	 * PACS entries shown in pacsServerTable. The add, update and delete branches change it, and
	 * the verify branch reads the selected server from it.
	 */
	PacsServerTableModel pacsServerModel;
	/**
	 * CD and DVD speed lists holding Speed objects. loadCdWriteSpeeds fills the CD list from the
	 * drive's write speeds, and loadDvdWriteSpeeds fills the DVD list from its read speeds.
	 */
	JComboBox cdWriteSpeedCombo;
	JComboBox dvdWriteSpeedCombo;
	/**
	 * High and low water mark sliders, 0..100. They are created only while the disk management tab
	 * is built, and saveWaterMarks reads them.
	 */
	JSlider highWaterSlider;
	JSlider lowWaterSlider;
	/**
	 * Drives that report burning support, as ScsiDevice items. showRecorders fills this list, and
	 * both speed loaders read its current selection.
	 */
	JComboBox recorderCombo;
	private JSpinner isoLevelSpinner;
	JCheckBox jolietCheckBox;
	JCheckBox jolietLongCheckBox;
	JCheckBox rockRidgeCheckBox;
	JCheckBox udfCheckBox;
	/**
	 * Created only in burn mode for the directories tab. It stays null otherwise.
	 */
	JTextField workspaceField;
	private JButton workspaceButton;
	JCheckBox includeDiagraadCheckBox;
	JCheckBox includeJpegsCheckBox;
	JCheckBox anonymizeDataCheckBox;
	/**
	 * Holds the two DiscType values CD and DVD, added in createRecordingPanel.
	 */
	JComboBox<DiscType> discTypeCombo;
	JCheckBox playSoundCheckBox;
	JCheckBox ejectDiscCheckBox;
	JCheckBox deleteIsoCheckBox;
	
	/**
	 * Builds every tab in this order: modality, general options and image printing, then outside
	 * lite mode DICOM printers, PACS servers, disk management (local archive only), directories
	 * and recording (burn only), and last organization. Tabs appear on screen in the order they
	 * are added here.
	 */
	public SettingsDialog(DicomViewerFrame frame) {
		super(frame);
		viewer = frame;
		// The three stores are fetched before any panel is built, because the panel code below
		// reads from them directly.
		configStore = DicomViewer.getViewerConfig();
		archiveConfigStore = DicomViewer.getArchiveConfig();
		recorderConfigStore = DicomViewer.getRecorderConfig();
		setIconImages(Icons.getImages());
		setTitle(Messages.settings);
		setResizable(false);
		// The dialog cannot be resized. pack() enlarges the window to this 620x680 minimum if its
		// preferred size is smaller.
		setMinimumSize(new Dimension(620, 680));
		setLayout(new GridBagLayout());
		
		JPanel mainPanel = new JPanel(new GridBagLayout());
		// mainPanel is the single cell of the content pane and fills it in both directions.
		getContentPane().add(mainPanel, new GridBagConstraintsBuilder(0, 0).withWeight(1.0, 1.0).withFill(GridBagConstraints.BOTH).withAnchor(GridBagConstraints.FIRST_LINE_START));
		JTabbedPane tabbedPane = new JTabbedPane();
		// The tabbed pane takes all spare space in mainPanel. The close row added later gets
		// horizontal weight only, so it keeps its natural height.
		mainPanel.add(tabbedPane, new GridBagConstraintsBuilder(0, 0).withInsets(0, 5, 0, 5).withWeight(1.0, 1.0).withFill(GridBagConstraints.BOTH).withAnchor(GridBagConstraints.FIRST_LINE_START));
		
		JPanel modalityPanel = new JPanel(new GridBagLayout());
		// The modality combo starts on modalities[0]. The general list, the window/level model and
		// the context menu model are each primed with that same modality, so all three match the
		// combo before any selection event arrives.
		modalityModel = new ModalityListModel();
		modalityModel.setModality(DicomTables.modalities[0].toString());
		modalityPanel.add(new JLabel(Messages.modality), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 10, 10, 10));
		JComboBox modalityCombo = new JComboBox(DicomTables.modalities);
		// ModalitySelectionListener receives this dialog rather than the individual models.
		modalityCombo.addActionListener(new ModalitySelectionListener(this));
		modalityPanel.add(modalityCombo, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_END).withInsets(10, 0, 10, 10).withFill(GridBagConstraints.HORIZONTAL));
		JTabbedPane modalityTabs = new JTabbedPane();
		modalityPanel.add(modalityTabs, new GridBagConstraintsBuilder(0, 1).withFill(GridBagConstraints.BOTH).withWeight(1.0, 1.0).withGridWidth(2));
		// ModalityListModel is itself the component shown in the General sub-tab.
		modalityTabs.addTab(Messages.general, modalityModel);
		
		JPanel windowLevelPanel = new JPanel(new GridBagLayout());
		windowLevelModel = new WindowLevelPresetTableModel();
		windowLevelModel.setModality(DicomTables.modalities[0].toString());
		windowLevelTable = new JXTable();
		windowLevelTable.setModel(windowLevelModel);
		windowLevelTable.setShowGrid(true);
		// With single selection, getMinSelectionIndex in the preset helpers returns the one
		// selected row, or -1 when none is selected.
		windowLevelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		windowLevelTable.setFillsViewportHeight(true);
		windowLevelTable.setVisibleRowCount(12);
		// Selection changes go to WindowLevelSelectionListener. fillPresetFields is the helper
		// that puts a preset, or null, into the name, window and level controls.
		windowLevelTable.getSelectionModel().addListSelectionListener(new WindowLevelSelectionListener(this));
		// Widths are assigned by column position from WindowLevelPresetTableModel, so the model
		// must already be set on the table when this call runs.
		resizeWindowLevelColumns();
		JScrollPane windowLevelScroll = new JScrollPane(windowLevelTable);
		windowLevelScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The scroll pane spans the three form columns below it: name, window and level.
		windowLevelPanel.add(windowLevelScroll, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 10, 4, 10).withGridWidth(3));
		presetNameField = new JTextField();
		presetNameField.setPreferredSize(new Dimension(160, 25));
		windowLevelPanel.add(presetNameField, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(0, 10, 10, 2));
		// Window and level accept -65535..65536 in steps of 1. Their values are Integer objects,
		// so the helpers read them back through toString and parseInt.
		presetWindowSpinner = new JSpinner(new SpinnerNumberModel(0, -65535, 65536, 1));
		presetWindowSpinner.setPreferredSize(new Dimension(80, 25));
		windowLevelPanel.add(presetWindowSpinner, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(0, 0, 10, 2));
		presetLevelSpinner = new JSpinner(new SpinnerNumberModel(0, -65535, 65536, 1));
		presetLevelSpinner.setPreferredSize(new Dimension(80, 25));
		windowLevelPanel.add(presetLevelSpinner, new GridBagConstraintsBuilder(2, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(0, 0, 10, 10));
		JPanel presetButtonsPanel = new JPanel();
		windowLevelPanel.add(presetButtonsPanel, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.CENTER).withInsets(0, 5, 5, 5).withGridWidth(3).withFill(GridBagConstraints.VERTICAL));
		JButton addPresetButton = new JButton(Messages.add);
		addPresetButton.addActionListener(new AddPresetListener(this));
		presetButtonsPanel.add(addPresetButton);
		JButton updatePresetButton = new JButton(Messages.update);
		updatePresetButton.addActionListener(new UpdatePresetListener(this));
		presetButtonsPanel.add(updatePresetButton);
		JButton deletePresetButton = new JButton(Messages.delete);
		deletePresetButton.addActionListener(new DeletePresetListener(this));
		presetButtonsPanel.add(deletePresetButton);
		// Two empty weighted labels take the spare width (column 3) and the spare height (row 3),
		// which keeps the table and the preset form at the top left of the tab.
		windowLevelPanel.add(new JLabel(), new GridBagConstraintsBuilder(3, 0).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 1.0).withGridHeight(3));
		windowLevelPanel.add(new JLabel(), new GridBagConstraintsBuilder(0, 3).withFill(GridBagConstraints.BOTH).withWeight(1.0, 1.0).withGridWidth(4));
		modalityTabs.addTab(Messages.window_level, windowLevelPanel);
		
		JPanel contextMenuPanel = new JPanel(new GridBagLayout());
		contextMenuModel = new ContextMenuTableModel();
		contextMenuModel.setModality(DicomTables.modalities[0].toString());
		contextMenuTable = new JXTable();
		contextMenuTable.setModel(contextMenuModel);
		contextMenuTable.setShowGrid(true);
		contextMenuTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		contextMenuTable.setFillsViewportHeight(true);
		contextMenuTable.setVisibleRowCount(10);
		// The context menu table has no header. It is removed from the table here and from the
		// scroll pane's column header view a few lines below.
		contextMenuTable.setTableHeader(null);
		// Cells are edited in place. This tab has no add or remove buttons.
		contextMenuTable.setEditable(true);
		resizeContextMenuColumns();
		JScrollPane contextMenuScroll = new JScrollPane(contextMenuTable);
		contextMenuScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		contextMenuScroll.setColumnHeaderView(null);
		contextMenuPanel.add(contextMenuScroll, new GridBagConstraintsBuilder(0, 0).withFill(GridBagConstraints.BOTH).withWeight(1.0, 1.0).withInsets(10, 10, 10, 20));
		modalityTabs.addTab(Messages.context_menu, contextMenuPanel);
		tabbedPane.addTab(Messages.modality, modalityPanel);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		
		JPanel dicomPanel = new JPanel(new GridBagLayout());
		dicomPanel.setBorder(BorderFactory.createTitledBorder(Messages.dicom));
		JLabel aeTitleLabel = new JLabel(Messages.aetitle);
		aeTitleField = new JTextField();
		aeTitleField.setPreferredSize(new Dimension(120, 23));
		// AeTitleFocusListener gets the field's focus events, and AeTitleActionListener gets the
		// event fired when Enter is pressed in the field.
		aeTitleField.addFocusListener(new AeTitleFocusListener(this));
		aeTitleField.addActionListener(new AeTitleActionListener(this));
		JLabel localPortLabel = new JLabel(Messages.local_port);
		// Default local DICOM port 10104, replaced below by the stored value when the viewer
		// config is loaded.
		localPortSpinner = new JSpinner(new SpinnerNumberModel(10104, 1, 65536, 1));
		localPortSpinner.setPreferredSize(new Dimension(60, 23));
		// The change listener is attached before the stored port is applied. A stored value that
		// differs from 10104 therefore fires LocalPortListener once during construction.
		localPortSpinner.addChangeListener(new LocalPortListener(this));
		if (configStore.isLoaded()) {
			aeTitleField.setText(configStore.getConfig().getAeTitle());
			// The stored port is a string. parseInt throws NumberFormatException for non-numeric
			// text, and that exception propagates out of the constructor.
			localPortSpinner.setValue(Integer.parseInt(configStore.getConfig().getLocalPort()));
		}
		dicomPanel.add(aeTitleLabel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 5, 5));
		dicomPanel.add(aeTitleField, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 5).withWeight(1.0, 0.0));
		dicomPanel.add(localPortLabel, new GridBagConstraintsBuilder(2, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 30, 5, 5));
		dicomPanel.add(localPortSpinner, new GridBagConstraintsBuilder(3, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 10).withWeight(1.0, 0.0));
		// The DICOM box is built in every mode but is added to the tab only outside lite mode.
		if (!DicomViewer.isLite()) {
			generalPanel.add(dicomPanel, new GridBagConstraintsBuilder(0, 0).withInsets(10, 10, 0, 10).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0));
		}
		
		JPanel navigationPanel = new JPanel(new GridBagLayout());
		navigationPanel.setBorder(BorderFactory.createTitledBorder(Messages.navigation));
		JCheckBox moveToNextSeriesCheckBox = new JCheckBox(Messages.move_to_next_series);
		// With a loaded config, the stored flag ticks the box and is also pushed into the viewer,
		// so the viewer follows the stored setting as soon as this dialog is created.
		if (configStore.isLoaded()) {
			moveToNextSeriesCheckBox.setSelected(configStore.getConfig().getMoveToNextSeries());
			if (viewer != null) {
				viewer.setMoveToNextSeries(configStore.getConfig().getMoveToNextSeries().booleanValue());
			}
		}
		// The listener is added after the initial setSelected, so loading the stored flag does not
		// reach MoveToNextSeriesListener.
		moveToNextSeriesCheckBox.addChangeListener(new MoveToNextSeriesListener(this));
		navigationPanel.add(moveToNextSeriesCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 0, 10).withWeight(1.0, 0.0));
		JCheckBox moveBetweenSeriesCheckBox = new JCheckBox(Messages.move_between_series_in_loop);
		// Same pattern as above. The in-loop series flag is passed to the viewer through
		// setSeriesSyncPaused, and its listener is attached afterwards.
		if (configStore.isLoaded()) {
			moveBetweenSeriesCheckBox.setSelected(configStore.getConfig().getMoveBetweenSeriesInLoop());
			if (viewer != null) {
				viewer.setSeriesSyncPaused(configStore.getConfig().getMoveBetweenSeriesInLoop().booleanValue());
			}
		}
		moveBetweenSeriesCheckBox.addChangeListener(new MoveBetweenSeriesListener(this));
		navigationPanel.add(moveBetweenSeriesCheckBox, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 0, 10).withWeight(1.0, 0.0));
		JCheckBox moveBetweenImagesCheckBox = new JCheckBox(Messages.move_between_images_in_loop);
		// Same pattern again. The in-loop images flag is passed to the viewer through
		// setSeriesSyncAuto before MoveBetweenImagesListener is attached.
		if (configStore.isLoaded()) {
			moveBetweenImagesCheckBox.setSelected(configStore.getConfig().getMoveBetweenImagesInLoop());
			if (viewer != null) {
				viewer.setSeriesSyncAuto(configStore.getConfig().getMoveBetweenImagesInLoop().booleanValue());
			}
		}
		moveBetweenImagesCheckBox.addChangeListener(new MoveBetweenImagesListener(this));
		navigationPanel.add(moveBetweenImagesCheckBox, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 0, 10).withWeight(1.0, 0.0));
		generalPanel.add(navigationPanel, new GridBagConstraintsBuilder(0, 1).withInsets(10, 10, 0, 10).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0));
		
		JPanel mammographyPanel = new JPanel(new GridBagLayout());
		mammographyPanel.setBorder(BorderFactory.createTitledBorder(Messages.mammography));
		JCheckBox showMarkerCheckBox = new JCheckBox(Messages.show_marker_on_mg_images);
		// The mammography marker flag is applied to the box and to the viewer before
		// MammographyMarkerListener is attached.
		if (configStore.isLoaded()) {
			showMarkerCheckBox.setSelected(configStore.getConfig().getShowImageMarkerOnMammogram());
			if (viewer != null) {
				viewer.setShowImageMarkerOnMammogram(configStore.getConfig().getShowImageMarkerOnMammogram().booleanValue());
			}
		}
		showMarkerCheckBox.addChangeListener(new MammographyMarkerListener(this));
		mammographyPanel.add(showMarkerCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 0, 10).withWeight(1.0, 0.0));
		generalPanel.add(mammographyPanel, new GridBagConstraintsBuilder(0, 2).withInsets(10, 10, 0, 10).withWeight(1.0, 0.0).withFill(GridBagConstraints.HORIZONTAL));
		
		JPanel angioPanel = new JPanel(new GridBagLayout());
		angioPanel.setBorder(BorderFactory.createTitledBorder(Messages.angiography_and_usg));
		JCheckBox angioAutostartCheckBox = new JCheckBox(Messages.angio_autostart_animation);
		// Angio autostart is only loaded into the box. Unlike the navigation flags, nothing is
		// pushed into the viewer here.
		if (configStore.isLoaded()) {
			angioAutostartCheckBox.setSelected(configStore.getConfig().getAngioAutostartAnimation());
		}
		angioAutostartCheckBox.addChangeListener(new AngioAutostartListener(this));
		angioPanel.add(angioAutostartCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 0, 10).withWeight(1.0, 0.0));
		generalPanel.add(angioPanel, new GridBagConstraintsBuilder(0, 3).withInsets(10, 10, 0, 10).withWeight(1.0, 0.0).withFill(GridBagConstraints.HORIZONTAL));
		
		JPanel appearancePanel = new JPanel(new GridBagLayout());
		appearancePanel.setBorder(BorderFactory.createTitledBorder(Messages.apperiance));
		JLabel fontSizeLabel = new JLabel(Messages.font_size);
		// The stored text size is a slider index, not a percentage. A null or empty value keeps
		// index 0 (100%). For example "2" starts the slider on the 150% stop.
		String textSize = configStore.getConfig().getTextSize();
		int fontSizeIndex = 0;
		if (textSize != null && !textSize.isEmpty()) {
			fontSizeIndex = Integer.parseInt(textSize);
		}
		// Positions 0..3 are indices. The label table maps them to 100, 125, 150 and 200 percent,
		// which are not evenly spaced values.
		JSlider fontSizeSlider = new JSlider(JSlider.HORIZONTAL, 0, 3, fontSizeIndex);
		Hashtable<Integer, JLabel> fontSizeLabels = new Hashtable<>();
		fontSizeLabels.put(0, new JLabel("100%"));
		fontSizeLabels.put(1, new JLabel("125%"));
		fontSizeLabels.put(2, new JLabel("150%"));
		fontSizeLabels.put(3, new JLabel("200%"));
		fontSizeSlider.setLabelTable(fontSizeLabels);
		fontSizeSlider.setPaintLabels(true);
		fontSizeSlider.setPaintTicks(true);
		// Snapping with a tick spacing of 1 keeps the value on whole indices, so FontSizeListener
		// only sees 0, 1, 2 or 3.
		fontSizeSlider.setSnapToTicks(true);
		fontSizeSlider.setMajorTickSpacing(1);
		fontSizeSlider.setMinorTickSpacing(1);
		// Attached after the slider was created with its initial index, so construction does not
		// fire FontSizeListener.
		fontSizeSlider.addChangeListener(new FontSizeListener(this));
		Dimension sliderSize = fontSizeSlider.getPreferredSize();
		// The slider is widened by 100 pixels over its natural width to give the four labels room.
		fontSizeSlider.setPreferredSize(new Dimension(sliderSize.width + 100, sliderSize.height));
		appearancePanel.add(fontSizeLabel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 5, 5));
		appearancePanel.add(fontSizeSlider, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 5).withWeight(1.0, 0.0));
		generalPanel.add(appearancePanel, new GridBagConstraintsBuilder(0, 4).withInsets(10, 10, 0, 10).withWeight(1.0, 0.0).withFill(GridBagConstraints.HORIZONTAL));
		
		JPanel mprPanel = new JPanel(new GridBagLayout());
		mprPanel.setBorder(BorderFactory.createTitledBorder(Messages.mpr));
		JLabel mprGapLabel = new JLabel(Messages.mpr_gap_tolerance);
		// MPR gap tolerance is a double from 1.0 to 100.0 in steps of 0.1, with a default of 7.0.
		SpinnerNumberModel mprGapModel = new SpinnerNumberModel(7.0, 1.0, 100.0, 0.1);
		mprGapSpinner = new JSpinner(mprGapModel);
		mprGapSpinner.setPreferredSize(new Dimension(120, 23));
		// The listener is attached before the stored tolerance is applied, so a stored value other
		// than 7.0 fires MprGapToleranceListener during construction.
		mprGapSpinner.addChangeListener(new MprGapToleranceListener(this));
		if (configStore.isLoaded()) {
			mprGapSpinner.setValue(configStore.getConfig().getMaxMPRGapTolerance());
		}
		mprPanel.add(mprGapLabel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 5, 5));
		mprPanel.add(mprGapSpinner, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 5).withWeight(1.0, 0.0));
		if (!DicomViewer.isLite()) {
			generalPanel.add(mprPanel, new GridBagConstraintsBuilder(0, 5).withInsets(10, 10, 0, 10).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0));
		}
		
		JPanel httpServerPanel = new JPanel(new GridBagLayout());
		httpServerPanel.setBorder(BorderFactory.createTitledBorder(Messages.local_http_server));
		if (configStore.isLoaded()) {
			// The check box is filled before RunServerOnStartupListener is added, so the stored
			// state does not fire it.
			runServerOnStartupCheckBox.setSelected(configStore.getConfig().getRunServerOnStartup());
		}
		runServerOnStartupCheckBox.addChangeListener(new RunServerOnStartupListener(this));
		JLabel serverPortLabel = new JLabel(Messages.local_port);
		localServerPortSpinner.setPreferredSize(new Dimension(60, 23));
		// This listener is added before the stored port is set below, so a stored port other than
		// 30200 fires LocalServerPortListener once. The stored string goes through parseInt.
		localServerPortSpinner.addChangeListener(new LocalServerPortListener(this));
		if (configStore.isLoaded()) {
			localServerPortSpinner.setValue(Integer.parseInt(configStore.getConfig().getLocalServerPort()));
		}
		httpServerPanel.add(runServerOnStartupCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(5, 10, 5, 5).withWeight(1.0, 0.0));
		httpServerPanel.add(serverPortLabel, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(8, 30, 5, 5));
		httpServerPanel.add(localServerPortSpinner, new GridBagConstraintsBuilder(2, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 10).withWeight(1.0, 0.0));
		if (!DicomViewer.isLite()) {
			generalPanel.add(httpServerPanel, new GridBagConstraintsBuilder(0, 6).withInsets(10, 10, 10, 10).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0));
		}
		// Weighted empty label in row 7 that takes the leftover height, so the boxes stay at the
		// top of the tab.
		generalPanel.add(new JLabel(), new GridBagConstraintsBuilder(0, 7).withWeight(1.0, 1.0));
		JScrollPane generalScroll = new JScrollPane(generalPanel);
		// A 1x1 preferred size stops this tall panel from driving the packed dialog size. The
		// tabbed pane's fill supplies the real space, and the scroll pane scrolls whatever does
		// not fit.
		generalScroll.setPreferredSize(new Dimension(1, 1));
		tabbedPane.addTab(Messages.general_options, generalScroll);
		
		JPanel printingPanel = new JPanel(new GridBagLayout());
		
		JPanel headingPanel = new JPanel(new GridBagLayout());
		headingPanel.setBorder(BorderFactory.createTitledBorder(Messages.heading));
		JLabel headingFontLabel = new JLabel(Messages.font_size);
		// Heading font size 5..25, default 14. The footer spinner below uses the same range.
		SpinnerNumberModel headingFontModel = new SpinnerNumberModel(14, 5, 25, 1);
		headingFontSpinner = new JSpinner(headingFontModel);
		headingFontSpinner.setPreferredSize(new Dimension(50, 23));
		// The heading and footer listeners are all attached before the stored values are applied
		// further down.
		headingFontSpinner.addChangeListener(new HeadingFontSizeListener(this));
		JCheckBox addHeadingCheckBox = new JCheckBox(Messages.heading_add);
		addHeadingCheckBox.addChangeListener(new AddHeadingListener(this));
		headingArea = new JTextArea();
		// Heading text wraps at word boundaries inside the fixed-height scroll area.
		headingArea.setWrapStyleWord(true);
		headingArea.setLineWrap(true);
		headingArea.addFocusListener(new HeadingFocusListener(this));
		JScrollPane headingScroll = new JScrollPane(headingArea);
		// Only the 90-pixel height matters here. The horizontal fill stretches the 20-pixel width.
		headingScroll.setPreferredSize(new Dimension(20, 90));
		headingPanel.add(addHeadingCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 5, 5).withGridWidth(2));
		headingPanel.add(headingFontLabel, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 5, 5));
		headingPanel.add(headingFontSpinner, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 5).withWeight(1.0, 0.0));
		headingPanel.add(headingScroll, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 10, 10).withFill(GridBagConstraints.HORIZONTAL).withGridWidth(2));
		printingPanel.add(headingPanel, new GridBagConstraintsBuilder(0, 0).withInsets(10, 5, 15, 5).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0));
		
		JPanel footerPanel = new JPanel(new GridBagLayout());
		footerPanel.setBorder(BorderFactory.createTitledBorder(Messages.footer));
		JCheckBox addFooterCheckBox = new JCheckBox(Messages.footer_add);
		addFooterCheckBox.addChangeListener(new AddFooterListener(this));
		JLabel footerFontLabel = new JLabel(Messages.font_size);
		SpinnerNumberModel footerFontModel = new SpinnerNumberModel(14, 5, 25, 1);
		footerFontSpinner = new JSpinner(footerFontModel);
		footerFontSpinner.setPreferredSize(new Dimension(50, 23));
		footerFontSpinner.addChangeListener(new FooterFontSizeListener(this));
		footerArea = new JTextArea();
		footerArea.setWrapStyleWord(true);
		footerArea.setLineWrap(true);
		footerArea.addFocusListener(new FooterFocusListener(this));
		JScrollPane footerScroll = new JScrollPane(footerArea);
		footerScroll.setPreferredSize(new Dimension(20, 90));
		// Stored heading and footer values are applied after every listener is in place. A spinner
		// or check box whose stored value differs from its default therefore fires its listener
		// here. setText on the areas fires no focus event.
		if (configStore.isLoaded()) {
			headingFontSpinner.setValue(configStore.getConfig().getHeadingFontSize());
			addHeadingCheckBox.setSelected(configStore.getConfig().getAddHeading());
			headingArea.setText(configStore.getConfig().getHeading());
			footerFontSpinner.setValue(configStore.getConfig().getFooterFontSize());
			addFooterCheckBox.setSelected(configStore.getConfig().getAddFooter());
			footerArea.setText(configStore.getConfig().getFooter());
		}
		footerPanel.add(addFooterCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 5, 5).withGridWidth(2));
		footerPanel.add(footerFontLabel, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 5, 5));
		footerPanel.add(footerFontSpinner, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(3, 0, 5, 5).withWeight(1.0, 0.0));
		footerPanel.add(footerScroll, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(7, 10, 10, 10).withFill(GridBagConstraints.HORIZONTAL).withGridWidth(2));
		// The footer box gets the vertical weight, so the two boxes stay at the top and the spare
		// height falls below them.
		printingPanel.add(footerPanel, new GridBagConstraintsBuilder(0, 1).withInsets(0, 5, 10, 5).withAnchor(GridBagConstraints.NORTHWEST).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 1.0));
		tabbedPane.addTab(Messages.image_printing, printingPanel);
		
		// Everything from the DICOM printers tab through the recording tab is skipped in lite
		// mode.
		if (!DicomViewer.isLite()) {
			JPanel printersPanel = createPrintersPanel();
			tabbedPane.addTab(Messages.dicom_printers, printersPanel);
			// Inside this block !isLite() is already true, so the PACS tab is added whenever this
			// block runs.
			if (DicomViewer.isLocalArchive() || !DicomViewer.isLite()) {
				JPanel pacsServersPanel = createPacsServersPanel();
				tabbedPane.addTab(Messages.pacs_servers, pacsServersPanel);
			}
			// The disk management tab exists only with a local archive, and highWaterSlider and
			// lowWaterSlider exist only then too.
			if (DicomViewer.isLocalArchive()) {
				JPanel diskPanel = new JPanel(new GridBagLayout());
				LocalArchiveConfig archiveConfig = archiveConfigStore.getConfig();
				JTextField imagesPathField = new JTextField();
				imagesPathField.setText(archiveConfig.getImagesDirectory());
				// The images path is shown read-only on this tab.
				imagesPathField.setEditable(false);
				imagesPathField.setPreferredSize(new Dimension(300, 25));
				// The usage bar runs 0..100. DiskUsageListener receives the bar and the text field
				// next to it.
				JProgressBar diskUsageBar = new JProgressBar(0, 100);
				diskUsageBar.setPreferredSize(new Dimension(300, 25));
				JTextField diskUsageField = new JTextField();
				diskUsageField.setPreferredSize(new Dimension(40, 25));
				diskUsageField.setEditable(false);
				diskUsageField.setHorizontalAlignment(JTextField.RIGHT);
				diskUsageBar.addChangeListener(new DiskUsageListener(this, diskUsageBar, diskUsageField));
				// DiskUsageUpdater is queued with invokeLater. It runs on the event thread only
				// after the current event has finished, which includes this construction when it
				// runs on that thread.
				SwingUtilities.invokeLater(new DiskUsageUpdater(this, diskUsageBar));
				// Sliders show 0..100 with a major tick every 50 and a minor tick every 10. Each
				// is set to its stored mark before its listener is attached a few lines below.
				highWaterSlider = new JSlider(0, 100);
				highWaterSlider.setPaintTicks(true);
				highWaterSlider.setMajorTickSpacing(50);
				highWaterSlider.setMinorTickSpacing(10);
				highWaterSlider.setValue(archiveConfig.getHighWaterMark());
				JTextField highWaterField = new JTextField();
				highWaterField.setPreferredSize(new Dimension(40, 25));
				highWaterField.setEditable(false);
				highWaterField.setHorizontalAlignment(JTextField.RIGHT);
				// The read-only text mirrors start at the stored marks. HighWaterMarkListener and
				// LowWaterMarkListener each receive their own field.
				highWaterField.setText(archiveConfig.getHighWaterMark().toString());
				lowWaterSlider = new JSlider(0, 100);
				lowWaterSlider.setPaintTicks(true);
				lowWaterSlider.setMajorTickSpacing(50);
				lowWaterSlider.setMinorTickSpacing(10);
				lowWaterSlider.setValue(archiveConfig.getLowWaterMark());
				JTextField lowWaterField = new JTextField();
				lowWaterField.setPreferredSize(new Dimension(40, 25));
				lowWaterField.setEditable(false);
				lowWaterField.setHorizontalAlignment(JTextField.RIGHT);
				lowWaterField.setText(archiveConfig.getLowWaterMark().toString());
				highWaterSlider.addChangeListener(new HighWaterMarkListener(this, highWaterField));
				lowWaterSlider.addChangeListener(new LowWaterMarkListener(this, lowWaterField));
				// Refresh interval in minutes, 0..1440, default 10. The stored interval is applied
				// before RefreshIntervalListener is attached. applyRefreshInterval is the helper
				// that stores, saves and applies a new interval.
				JSpinner refreshSpinner = new JSpinner(new SpinnerNumberModel(10, 0, 1440, 1));
				refreshSpinner.setValue(archiveConfig.getRefreshInterval());
				refreshSpinner.setPreferredSize(new Dimension(50, 24));
				refreshSpinner.addChangeListener(new RefreshIntervalListener(this));
				diskPanel.add(new JLabel(Messages.path), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
				diskPanel.add(imagesPathField, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 20, 0, 5).withWeight(1.0, 0.0).withFill(GridBagConstraints.HORIZONTAL));
				diskPanel.add(new JLabel(Messages.disk_space_used), new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
				diskPanel.add(diskUsageBar, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 20, 0, 5).withWeight(1.0, 0.0).withFill(GridBagConstraints.HORIZONTAL));
				diskPanel.add(diskUsageField, new GridBagConstraintsBuilder(2, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 10, 0, 0));
				diskPanel.add(new JLabel(Messages.percent), new GridBagConstraintsBuilder(3, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 60));
				diskPanel.add(new JLabel(Messages.high_water_mark), new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
				diskPanel.add(highWaterSlider, new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0).withFill(GridBagConstraints.HORIZONTAL));
				diskPanel.add(highWaterField, new GridBagConstraintsBuilder(2, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 10, 0, 0).withWeight(1.0, 0.0));
				diskPanel.add(new JLabel(Messages.percent), new GridBagConstraintsBuilder(3, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 60));
				diskPanel.add(new JLabel(Messages.low_water_mark), new GridBagConstraintsBuilder(0, 3).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
				diskPanel.add(lowWaterSlider, new GridBagConstraintsBuilder(1, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0).withFill(GridBagConstraints.HORIZONTAL));
				diskPanel.add(lowWaterField, new GridBagConstraintsBuilder(2, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 10, 0, 0).withWeight(1.0, 0.0));
				diskPanel.add(new JLabel(Messages.percent), new GridBagConstraintsBuilder(3, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 60));
				diskPanel.add(new JLabel(Messages.refresh_interval), new GridBagConstraintsBuilder(0, 4).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
				diskPanel.add(new JLabel(""), new GridBagConstraintsBuilder(0, 4));
				diskPanel.add(refreshSpinner, new GridBagConstraintsBuilder(2, 4).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 10, 0, 0));
				diskPanel.add(new JLabel(Messages.min), new GridBagConstraintsBuilder(3, 4).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 60));
				diskPanel.add(new JLabel(), new GridBagConstraintsBuilder(0, 5).withGridWidth(4).withWeight(0.0, 1.0));
				tabbedPane.addTab(Messages.disk_management, diskPanel);
			}
			
			JPanel directoriesPanel = new JPanel(new GridBagLayout());
			// The directories tab reads the archive config even when the disk tab was not built.
			LocalArchiveConfig archiveConfig = archiveConfigStore.getConfig();
			JTextField databaseField = new JTextField();
			databaseField.setPreferredSize(new Dimension(300, 25));
			databaseField.setText(archiveConfig.getDatabaseDirectory());
			databaseField.setEditable(false);
			JButton databaseButton = new JButton(Messages.dots);
			databaseButton.setPreferredSize(new Dimension(40, 25));
			// Each directory button's listener receives the read-only field it belongs to and the
			// shared archive config. chooseDirectory below provides the folder picker.
			databaseButton.addActionListener(new DatabaseDirectoryListener(this, databaseField, archiveConfig));
			JTextField imagesField = new JTextField();
			imagesField.setPreferredSize(new Dimension(300, 25));
			imagesField.setText(archiveConfig.getImagesDirectory());
			imagesField.setEditable(false);
			JButton imagesButton = new JButton(Messages.dots);
			imagesButton.setPreferredSize(new Dimension(40, 25));
			imagesButton.addActionListener(new ImagesDirectoryListener(this, imagesField, archiveConfig));
			JTextField spoolField = new JTextField();
			spoolField.setPreferredSize(new Dimension(300, 25));
			spoolField.setText(archiveConfig.getSpoolDirectory());
			spoolField.setEditable(false);
			JButton spoolButton = new JButton(Messages.dots);
			spoolButton.setPreferredSize(new Dimension(40, 25));
			spoolButton.addActionListener(new SpoolDirectoryListener(this, spoolField, archiveConfig));
			// The workspace row comes from the recorder config and exists only in burn mode.
			if (DicomViewer.isBurn()) {
				RecorderConfig recorderConfig = recorderConfigStore.getConfig();
				workspaceField = new JTextField();
				workspaceField.setPreferredSize(new Dimension(300, 25));
				workspaceField.setText(recorderConfig.getWorkspace());
				workspaceField.setEditable(false);
				workspaceButton = new JButton(Messages.dots);
				workspaceButton.setPreferredSize(new Dimension(40, 25));
				// Unlike the other three buttons, the workspace listener is not handed its field.
				// workspaceField is an instance field instead.
				workspaceButton.addActionListener(new WorkspaceDirectoryListener(this, recorderConfig));
			}
			// row is used only to place the final filler label. The rows above use literal
			// indices. Without burn it ends at 2 and the filler goes to row 3. In burn mode the
			// workspace row takes it to 3, and the filler goes to row 4.
			int row = 0;
			directoriesPanel.add(new JLabel(Messages.database_directory), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
			directoriesPanel.add(databaseField, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
			directoriesPanel.add(databaseButton, new GridBagConstraintsBuilder(2, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 20).withWeight(1.0, 0.0));
			row++;
			directoriesPanel.add(new JLabel(Messages.images_directory), new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
			directoriesPanel.add(imagesField, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
			directoriesPanel.add(imagesButton, new GridBagConstraintsBuilder(2, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 20).withWeight(1.0, 0.0));
			row++;
			directoriesPanel.add(new JLabel(Messages.spool_directory), new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
			directoriesPanel.add(spoolField, new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
			directoriesPanel.add(spoolButton, new GridBagConstraintsBuilder(2, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 20).withWeight(1.0, 0.0));
			if (DicomViewer.isBurn()) {
				row++;
				directoriesPanel.add(new JLabel(Messages.discs_images_directory), new GridBagConstraintsBuilder(0, 3).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
				directoriesPanel.add(workspaceField, new GridBagConstraintsBuilder(1, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
				directoriesPanel.add(workspaceButton, new GridBagConstraintsBuilder(2, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 5, 0, 20).withWeight(1.0, 0.0));
			}
			row++;
			directoriesPanel.add(new JLabel(""), new GridBagConstraintsBuilder(0, row).withWeight(1.0, 1.0));
			tabbedPane.addTab(Messages.directories, directoriesPanel);
			if (DicomViewer.isBurn()) {
				JPanel recordingPanel = createRecordingPanel();
				tabbedPane.addTab(Messages.recording, recordingPanel);
			}
		}
		// The organization tab is added in every mode, lite included.
		JPanel organizationPanel = createOrganizationPanel();
		tabbedPane.addTab(Messages.organization, organizationPanel);
		
		JPanel closePanel = new JPanel(new GridBagLayout());
		JButton closeButton = new JButton(Messages.close);
		// SettingsCloseListener handles the close button.
		closeButton.addActionListener(new SettingsCloseListener(this));
		closePanel.add(closeButton, new GridBagConstraintsBuilder(0, 0));
		mainPanel.add(closePanel, new GridBagConstraintsBuilder(0, 1).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0).withInsets(10, 10, 10, 10));
		// pack() sizes the window to its contents, and it is then centred on the owning frame.
		pack();
		setLocationRelativeTo(viewer);
		// The recorder detection worker is started last, after the recording tab and its combos
		// have been created.
		if (DicomViewer.isBurn()) {
			RecorderDetectionWorker worker = new RecorderDetectionWorker(this);
			worker.execute();
		}
	}
	
	/**
	 * Stores the interval, saves the archive config, then applies the interval to the running
	 * DiskSpaceMonitor. saveArchiveConfig handles its own failures and returns normally, so the
	 * monitor is updated even when the file was not written.
	 */
	protected final void applyRefreshInterval(int interval) {
		archiveConfigStore.getConfig().setRefreshInterval(interval);
		saveArchiveConfig();
		DiskSpaceMonitor.getInstance().setIntervalMinutes(interval);
	}

	/**
	 * Saves the archive store. Any exception is logged and shown in an error dialog with its
	 * message. It is not rethrown, so callers continue after a failed save.
	 */
	final void saveArchiveConfig() {
		try {
			archiveConfigStore.save();
		} catch (Exception e) {
			log.error("Error while saving the local archive configuration file", e);
			JOptionPane.showMessageDialog(this, Messages.local_archive_save_error + ": " + e.getMessage(), Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Like saveArchiveConfig, for the viewer configuration.
	 */
	final void saveViewerConfig() {
		try {
			configStore.save();
		} catch (Exception e) {
			log.error("Error while saving the viewer configuration file", e);
			JOptionPane.showMessageDialog(this, Messages.error_saving_config + ": " + e.getMessage(), Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Builds the recording tab from the recorder config: disc content check boxes, then drive,
	 * disc type, speeds, ISO level, file systems and after-burn options. Each control that gets a
	 * stored value receives it before its listener is attached. The recorder and both speed combos
	 * start empty, and showRecorders and the speed loaders fill them.
	 */
	private JPanel createRecordingPanel() {
		RecorderConfig recorderConfig = recorderConfigStore.getConfig();

		includeDiagraadCheckBox = new JCheckBox(Messages.add_diagraad_viewer);
		includeDiagraadCheckBox.setSelected(recorderConfig.getIncludeDiagraad());
		includeDiagraadCheckBox.addActionListener(new IncludeDiagraadListener(this, recorderConfig));

		includeJpegsCheckBox = new JCheckBox(Messages.add_jpeg_images);
		includeJpegsCheckBox.setSelected(recorderConfig.getIncludeJpegs());
		includeJpegsCheckBox.addActionListener(new IncludeJpegsListener(this, recorderConfig));

		anonymizeDataCheckBox = new JCheckBox(Messages.anonymize_data);
		anonymizeDataCheckBox.setSelected(recorderConfig.getAnonymizeData());
		anonymizeDataCheckBox.addActionListener(new AnonymizeDataListener(this, recorderConfig));

		// Left empty here. showRecorders adds only the drives that can burn.
		recorderCombo = new JComboBox<>();
		recorderCombo.setPreferredSize(new Dimension(300, 25));
		recorderCombo.addActionListener(new RecorderSelectionListener(this, recorderConfig));

		discTypeCombo = new JComboBox<>();
		discTypeCombo.setPreferredSize(new Dimension(50, 25));
		discTypeCombo.addItem(DiscType.CD);
		discTypeCombo.addItem(DiscType.DVD);
		// valueOf needs the stored disc type to be exactly the name of a DiscType constant. Any
		// other string throws IllegalArgumentException, and null throws NullPointerException, both
		// out of the constructor.
		discTypeCombo.setSelectedItem(DiscType.valueOf(recorderConfig.getDiscType()));
		discTypeCombo.addActionListener(new DiscTypeListener(this, recorderConfig));

		cdWriteSpeedCombo = new JComboBox<>();
		cdWriteSpeedCombo.setPreferredSize(new Dimension(50, 25));
		cdWriteSpeedCombo.addActionListener(new CdSpeedListener(this, recorderConfig));

		dvdWriteSpeedCombo = new JComboBox<>();
		dvdWriteSpeedCombo.setPreferredSize(new Dimension(50, 25));
		dvdWriteSpeedCombo.addActionListener(new DvdSpeedListener(this, recorderConfig));

		isoLevelSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 4, 1));
		isoLevelSpinner.setMinimumSize(new Dimension(40, 20));
		isoLevelSpinner.setPreferredSize(new Dimension(40, 20));
		// A stored 0 (element absent) is outside 1..4 and shows the spinner's former fixed 3.
		isoLevelSpinner.setValue(recorderConfig.getIsoLevel() == 0 ? 3 : recorderConfig.getIsoLevel());
		// Attached after the initial value is set, so construction does not fire IsoLevelListener.
		isoLevelSpinner.addChangeListener(new IsoLevelListener(this, recorderConfig));

		jolietCheckBox = new JCheckBox(Messages.joliet_file_system);
		jolietCheckBox.setSelected(recorderConfig.getJoilet());
		jolietCheckBox.addActionListener(new JolietListener(this, recorderConfig));

		jolietLongCheckBox = new JCheckBox(Messages.joliet_long_file_system);
		jolietLongCheckBox.setSelected(recorderConfig.getJoiletLong());
		jolietLongCheckBox.addActionListener(new JolietLongListener(this, recorderConfig));

		rockRidgeCheckBox = new JCheckBox(Messages.rock_ridge_file_system);
		rockRidgeCheckBox.setSelected(recorderConfig.getRockRidge());
		rockRidgeCheckBox.addActionListener(new RockRidgeListener(this, recorderConfig));

		udfCheckBox = new JCheckBox(Messages.udf_file_system);
		udfCheckBox.setSelected(recorderConfig.getUdf());
		udfCheckBox.addActionListener(new UdfListener(this, recorderConfig));

		deleteIsoCheckBox = new JCheckBox(Messages.delete_iso_after_burning);
		deleteIsoCheckBox.setSelected(recorderConfig.getDeleteImage());
		deleteIsoCheckBox.addActionListener(new DeleteIsoListener(this, recorderConfig));

		playSoundCheckBox = new JCheckBox(Messages.play_sound_after_recording);
		playSoundCheckBox.setSelected(recorderConfig.getPlaySound());
		playSoundCheckBox.addActionListener(new PlaySoundListener(this, recorderConfig));

		ejectDiscCheckBox = new JCheckBox(Messages.eject_disc_after_recording);
		ejectDiscCheckBox.setSelected(recorderConfig.getEjectDrive());
		ejectDiscCheckBox.addActionListener(new EjectDiscListener(this, recorderConfig));

		JPanel settingsPanel;

		{
			// The braces only scope the border variables. This box holds the three disc content
			// options.
			settingsPanel = new JPanel(new GridBagLayout());
			TitledBorder discContentsBorder = BorderFactory.createTitledBorder(Messages.disc_contents);
			settingsPanel.setBorder(discContentsBorder);
			settingsPanel.add(includeDiagraadCheckBox, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 15, 0, 0).withWeight(1.0, 0.0));
			settingsPanel.add(includeJpegsCheckBox, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withWeight(1.0, 0.0));
			settingsPanel.add(anonymizeDataCheckBox, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 10, 0).withWeight(1.0, 0.0));
		}

		JPanel burningSettingsPanel;

		{
			burningSettingsPanel = new JPanel(new GridBagLayout());
			TitledBorder recordingSettingsBorder = BorderFactory.createTitledBorder(Messages.recording_settings);
			burningSettingsPanel.setBorder(recordingSettingsBorder);
			{
				JLabel defaultRecorderLabel = new JLabel(Messages.default_recorder);
				burningSettingsPanel.add(defaultRecorderLabel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 15, 0, 20));
				burningSettingsPanel.add(recorderCombo, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(10, 0, 0, 15).withWeight(1.0, 0.0));

				JLabel discTypeLabel = new JLabel(Messages.disc_type);
				burningSettingsPanel.add(discTypeLabel, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 15, 0, 20));
				burningSettingsPanel.add(discTypeCombo, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 0, 0, 15).withWeight(1.0, 0.0));

				JLabel writeCdSpeedLabel = new JLabel(Messages.write_cd_speed);
				burningSettingsPanel.add(writeCdSpeedLabel, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 15, 0, 20));
				burningSettingsPanel.add(cdWriteSpeedCombo, new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 0, 0, 15).withWeight(1.0, 0.0));

				JLabel writeDvdSpeedLabel = new JLabel(Messages.write_dvd_speed);
				burningSettingsPanel.add(writeDvdSpeedLabel, new GridBagConstraintsBuilder(0, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 15, 0, 20));
				burningSettingsPanel.add(dvdWriteSpeedCombo, new GridBagConstraintsBuilder(1, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 0, 0, 15).withWeight(1.0, 0.0));

				JLabel isoLevelLabel = new JLabel(Messages.iso_level);
				burningSettingsPanel.add(isoLevelLabel, new GridBagConstraintsBuilder(0, 4).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 15, 0, 20));
				burningSettingsPanel.add(isoLevelSpinner, new GridBagConstraintsBuilder(1, 4).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 0, 0, 15).withWeight(1.0, 0.0));

				burningSettingsPanel.add(jolietCheckBox, new GridBagConstraintsBuilder(0, 5).withAnchor(GridBagConstraints.LINE_START).withInsets(6, 15, 0, 0).withGridWidth(2));
				burningSettingsPanel.add(jolietLongCheckBox, new GridBagConstraintsBuilder(0, 6).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withGridWidth(2));
				burningSettingsPanel.add(rockRidgeCheckBox, new GridBagConstraintsBuilder(0, 7).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withGridWidth(2));
				burningSettingsPanel.add(udfCheckBox, new GridBagConstraintsBuilder(0, 8).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withGridWidth(2));
				burningSettingsPanel.add(deleteIsoCheckBox, new GridBagConstraintsBuilder(0, 9).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withWeight(1.0, 0.0).withGridWidth(2));
				burningSettingsPanel.add(playSoundCheckBox, new GridBagConstraintsBuilder(0, 10).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withGridWidth(2));
				burningSettingsPanel.add(ejectDiscCheckBox, new GridBagConstraintsBuilder(0, 11).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 15, 0, 0).withGridWidth(2));
				// A blank label with vertical weight in row 12 keeps the options packed at the top
				// of the recording box.
				burningSettingsPanel.add(new JLabel(" "), new GridBagConstraintsBuilder(0, 12).withWeight(1.0, 1.0).withInsets(5, 15, 0, 0).withGridWidth(2));
			}
		}

		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(settingsPanel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.PAGE_START).withInsets(10, 10, 0, 10).withFill(GridBagConstraints.BOTH).withWeight(1.0, 0.0));
		panel.add(burningSettingsPanel, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.PAGE_START).withInsets(10, 10, 10, 10).withFill(GridBagConstraints.BOTH).withWeight(1.0, 0.0));
		// The filler in row 2 takes the leftover height below the two boxes.
		panel.add(new JLabel(""), new GridBagConstraintsBuilder(0, 2).withWeight(1.0, 1.0).withInsets(0, 0, 0, 0));
		return panel;
	}
	
	/**
	 * Builds nine label and field rows for the organization's contact details. Each field is
	 * filled from the viewer config and gets a focus listener that also receives that field. The
	 * values are read from getConfig() directly.
	 */
	private JPanel createOrganizationPanel() {
		JPanel organizationPanel = new JPanel(new GridBagLayout());
		
		JTextField institutionField = new JTextField();
		institutionField.setPreferredSize(new Dimension(300, 25));
		institutionField.setText(configStore.getConfig().getInstitution());
		// The same pattern repeats for every field: preferred size 300x25, stored text, then a
		// focus listener built with this dialog and the field.
		institutionField.addFocusListener(new InstitutionFocusListener(this, institutionField));
		
		JTextField departmentField = new JTextField();
		departmentField.setPreferredSize(new Dimension(300, 25));
		departmentField.setText(configStore.getConfig().getDepartment());
		departmentField.addFocusListener(new DepartmentFocusListener(this, departmentField));
			
		JTextField streetField = new JTextField();
		streetField.setPreferredSize(new Dimension(300, 25));
		streetField.setText(configStore.getConfig().getStreet());
		streetField.addFocusListener(new StreetFocusListener(this, streetField));
		
		JTextField cityField = new JTextField();
		cityField.setPreferredSize(new Dimension(300, 25));
		cityField.setText(configStore.getConfig().getCity());
		cityField.addFocusListener(new CityFocusListener(this, cityField));
		
		JTextField zipField = new JTextField();
		zipField.setPreferredSize(new Dimension(300, 25));
		zipField.setText(configStore.getConfig().getZip());
		zipField.addFocusListener(new ZipFocusListener(this, zipField));
		
		JTextField telephoneField = new JTextField();
		telephoneField.setPreferredSize(new Dimension(300, 25));
		telephoneField.setText(configStore.getConfig().getTelephone());
		telephoneField.addFocusListener(new TelephoneFocusListener(this, telephoneField));
		
		JTextField faxField = new JTextField();
		faxField.setPreferredSize(new Dimension(300, 25));
		faxField.setText(configStore.getConfig().getFax());
		faxField.addFocusListener(new FaxFocusListener(this, faxField));
		
		JTextField mailField = new JTextField();
		mailField.setPreferredSize(new Dimension(300, 25));
		mailField.setText(configStore.getConfig().getMail());
		mailField.addFocusListener(new MailFocusListener(this, mailField));
		
		JTextField webField = new JTextField();
		webField.setPreferredSize(new Dimension(300, 25));
		webField.setText(configStore.getConfig().getWeb());
		webField.addFocusListener(new WebFocusListener(this, webField));
		
		JLabel institutionLabel = new JLabel(Messages.institution);
		organizationPanel.add(institutionLabel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(institutionField, new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0).withWeight(1.0, 0.0));
		
		JLabel departmentLabel = new JLabel(Messages.department);
		organizationPanel.add(departmentLabel, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(departmentField, new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0).withWeight(1.0, 0.0));
			
		JLabel streetLabel = new JLabel(Messages.street);
		organizationPanel.add(streetLabel, new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(streetField, new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		
		JLabel cityLabel = new JLabel(Messages.city);
		organizationPanel.add(cityLabel, new GridBagConstraintsBuilder(0, 3).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(cityField, new GridBagConstraintsBuilder(1, 3).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		
		JLabel zipLabel = new JLabel(Messages.zip);
		organizationPanel.add(zipLabel, new GridBagConstraintsBuilder(0, 4).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(zipField, new GridBagConstraintsBuilder(1, 4).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		
		JLabel telephoneLabel = new JLabel(Messages.telephone);
		organizationPanel.add(telephoneLabel, new GridBagConstraintsBuilder(0, 5).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(telephoneField, new GridBagConstraintsBuilder(1, 5).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		
		JLabel faxLabel = new JLabel(Messages.fax);
		organizationPanel.add(faxLabel, new GridBagConstraintsBuilder(0, 6).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(faxField, new GridBagConstraintsBuilder(1, 6).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		
		JLabel mailLabel = new JLabel(Messages.email);
		organizationPanel.add(mailLabel, new GridBagConstraintsBuilder(0, 7).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(mailField, new GridBagConstraintsBuilder(1, 7).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		
		JLabel webLabel = new JLabel(Messages.web);
		organizationPanel.add(webLabel, new GridBagConstraintsBuilder(0, 8).withAnchor(GridBagConstraints.LINE_END).withInsets(30, 20, 0, 0));
		organizationPanel.add(webField, new GridBagConstraintsBuilder(1, 8).withAnchor(GridBagConstraints.LINE_START).withInsets(30, 15, 0, 0));
		organizationPanel.add(new JLabel(""), new GridBagConstraintsBuilder(0, 9).withWeight(1.0, 1.0));
		return organizationPanel;
	}
	
	/**
	 * Builds the PACS tab: a non-editable table over a new PacsServerTableModel, a form of seven
	 * columns (description, AE title, host, port, default, query/retrieve, C-GET) and a button
	 * row. The four buttons use this dialog as their listener, so their handling lives in
	 * actionPerformed.
	 */
	private JPanel createPacsServersPanel() {
		JPanel pacsServersPanel = new JPanel(new GridBagLayout());
		pacsServerModel = new PacsServerTableModel();
		pacsServerTable = new JXTable(pacsServerModel);
		pacsServerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pacsServerTable.setVisibleRowCount(4);	
		// Cells cannot be edited in place. Changes go through the form and the Update button.
		pacsServerTable.setEditable(false);
		pacsServerTable.setShowGrid(true);
		pacsServerTable.setHorizontalScrollEnabled(true);
		pacsServerTable.setFillsViewportHeight(true);
		pacsServerTable.getSelectionModel().addListSelectionListener(new PacsServerSelectionListener(this));
		
		// Preferred widths are taken by column position from the model's static width table.
		int i = 0;
		for (TableColumn column : pacsServerTable.getColumns())
			column.setPreferredWidth(PacsServerTableModel.getColumnWidth(i++));	
		
		JScrollPane scroll = new JScrollPane(pacsServerTable);
		
		pacsDescriptionField = new JTextField();
		pacsDescriptionField.setPreferredSize(new Dimension(120, 24));
		
		pacsAeTitleField = new JTextField();
		pacsAeTitleField.setPreferredSize(new Dimension(120, 24));
		
		pacsHostnameField = new JTextField();
		pacsHostnameField.setPreferredSize(new Dimension(120, 24));
				
		// Port default 104, the value clearPacsForm restores.
		pacsPortSpinner = new JSpinner(new SpinnerNumberModel(104, 1, 65536, 1));
		pacsPortSpinner.setPreferredSize(new Dimension(60, 24));
		
		pacsDefaultCheckBox = new JCheckBox();
		
		pacsQueryRetrieveCheckBox = new JCheckBox();
		
		pacsUseCgetCheckBox = new JCheckBox();
		
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
				
		pacsAddButton = new JButton(Messages.add);
		pacsAddButton.addActionListener(this);
		
		pacsUpdateButton = new JButton(Messages.update);
		pacsUpdateButton.addActionListener(this);

		pacsDeleteButton = new JButton(Messages.delete);
		pacsDeleteButton.addActionListener(this);
		
		pacsVerifyButton = new JButton(Messages.verify);
		pacsVerifyButton.addActionListener(this);
		
		buttonsPanel.add(pacsAddButton,
			new GridBagConstraintsBuilder(0, 0)
				.withAnchor(GridBagConstraints.FIRST_LINE_START)
				.withInsets(0, 0, 0, 0));


		buttonsPanel.add(pacsUpdateButton,
				new GridBagConstraintsBuilder(1, 0)
					.withAnchor(GridBagConstraints.FIRST_LINE_START)
					.withInsets(0, 5, 0, 0));
		
		buttonsPanel.add(pacsDeleteButton,
			new GridBagConstraintsBuilder(2, 0)
				.withAnchor(GridBagConstraints.FIRST_LINE_START)
				.withInsets(0, 5, 0, 0));
		
		buttonsPanel.add(pacsVerifyButton,
			new GridBagConstraintsBuilder(3, 0)
				.withAnchor(GridBagConstraints.FIRST_LINE_START)
				.withInsets(0, 5, 0, 0)
				.withWeight(1.0, 1.0));
		
		// The table spans all seven form columns. Labels sit in row 1, with their fields directly
		// beneath them in row 2.
		pacsServersPanel.add(scroll, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0).withInsets(10, 10, 0, 10).withGridWidth(7));
		pacsServersPanel.add(new JLabel(Messages.descr), new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 10, 0, 0));
		pacsServersPanel.add(pacsDescriptionField,  new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 10, 0, 0));
		pacsServersPanel.add(new JLabel(Messages.aetitle), new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(pacsAeTitleField,  new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(new JLabel(Messages.hostname), new GridBagConstraintsBuilder(2, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(pacsHostnameField,  new GridBagConstraintsBuilder(2, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(new JLabel(Messages.port_number), new GridBagConstraintsBuilder(3, 1).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(pacsPortSpinner,  new GridBagConstraintsBuilder(3, 2).withAnchor(GridBagConstraints.LINE_START).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(new JLabel(Messages.default_server),  new GridBagConstraintsBuilder(4, 1).withAnchor(GridBagConstraints.CENTER).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(pacsDefaultCheckBox,  new GridBagConstraintsBuilder(4, 2).withAnchor(GridBagConstraints.CENTER).withInsets(5, 5, 0, 0));
		pacsServersPanel.add(new JLabel(Messages.query_retrieve),  new GridBagConstraintsBuilder(5, 1).withAnchor(GridBagConstraints.CENTER).withInsets(5, 10, 0, 0));
		pacsServersPanel.add(pacsQueryRetrieveCheckBox,  new GridBagConstraintsBuilder(5, 2).withAnchor(GridBagConstraints.CENTER).withInsets(5, 10, 0, 0));
		pacsServersPanel.add(new JLabel(Messages.use_cget),  new GridBagConstraintsBuilder(6, 1).withAnchor(GridBagConstraints.CENTER).withInsets(5, 10, 0, 10));
		pacsServersPanel.add(pacsUseCgetCheckBox,  new GridBagConstraintsBuilder(6, 2).withAnchor(GridBagConstraints.CENTER).withInsets(5, 10, 0, 10));		
		// The button row takes the spare height, which keeps the table and form at the top.
		pacsServersPanel.add(buttonsPanel, new GridBagConstraintsBuilder(0, 6).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(10, 10, 10, 10).withGridWidth(7).withWeight(1.0, 1.0));
		return pacsServersPanel;
	}
	
	/**
	 * Resets the PACS form to the same defaults createPacsServersPanel sets: empty texts, port 104
	 * and all three boxes cleared. The add branch calls it only after a successful add.
	 */
	final void clearPacsForm() {
		pacsDescriptionField.setText("");
		pacsAeTitleField.setText("");
		pacsHostnameField.setText("");
		pacsPortSpinner.setValue(104);
		pacsDefaultCheckBox.setSelected(false);
		pacsQueryRetrieveCheckBox.setSelected(false);
		pacsUseCgetCheckBox.setSelected(false);
	}
	
	/**
	 * Copies a preset's name, window and level into the form. With null it clears the name and
	 * sets both spinners to 0. Each preset helper below calls it with null after changing the
	 * model.
	 */
	void fillPresetFields(WindowLevelPresetItem preset) {
		if (preset != null) {
			this.presetNameField.setText(preset.getName());
			this.presetWindowSpinner.setValue(preset.getWindow());
			this.presetLevelSpinner.setValue(preset.getLevel());
		} else {
			this.presetNameField.setText(null);
			this.presetWindowSpinner.setValue(0);
			this.presetLevelSpinner.setValue(0);
		}
	}

	/**
	 * Removes the selected preset. The selection index is in view order and is converted to model
	 * order first, because the table can be sorted. With no selection the -1 is passed to
	 * removePreset unchanged. The form is then cleared and the model written to config, in that
	 * order.
	 */
	protected final void removeWindowLevelPreset() {
		int viewIndex = this.windowLevelTable.getSelectionModel().getMinSelectionIndex();
		int modelIndex = viewIndex < 0 ? viewIndex : this.windowLevelTable.convertRowIndexToModel(viewIndex);
		this.windowLevelModel.removePreset(modelIndex);
		this.fillPresetFields(null);
		this.windowLevelModel.saveToConfig();
	}

	/**
	 * Reads name, window and level from the form and updates the preset at the selected row after
	 * the view-to-model conversion, passing -1 through when nothing is selected. Spinner values
	 * are Integer objects, so toString and parseInt give the same int back. For example a window
	 * of 400 reads as 400.
	 */
	protected final void updateWindowLevelPreset() {
		String name = this.presetNameField.getText();
		int window = Integer.parseInt(this.presetWindowSpinner.getValue().toString());
		int level = Integer.parseInt(this.presetLevelSpinner.getValue().toString());

		int viewIndex = this.windowLevelTable.getSelectionModel().getMinSelectionIndex();
		int modelIndex = viewIndex < 0 ? viewIndex : this.windowLevelTable.convertRowIndexToModel(viewIndex);
		this.windowLevelModel.updatePreset(modelIndex, name, window, level);
		this.fillPresetFields(null);
		this.windowLevelModel.saveToConfig();
	}

	/**
	 * Appends a preset built from the form, clears the form and saves. No selection is needed.
	 */
	protected final void addWindowLevelPreset() {
		String name = this.presetNameField.getText();
		int window = Integer.parseInt(this.presetWindowSpinner.getValue().toString());
		int level = Integer.parseInt(this.presetLevelSpinner.getValue().toString());

		this.windowLevelModel.addPreset(name, window, level);
		this.fillPresetFields(null);
		this.windowLevelModel.saveToConfig();
	}
	
	/**
	 * Sets each column's preferred width from the model's static width table, by column position.
	 */
	private void resizeWindowLevelColumns() {
		int i = 0;
		for (TableColumn column : this.windowLevelTable.getColumns())
			column.setPreferredWidth(WindowLevelPresetTableModel.getColumnWidth(i++));
	}
	
	private void resizeContextMenuColumns() {
		int i = 0;
		for (TableColumn column : this.contextMenuTable.getColumns())
			column.setPreferredWidth(ContextMenuTableModel.getColumnWidth(i++));
	}
	
	/**
	 * Sizes and wires the printer form controls declared as fields, scales the sizes to the font
	 * scale, and arranges the tab. The printer table goes on top, then the connection row, then a
	 * left column with the layout and task boxes beside a right settings grid, and last the
	 * buttons. The four buttons and the display format combo use this dialog as their action
	 * listener.
	 */
	private JPanel createPrintersPanel() {
		printerModel = new DicomPrinterTableModel();
		printerTable = new JXTable(printerModel);
		JScrollPane scrollPane = new JScrollPane(printerTable);
		
		printerDescriptionField.setPreferredSize(new Dimension(100, 23));
		printerAeTitleField.setPreferredSize(new Dimension(100, 23));
		printerHostNameField.setPreferredSize(new Dimension(100, 23));
		printerPortSpinner.setPreferredSize(new Dimension(60, 23));
		
		Dimension smallButton = new Dimension(130, 23);		
		Dimension normalButton = new Dimension(120, 25);
		Dimension bigButton = new Dimension(170, 25);
		
		// Sizes step up with DicomViewer.getFontScale(): above 1.6 the largest set, above 1.3 the
		// next, above 1.2 a wider normal button with taller rows. At 1.2 or less the defaults
		// above are kept. For example a scale of 1.5 falls into the second branch: 200x23 combos,
		// 180x40 buttons and a 260x40 test button.
		float fontSize = DicomViewer.getFontScale();
		
		if (fontSize>1.6f) {
			smallButton = new Dimension(220, 23);		
			normalButton = new Dimension(200, 40);
			bigButton = new Dimension(300, 40);
		} else if (fontSize>1.3f) {
			smallButton = new Dimension(200, 23);		
			normalButton = new Dimension(180, 40);
			bigButton = new Dimension(260, 40);
		} else if (fontSize>1.2f) {
			smallButton = new Dimension(130, 23);		
			normalButton = new Dimension(130, 30);
			bigButton = new Dimension(200, 30);			
		}

		imageDisplayFormatCombo.setPreferredSize(smallButton);
		// Editable so that formats not in the list can be typed. validatePrinterForm checks the
		// final text.
		imageDisplayFormatCombo.setEditable(true);
		imageDisplayFormatCombo.addActionListener(this);
		this.printPriorityCombo.setPreferredSize(smallButton);
		this.mediumTypeCombo.setPreferredSize(smallButton);
		this.numberOfCopiesSpinner.setPreferredSize(new Dimension(60, 23));
		this.filmSizeCombo.setPreferredSize(smallButton);
		this.smoothingCombo.setPreferredSize(smallButton);
		this.filmDestinationCombo.setPreferredSize(smallButton);
		this.borderDensityCombo.setPreferredSize(smallButton);
		this.emptyImageDensityCombo.setPreferredSize(smallButton);
		this.emptyImageDensityCombo.setEditable(true);
		this.filmOrientationCombo.setPreferredSize(smallButton);
		this.magnificationCombo.setPreferredSize(smallButton);
		this.trimCombo.setPreferredSize(smallButton);
		minDensitySpinner.setPreferredSize(new Dimension(60, 23));
		maxDensitySpinner.setPreferredSize(new Dimension(60, 23));		
		resolutionCombo.setPreferredSize(smallButton);
		// The resolution list starts on the default resolution, which the delete branch also
		// restores.
		resolutionCombo.setSelectedItem(DicomPrintersConfig.getDefaultResolution());
		resolutionCombo.setRenderer(new ResolutionCellRenderer(resolutionCombo));		
		configInfoField.setPreferredSize(new Dimension(130, 23));		
		addPrinterButton.setPreferredSize(normalButton);
		addPrinterButton.addActionListener(this);
		updatePrinterButton.setPreferredSize(normalButton);
		updatePrinterButton.addActionListener(this);
		deletePrinterButton.setPreferredSize(normalButton);
		deletePrinterButton.addActionListener(this);
		testConnectionButton.setPreferredSize(bigButton);
		testConnectionButton.addActionListener(this);
		
		JPanel printerPresetPanel = new JPanel(new GridBagLayout());
		JPanel scrollPanel = new JPanel(new GridBagLayout());
		
		printerTable.setShowGrid(true);
		printerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		printerTable.setFillsViewportHeight(true);
		printerTable.setVisibleRowCount(3);
		// Auto-resize is off, so columns keep their preferred widths. The horizontal scroll bar
		// appears when their total exceeds the 450-pixel viewport.
		printerTable.setAutoResizeMode(JXTable.AUTO_RESIZE_OFF);
		// Shows the SwingX column control in the table corner, which lets the user hide or show
		// printer columns.
		printerTable.setColumnControlVisible(true);
		printerTable.getSelectionModel().addListSelectionListener(new PrinterSelectionListener(this));
		// Runs after the model was passed to the table constructor, so the columns already exist
		// when their widths are set.
		resizePrinterColumns();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(new Dimension(450, 100));
		
		scrollPanel.add(scrollPane,
			new GridBagConstraintsBuilder(0, 0).withGridWidth(2).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0).withInsets(10, 0, 0, 0));
	
		JPanel presetPanel = new JPanel(new GridBagLayout());
		TitledBorder presetBorder = BorderFactory.createTitledBorder(Messages.preset_printer);
		presetPanel.setBorder(presetBorder);		
		presetPanel.add(new JLabel(Messages.descr), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 10));
		presetPanel.add(printerDescriptionField,  new GridBagConstraintsBuilder(0, 1).withInsets(0, 15, 5, 13));
		presetPanel.add(new JLabel(Messages.aetitle), new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.FIRST_LINE_START));
		presetPanel.add(printerAeTitleField,  new GridBagConstraintsBuilder(1, 1).withInsets(0, 0, 5, 13));
		presetPanel.add(new JLabel(Messages.hostname), new GridBagConstraintsBuilder(2, 0).withAnchor(GridBagConstraints.FIRST_LINE_START));
		presetPanel.add(printerHostNameField,  new GridBagConstraintsBuilder(2, 1).withInsets(0, 0, 5, 13));
		presetPanel.add(new JLabel(Messages.port_number), new GridBagConstraintsBuilder(3, 0).withAnchor(GridBagConstraints.FIRST_LINE_START));
		presetPanel.add(printerPortSpinner,  new GridBagConstraintsBuilder(3, 1).withInsets(0, 0, 5, 13));
		presetPanel.add(printerDefaultCheckBox,  new GridBagConstraintsBuilder(4, 1).withInsets(0, 0, 5, 10));
	
		JPanel layoutPanel = new JPanel(new GridBagLayout());
		TitledBorder layoutBorder = BorderFactory.createTitledBorder(Messages.layout);
		layoutPanel.setBorder(layoutBorder);
		layoutPanel.add(new JLabel(Messages.format), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 10));
		layoutPanel.add(imageDisplayFormatCombo,  new GridBagConstraintsBuilder(0, 1).withInsets(0, 15, 5, 15));
		
		JPanel taskPanel = new JPanel(new GridBagLayout());
		TitledBorder taskBorder = BorderFactory.createTitledBorder(Messages.task);
		taskPanel.setBorder(taskBorder);		
		taskPanel.add(new JLabel(Messages.priority), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 10));
		taskPanel.add(printPriorityCombo,  new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(1, 15, 5, 15));
		taskPanel.add(new JLabel(Messages.medium), new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(1, 15, 0, 10));
		taskPanel.add(mediumTypeCombo,  new GridBagConstraintsBuilder(0, 3).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(1, 15, 5, 15));
		taskPanel.add(new JLabel(Messages.number_of_copies), new GridBagConstraintsBuilder(0, 4).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(1, 15, 0, 10));
		taskPanel.add(numberOfCopiesSpinner,  new GridBagConstraintsBuilder(0, 5).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 10));
		
		JPanel generalSettingsPanel = new JPanel(new GridBagLayout());
		generalSettingsPanel.add(layoutPanel, new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 10, 0, 15));
		generalSettingsPanel.add(taskPanel, new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 10, 0, 15));
		
		JPanel settingsPanel = new JPanel(new GridBagLayout());
		TitledBorder settingsBorder = BorderFactory.createTitledBorder(Messages.settings);
		settingsPanel.setBorder(settingsBorder);
		
		settingsPanel.add(new JLabel(Messages.movie_size), new GridBagConstraintsBuilder(0, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 0, 10));
		settingsPanel.add(filmSizeCombo,  new GridBagConstraintsBuilder(0, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 5, 10));
		settingsPanel.add(new JLabel(Messages.orientation), new GridBagConstraintsBuilder(1, 0).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 15));
		settingsPanel.add(filmOrientationCombo,  new GridBagConstraintsBuilder(1, 1).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 15));
		settingsPanel.add(new JLabel(Messages.smoothing), new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 0, 10));
		settingsPanel.add(smoothingCombo,  new GridBagConstraintsBuilder(0, 3).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 5, 10));
		settingsPanel.add(new JLabel(Messages.trim), new GridBagConstraintsBuilder(1, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 15));
		settingsPanel.add(trimCombo,  new GridBagConstraintsBuilder(1, 3).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 15));
		settingsPanel.add(new JLabel(Messages.destination), new GridBagConstraintsBuilder(0, 4).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 0, 10));
		settingsPanel.add(filmDestinationCombo,  new GridBagConstraintsBuilder(0, 5).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 5, 10));
		settingsPanel.add(new JLabel(Messages.magnification), new GridBagConstraintsBuilder(1, 4).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 15));
		settingsPanel.add(magnificationCombo,  new GridBagConstraintsBuilder(1, 5).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 15));
		settingsPanel.add(new JLabel(Messages.resolution), new GridBagConstraintsBuilder(0, 6).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 0, 10));
		settingsPanel.add(resolutionCombo,  new GridBagConstraintsBuilder(0, 7).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 5, 10));
		settingsPanel.add(new JLabel(Messages.config_info), new GridBagConstraintsBuilder(1, 6).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 15));
		settingsPanel.add(configInfoField,  new GridBagConstraintsBuilder(1, 7).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 15));
		settingsPanel.add(new JLabel(Messages.border), new GridBagConstraintsBuilder(0, 8).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 0, 10));
		settingsPanel.add(borderDensityCombo,  new GridBagConstraintsBuilder(0, 9).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 5, 10));
		settingsPanel.add(new JLabel(Messages.empty_image_density), new GridBagConstraintsBuilder(1, 8).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 15));
		settingsPanel.add(emptyImageDensityCombo,  new GridBagConstraintsBuilder(1, 9).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 15));
		settingsPanel.add(new JLabel(Messages.min_density), new GridBagConstraintsBuilder(0, 10).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 0, 10));
		settingsPanel.add(minDensitySpinner,  new GridBagConstraintsBuilder(0, 11).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 20, 5, 10));
		settingsPanel.add(new JLabel(Messages.max_density), new GridBagConstraintsBuilder(1, 10).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 0, 15));
		settingsPanel.add(maxDensitySpinner,  new GridBagConstraintsBuilder(1, 11).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 15, 5, 15));
			
		JPanel buttonsPanel = new JPanel(new GridBagLayout());
		buttonsPanel.add(addPrinterButton,
			new GridBagConstraintsBuilder(0, 0)
				.withInsets(0, 0, 0, 5));
		
		buttonsPanel.add(updatePrinterButton,
			new GridBagConstraintsBuilder(1, 0)
				.withInsets(0, 5, 0, 5));

		buttonsPanel.add(deletePrinterButton,
			new GridBagConstraintsBuilder(2, 0)
				.withInsets(0, 5, 0, 5));

		buttonsPanel.add(testConnectionButton,
			new GridBagConstraintsBuilder(3, 0)
				.withInsets(0, 5, 0, 5));
				
		// The printer table and the connection row span both columns. The layout/task column and
		// the settings grid share row 2, and the buttons span row 3.
		printerPresetPanel.add(scrollPanel,
			new GridBagConstraintsBuilder(0, 0).withGridWidth(2).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 0.0).withInsets(0, 10, 0, 10));
		
		printerPresetPanel.add(presetPanel,
			new GridBagConstraintsBuilder(0, 1).withGridWidth(2).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 1.0).withInsets(10, 10, 0, 10));
		
		printerPresetPanel.add(generalSettingsPanel,
			new GridBagConstraintsBuilder(0, 2).withAnchor(GridBagConstraints.FIRST_LINE_START).withInsets(0, 0, 0, 0));
		
		printerPresetPanel.add(settingsPanel,
			new GridBagConstraintsBuilder(1, 2).withFill(GridBagConstraints.HORIZONTAL).withInsets(0, 0, 0, 10));
		
		printerPresetPanel.add(buttonsPanel,
			new GridBagConstraintsBuilder(0, 3).withGridWidth(2).withFill(GridBagConstraints.HORIZONTAL).withWeight(1.0, 1.0).withInsets(10, 10, 10, 10));
		
		return printerPresetPanel;
	}
	
	/**
	 * Unlike the two resizers above, this one asks the printer model instance for each width by
	 * position.
	 */
	private void resizePrinterColumns() {
		int i = 0;
		for (TableColumn column : printerTable.getColumns()) {
			column.setPreferredWidth(printerModel.getColumnWidth(i++));
		}
	}
	
	/**
	 * Records the printer row that the update, delete and test-connection branches act on. -1
	 * means none.
	 */
	public final void selectPrinter(int index) {
		this.selectedPrinterIndex = index;
	}
	
	/**
	 * Dispatches on the event source using equals. The four printer buttons are checked first,
	 * then the four PACS buttons. A source that matches no branch causes no action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src.equals(addPrinterButton)) {
			try {
				final DicomPrinter printer = new DicomPrinter();
				// validatePrinterForm shows its own error dialog, so a false result just ends this
				// branch.
				if (validatePrinterForm()) {
					printer.setAeTitle(printerAeTitleField.getText());
					printer.setHostName(printerHostNameField.getText());
					printer.setDescription(printerDescriptionField.getText());
					printer.setPort(printerPortSpinner.getValue().toString());
					printer.setDefault(printerDefaultCheckBox.isSelected());
					// Each combo must have a selected item. A null would throw here, and the catch
					// below would log it.
					printer.setImageDisplayFormat(imageDisplayFormatCombo.getSelectedItem().toString());
					printer.setPrintPriority(printPriorityCombo.getSelectedItem().toString());
					printer.setMediumType(mediumTypeCombo.getSelectedItem().toString());
					printer.setNumberOfCopies(numberOfCopiesSpinner.getValue().toString());
					printer.setFilmSizeID(filmSizeCombo.getSelectedItem().toString());
					printer.setSmoothingType(smoothingCombo.getSelectedItem().toString());
					printer.setFilmDestination(filmDestinationCombo.getSelectedItem().toString());
					printer.setBorderDensity(borderDensityCombo.getSelectedItem().toString());
					printer.setEmptyImageDensity(emptyImageDensityCombo.getSelectedItem().toString());
					printer.setFilmOrientation(filmOrientationCombo.getSelectedItem().toString());
					printer.setMagnificationType(magnificationCombo.getSelectedItem().toString());
					printer.setTrim(trimCombo.getSelectedItem().toString());
					printer.setMinDensity(minDensitySpinner.getValue().toString());
					printer.setMaxDensity(maxDensitySpinner.getValue().toString());
					printer.setResolution(resolutionCombo.getSelectedItem().toString());
					printer.setConfigInfo(configInfoField.getText());
					
					// The first printer added to an empty list becomes the default, whatever the
					// check box says.
					if (printerModel.getPrinters().isEmpty())
						printer.setDefault(true);
					
					// containsPrinter decides what counts as a duplicate. On a match only a
					// warning is shown and nothing is added.
					boolean printerExists = this.printerModel.containsPrinter(printer);
					
					if (printerExists) {
						JOptionPane.showMessageDialog(this.getParent(), Messages.dicom_printer_exists, Messages.warning, JOptionPane.WARNING_MESSAGE);					
					}
					
					if (!printerExists) {
						this.printerModel.addPrinter(printer);
					}
				}
			} catch (Exception exception) {
				log.error("Error while adding printer", exception);
			}
		} else if (src.equals(updatePrinterButton)) {
			// Uses the row recorded by selectPrinter, not the table's current selection.
			int row = this.selectedPrinterIndex;
			if (row == -1) {
				JOptionPane.showMessageDialog(this.getParent(), Messages.row_not_selected_for_edit, Messages.information, JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				try {
					final int index = row;	
					final DicomPrinter printer = new DicomPrinter();
					if (validatePrinterForm()) {
						printer.setAeTitle(printerAeTitleField.getText());
						printer.setHostName(printerHostNameField.getText());
						printer.setDescription(printerDescriptionField.getText());
						printer.setPort(printerPortSpinner.getValue().toString());
						printer.setDefault(printerDefaultCheckBox.isSelected());
						printer.setImageDisplayFormat(imageDisplayFormatCombo.getSelectedItem().toString());
						printer.setPrintPriority(printPriorityCombo.getSelectedItem().toString());
						printer.setMediumType(mediumTypeCombo.getSelectedItem().toString());
						printer.setNumberOfCopies(numberOfCopiesSpinner.getValue().toString());
						printer.setFilmSizeID(filmSizeCombo.getSelectedItem().toString());
						printer.setSmoothingType(smoothingCombo.getSelectedItem().toString());
						printer.setFilmDestination(filmDestinationCombo.getSelectedItem().toString());
						printer.setBorderDensity(borderDensityCombo.getSelectedItem().toString());
						printer.setEmptyImageDensity(emptyImageDensityCombo.getSelectedItem().toString());
						printer.setFilmOrientation(filmOrientationCombo.getSelectedItem().toString());
						printer.setMagnificationType(magnificationCombo.getSelectedItem().toString());
						printer.setTrim(trimCombo.getSelectedItem().toString());
						printer.setMinDensity(minDensitySpinner.getValue().toString());
						printer.setMaxDensity(maxDensitySpinner.getValue().toString());
						printer.setResolution(resolutionCombo.getSelectedItem().toString());
						printer.setConfigInfo(configInfoField.getText());
						
						// The replacement happens only when containsPrinter finds no equal entry.
						// Otherwise the branch ends without a message.
						boolean printerExists = this.printerModel.containsPrinter(printer);
						
						if (!printerExists) {
							this.printerModel.replacePrinter(printer, index);
						}
					}
				} catch (Exception exception) {
					log.error("Error while updating printer", exception);
				}
			}
		} else if (src.equals(deletePrinterButton)) {
			int row = this.selectedPrinterIndex;
			if (row == -1) {
				JOptionPane.showMessageDialog(this.getParent(), Messages.row_not_selected_for_delete, Messages.information, JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				try {
					final int index = row;
					// Deletion needs confirmation. Any answer other than Yes, including closing
					// the box, leaves the list unchanged.
					int option = JOptionPane.showConfirmDialog(this, Messages.confirm_delete_printer,
							Messages.confirm_delete_printer_title, JOptionPane.YES_NO_OPTION);
					if (option == JOptionPane.YES_OPTION) {
						this.printerModel.removePrinter(index);
						// After removal the form is reset to the defaults the fields were created
						// with: port 104, one copy, densities 20 and 300, the first item of each
						// list and the default resolution.
						printerDescriptionField.setText("");
						printerAeTitleField.setText("");
						printerHostNameField.setText("");
						printerPortSpinner.setValue(104);
						printerDefaultCheckBox.setSelected(false);
						imageDisplayFormatCombo.setSelectedIndex(0);
						printPriorityCombo.setSelectedIndex(0);
						mediumTypeCombo.setSelectedIndex(0);
						numberOfCopiesSpinner.setValue(1);
						filmSizeCombo.setSelectedIndex(0);
						smoothingCombo.setSelectedIndex(0);
						filmDestinationCombo.setSelectedIndex(0);
						borderDensityCombo.setSelectedIndex(0);
						emptyImageDensityCombo.setSelectedIndex(0);
						filmOrientationCombo.setSelectedIndex(0);
						magnificationCombo.setSelectedIndex(0);
						trimCombo.setSelectedIndex(0);
						minDensitySpinner.setValue(20);
						maxDensitySpinner.setValue(300);
						resolutionCombo.setSelectedItem(DicomPrintersConfig.getDefaultResolution());
					}
				} catch (Exception exception) {
					log.error("Error while deleting printer", exception);
				}
			}
		} else if (src.equals(testConnectionButton)) {
			int row = this.selectedPrinterIndex;
			if (row == -1) {
				JOptionPane.showMessageDialog(this.getParent(), Messages.dicom_printer_not_selected, Messages.information, JOptionPane.INFORMATION_MESSAGE);
			}
			else {
				// Tests the stored printer at the recorded row, not the values in the form. For
				// example, a host name that was typed but not yet saved with Update is not the one
				// tried.
				final DicomPrinter printer = this.printerModel.getPrinter(row);
				try {
					DicomPrinterConnection connection = new DicomPrinterConnection();
					connection.connect(printer.getPort(), printer.getHostName(), printer.getAeTitle());
				} catch (Exception exception) {
					// Connection failures are logged only.
					log.error("Error while connecting to printer", exception);
				}
			}
		} else if (src.equals(null)) {
			setVisible(false);
		} else if (!src.equals(null)) {
			if (src.equals(pacsAddButton)) {
				try {
					PacsServer pacsServer = new PacsServer();
					// The texts are trimmed, so a field holding only spaces becomes empty and
					// fails validatePacsServer.
					pacsServer.setDescription(pacsDescriptionField.getText().trim());
					pacsServer.setAeTitle(pacsAeTitleField.getText().trim());
					pacsServer.setHostname(pacsHostnameField.getText().trim());
					// The spinner holds an Integer, so toString followed by parseInt yields the
					// port, for example 104.
					pacsServer.setPort(Integer.parseInt(pacsPortSpinner.getValue().toString()));
					pacsServer.setDefault(pacsDefaultCheckBox.isSelected());
					pacsServer.setQueryRetrieve(pacsQueryRetrieveCheckBox.isSelected());
					pacsServer.setUseCget(pacsUseCgetCheckBox.isSelected());
					
					if (validatePacsServer(pacsServer)) {
						boolean serverExists = this.pacsServerModel.containsServer(pacsServer);
						if (!serverExists) {
							this.pacsServerModel.addServer(pacsServer);
							// The form is cleared only after a successful add. When the server
							// already exists, the typed values stay in the form for editing.
							clearPacsForm();
						}									
						else {
							JOptionPane.showMessageDialog(this, Messages.pacs_server_exists, Messages.information, JOptionPane.INFORMATION_MESSAGE);
						}
					}
				} catch (Exception exception) {
					// Any exception in the add branch shows the generic save error dialog.
					JOptionPane.showMessageDialog(this, Messages.error_saving_config, Messages.error, JOptionPane.ERROR_MESSAGE);
				}				
			} else if (src.equals(pacsUpdateButton)) {
				try {
					// The selected row is in view order. It is converted to the model row through
					// the row sorter before the server is read or updated.
					int viewRow = this.pacsServerTable.getSelectedRow();
					if (viewRow < 0) {
						JOptionPane.showMessageDialog(this, Messages.row_not_selected_for_edit, Messages.information, JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					int modelRow = this.pacsServerTable.getRowSorter().convertRowIndexToModel(viewRow);
					PacsServer pacsServer = this.pacsServerModel.getServer(modelRow);
					if (pacsServer != null) {
						PacsServer newPacsServer = new PacsServer();
						newPacsServer.setDescription(pacsDescriptionField.getText().trim());
						newPacsServer.setAeTitle(pacsAeTitleField.getText().trim());
						newPacsServer.setHostname(pacsHostnameField.getText().trim());
						newPacsServer.setPort(Integer.parseInt(pacsPortSpinner.getValue().toString()));
						newPacsServer.setDefault(pacsDefaultCheckBox.isSelected());
						newPacsServer.setQueryRetrieve(pacsQueryRetrieveCheckBox.isSelected());
						newPacsServer.setUseCget(pacsUseCgetCheckBox.isSelected());
						
						if (validatePacsServer(newPacsServer)) {
							// The duplicate check runs only when the AE title changed. Example:
							// editing the host of an entry while keeping its AE title skips
							// containsServer and updates directly. Changing the AE title to one
							// for which containsServer reports a match shows the exists message
							// instead.
							if (!pacsServer.getAeTitle().equals(newPacsServer.getAeTitle()) && this.pacsServerModel.containsServer(newPacsServer)) {
								JOptionPane.showMessageDialog(this, Messages.pacs_server_exists, Messages.information, JOptionPane.INFORMATION_MESSAGE);																		
							} else {
								this.pacsServerModel.updateServer(modelRow, newPacsServer);
							}
						}
					}					
				} catch (Exception exception) {
					JOptionPane.showMessageDialog(this, Messages.error_saving_config, Messages.error, JOptionPane.ERROR_MESSAGE);
				}				
			} else if (src.equals(pacsDeleteButton)) {
				try {
					int viewRow = this.pacsServerTable.getSelectedRow();
					if (viewRow < 0) {
						JOptionPane.showMessageDialog(this, Messages.row_not_selected_for_delete, Messages.information, JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					// Confirmation comes before the view-to-model conversion. A No leaves the
					// model untouched.
					int selectedOption = JOptionPane.showConfirmDialog(this,
							Messages.delete_pacs_server_question, Messages.confirmation, JOptionPane.YES_NO_OPTION);
					
					if (selectedOption == JOptionPane.YES_OPTION) {
						int modelRow = this.pacsServerTable.getRowSorter().convertRowIndexToModel(viewRow);
						this.pacsServerModel.removeServer(modelRow);
					}					
				} catch (Exception exception) {
					JOptionPane.showMessageDialog(this, Messages.error_saving_config, Messages.error, JOptionPane.ERROR_MESSAGE);
				}				
			} else if (src.equals(pacsVerifyButton)) {
				try {
					int viewRow = this.pacsServerTable.getSelectedRow();
					// With no row selected, the Verify button does nothing and shows no message.
					if (viewRow >= 0) {						
						int modelRow = this.pacsServerTable.getRowSorter().convertRowIndexToModel(viewRow);						
						// The calling AE title is this viewer's own, from the viewer config. The
						// called AE title, host and port come from the selected entry, not from
						// the form.
						String calledAeTitle = DicomViewer.getViewerConfig().getConfig().getAeTitle();
						PacsServer calledServer = this.pacsServerModel.getServer(modelRow);
						// Verified is reported only when ping returns without throwing. Any
						// exception goes to the catch below, with its message bound into the error
						// text.
						QueryRetrieveService.ping(calledAeTitle, calledServer.getAeTitle(), calledServer.getHostname(), calledServer.getPort());									
						JOptionPane.showMessageDialog(this, Messages.pacs_server_verified, Messages.information, JOptionPane.INFORMATION_MESSAGE);
					}					
				} catch (Exception exception) {
					JOptionPane.showMessageDialog(this, Messages.bind(Messages.pacs_server_not_verified, exception.getMessage()), Messages.error, JOptionPane.ERROR_MESSAGE);
				}				
			}
		}
	}

	/**
	 * Checks description, AE title and hostname in that order and stops at the first empty one. It
	 * shows a warning naming that field and moves focus to it. Port and flags are not checked. The
	 * caller has already trimmed the values, so whitespace-only entries count as empty.
	 */
	private boolean validatePacsServer(PacsServer pacsServer) {
		boolean result = true;
		JComponent focusField = null;
		String name = null;	
		if (pacsServer.getDescription().isEmpty()) {
			result = false;
			focusField = pacsDescriptionField;
			name = Messages.descr;
		} else if(pacsServer.getAeTitle().isEmpty()) {
			result = false;
			focusField = pacsAeTitleField;
			name = Messages.aetitle;
		} else if (pacsServer.getHostname().isEmpty()) {
			result = false;
			focusField = pacsHostnameField;
			name = Messages.hostname;
		}		
		// focusField is non-null here, because each branch that clears result also assigns it.
		if (!result) {
			JOptionPane.showMessageDialog(this, Messages.bind(Messages.warning_fill_field, name), Messages.warning, JOptionPane.WARNING_MESSAGE);		
			focusField.requestFocus();
		}
		return result;
	}

	/**
	 * Checks the printer form in order: description, AE title, host name, then the display format.
	 * The first failure shows one error dialog and returns false. Fields are not trimmed here, so
	 * a single space passes the emptiness test.
	 */
	private boolean validatePrinterForm() {
		boolean result = true;
		if (printerDescriptionField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this.getParent(), String.format(Messages.settings_validation_error, Messages.descr), Messages.error, JOptionPane.ERROR_MESSAGE);
			result = false;
		} else if (printerAeTitleField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this.getParent(), String.format(Messages.settings_validation_error, Messages.aetitle), Messages.error, JOptionPane.ERROR_MESSAGE);
			result = false;
		} else if (printerHostNameField.getText().isEmpty()) {
			JOptionPane.showMessageDialog(this.getParent(), String.format(Messages.settings_validation_error, Messages.hostname), Messages.error, JOptionPane.ERROR_MESSAGE);
			result = false;			
		} else {
			// The format must match one of six shapes, with a backslash between the keyword and
			// its numbers. STANDARD\2,3 passes and STANDARD\2 fails. ROW\2,3,1 and COL\4 pass.
			// SLIDE and SUPERSLIDE must be the whole text. CUSTOM\7 passes. Matching is
			// case-sensitive.
			String formatString = imageDisplayFormatCombo.getSelectedItem().toString();
			boolean matches = false;
			// In each literal, the run of six backslashes becomes an escaped backslash followed by
			// \d in the regex: one literal backslash, then digits.
			if (Pattern.matches("^STANDARD\\\\\\d+,\\d+$", formatString)) // STANDARD\C,R
				matches = true;
			if (Pattern.matches("^ROW\\\\\\d+(,\\d+)*$", formatString)) // ROW\R+
				matches = true;
			if (Pattern.matches("^COL\\\\\\d+(,\\d+)*$", formatString)) // COL\C+
				matches = true;
			if (Pattern.matches("^SLIDE$", formatString)) // SLIDE
				matches = true;
			if (Pattern.matches("^SUPERSLIDE$", formatString)) // SUPERSLIDE
				matches = true;
			if (Pattern.matches("^CUSTOM\\\\\\d+$", formatString)) // CUSTOM\i
				matches = true;
			if (!matches) {
				JOptionPane.showMessageDialog(this.getParent(), Messages.print_format_invalid, Messages.error, JOptionPane.ERROR_MESSAGE);
				result = false;
			}
		}
		return result;
	}
	
	/**
	 * Copies the printer at index into every form control. An index outside 0..size-1 is ignored.
	 * For the non-editable combos, a stored value not in the list leaves the previous selection
	 * showing. The two editable combos, display format and empty image density, show any stored
	 * text.
	 */
	public final void loadPrinterIntoForm(int index) {
		if ((index >= 0) && (index < this.printerModel.getPrinters().size())) {
			DicomPrinter printer = this.printerModel.getPrinter(index);
			this.printerDescriptionField.setText(printer.getDescription());
			this.printerAeTitleField.setText(printer.getAeTitle());
			this.printerHostNameField.setText(printer.getHostName());
			// Port, copies and both densities are stored as strings. parseInt throws
			// NumberFormatException out of this method for non-numeric text.
			this.printerPortSpinner.setValue(Integer.parseInt(printer.getPort()));
			this.printerDefaultCheckBox.setSelected(printer.isDefault());
			this.imageDisplayFormatCombo.setSelectedItem(printer.getImageDisplayFormat());
			this.printPriorityCombo.setSelectedItem(printer.getPrintPriority());
			this.mediumTypeCombo.setSelectedItem(printer.getMediumType());
			this.numberOfCopiesSpinner.setValue(Integer.parseInt(printer.getNumberOfCopies()));
			this.filmSizeCombo.setSelectedItem(printer.getFilmSizeID());
			this.smoothingCombo.setSelectedItem(printer.getSmoothingType());
			this.filmDestinationCombo.setSelectedItem(printer.getFilmDestination());
			this.borderDensityCombo.setSelectedItem(printer.getBorderDensity());
			this.emptyImageDensityCombo.setSelectedItem(printer.getEmptyImageDensity());
			this.filmOrientationCombo.setSelectedItem(printer.getFilmOrientation());
			this.magnificationCombo.setSelectedItem(printer.getMagnificationType());
			this.trimCombo.setSelectedItem(printer.getTrim());
			this.minDensitySpinner.setValue(Integer.parseInt(printer.getMinDensity()));
			this.maxDensitySpinner.setValue(Integer.parseInt(printer.getMaxDensity()));
			this.resolutionCombo.setSelectedItem(printer.getResolution());
			this.configInfoField.setText(printer.getConfigInfo());
		}
	}
	
	/**
	 * Refills the recorder combo from a device array and selects the drive and speeds stored in
	 * the recorder config. A null array leaves everything unchanged. Only devices whose
	 * capabilities report burning support are listed, and the stored recorder name is compared
	 * with device.describe(). Nothing here catches a failure from getCapabilities.
	 */
	void showRecorders(ScsiDevice[] devices) {
		if (devices != null) {
			recorderCombo.removeAllItems();
			RecorderConfig recorderConfig = recorderConfigStore.getConfig();
			String recorderName = recorderConfig.getRecorderName();
			String cdWriteSpeed = recorderConfig.getCdWriteSpeed();
			String dvdWriteSpeed = recorderConfig.getDvdWriteSpeed();
			ScsiDevice selectedDevice = null;
			for (ScsiDevice device : devices) {
				Capabilities driveInfo = DiscRecorder.getInstance().getCapabilities(device);
				if (driveInfo.supportsBurning()) {
					recorderCombo.addItem(device);
					if (device.describe().equals(recorderName)) {
						selectedDevice = device;
					}
				}
			}
			// When the stored name matches none of the listed drives, the first one in the combo
			// is chosen. With no burning drive, the combo stays empty and no speed is selected.
			if (selectedDevice == null && recorderCombo.getItemCount() > 0) {
				selectedDevice = (ScsiDevice) recorderCombo.getItemAt(0);
			}
			if (selectedDevice != null) {
				recorderCombo.setSelectedItem(selectedDevice);
				Capabilities driveInfo = DiscRecorder.getInstance().getCapabilities(selectedDevice);
				// A stored CD speed of "0" selects Speed.ofCdSpeed of the drive's maximum write
				// speed. Any other value selects the write speed whose toString equals it. With no
				// equal entry in the combo, setSelectedItem leaves the selection unchanged.
				if (!"0".equals(cdWriteSpeed)) {
					for (Speed speed : driveInfo.getWriteSpeeds()) {
						if (speed.toString().equals(cdWriteSpeed)) {
							cdWriteSpeedCombo.setSelectedItem(speed);
							break;
						}
					}
				} else {
					cdWriteSpeedCombo.setSelectedItem(Speed.ofCdSpeed(driveInfo.getMaxWriteSpeed()));
				}
				// The DVD combo follows the same rule using the read speeds: "0" selects the speed
				// built from getMaxReadSpeed, and any other value selects the read speed with
				// matching text. The returns only end the method, since nothing follows this
				// block.
				if ("0".equals(dvdWriteSpeed)) {
					dvdWriteSpeedCombo.setSelectedItem(Speed.ofCdSpeed(driveInfo.getMaxReadSpeed()));
					return;
				}
				for (Speed speed : driveInfo.getReadSpeeds()) {
					if (speed.toString().equals(dvdWriteSpeed)) {
						dvdWriteSpeedCombo.setSelectedItem(speed);
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Stores both slider values in the archive config, saves it, then applies them to the running
	 * DiskSpaceMonitor. Both sliders exist only when the disk management tab was built.
	 */
	void saveWaterMarks() {
		archiveConfigStore.getConfig().setHighWaterMark(highWaterSlider.getValue());
		archiveConfigStore.getConfig().setLowWaterMark(lowWaterSlider.getValue());
		saveArchiveConfig();
		DiskSpaceMonitor.getInstance().setHighWaterMark(highWaterSlider.getValue());
		DiskSpaceMonitor.getInstance().setLowWaterMark(lowWaterSlider.getValue());
	}
	
	/**
	 * Opens a directories-only picker starting at currentDirectory. Returns the chosen path, or
	 * null when the user cancels or closes the picker.
	 */
	String chooseDirectory(String currentDirectory) {
		JFileChooser chooser = new JFileChooser(currentDirectory);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			return chooser.getSelectedFile().getPath();
		}
		return null;
	}
	
	/**
	 * Saves the recorder store. Any exception is logged and shown with its message, and is not
	 * rethrown.
	 */
	void saveRecorderConfig() {
		try {
			recorderConfigStore.save();
		} catch (Exception e) {
			log.error("Error while saving the recorder configuration file", e);
			JOptionPane.showMessageDialog(this, Messages.recorder_save_error + ": " + e.getMessage(), Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Clears the CD speed combo and refills it with the write speeds of the drive selected in
	 * recorderCombo. With no drive selected the combo stays empty. A RecorderException is logged
	 * and reported, and any speeds added before it remain.
	 */
	void loadCdWriteSpeeds() {
		try {
			cdWriteSpeedCombo.removeAllItems();
			ScsiDevice selectedDevice = (ScsiDevice) recorderCombo.getSelectedItem();
			if (selectedDevice != null) {
				Capabilities driveInfo = DiscRecorder.getInstance().getCapabilities(selectedDevice);
				for (Speed speed : driveInfo.getWriteSpeeds()) {
					cdWriteSpeedCombo.addItem(speed);
				}
			}
		} catch (RecorderException e) {
			log.error("Error while retrieving drive information", e);
			JOptionPane.showMessageDialog(this, Messages.read_drive_information_error, Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Same steps as loadCdWriteSpeeds, but fills the DVD combo from the drive's read speeds, the
	 * list showRecorders also searches for the stored DVD speed.
	 */
	void loadDvdWriteSpeeds() {
		try {
			dvdWriteSpeedCombo.removeAllItems();
			ScsiDevice selectedDevice = (ScsiDevice) recorderCombo.getSelectedItem();
			if (selectedDevice != null) {
				Capabilities driveInfo = DiscRecorder.getInstance().getCapabilities(selectedDevice);
				for (Speed speed : driveInfo.getReadSpeeds()) {
					dvdWriteSpeedCombo.addItem(speed);
				}
			}
		} catch (RecorderException e) {
			log.error("Error while retrieving drive information", e);
			JOptionPane.showMessageDialog(this, Messages.read_drive_information_error, Messages.error, JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Copies one server entry into the PACS form, the reverse of how the add and update branches
	 * read it. pacsServer must not be null, because it is dereferenced at once.
	 */
	void fillPacsForm(PacsServer pacsServer) {
		pacsDescriptionField.setText(pacsServer.getDescription());
		pacsAeTitleField.setText(pacsServer.getAeTitle());
		pacsHostnameField.setText(pacsServer.getHostname());
		pacsPortSpinner.setValue(pacsServer.getPort());
		pacsDefaultCheckBox.setSelected(pacsServer.isDefault());
		pacsQueryRetrieveCheckBox.setSelected(pacsServer.isQueryRetrieve());
		pacsUseCgetCheckBox.setSelected(pacsServer.isUseCget());
	}
}
