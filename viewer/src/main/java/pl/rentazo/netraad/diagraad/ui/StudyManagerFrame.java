/*
 * Swing window for finding DICOM studies in the local archive and on remote servers and acting on
 * them. It shows a criteria panel on top, then a tabbed pane: the first tab lists local studies
 * beside a priors table, and the second lists remote results. The criteria fields, models and
 * buttons are package-visible, the frame passes itself to the listener, action and task objects it
 * builds, and getLocalPredicate turns the fields into one QueryPredicate. Each command on selected
 * rows maps view rows to model rows through the table's row sorter before reading studies. Opening
 * files, retrievals, prior-study queries and sends run on new threads or an executor, searches are
 * posted with invokeLater, and the frame also reacts to disk-space, study-received and
 * configuration callbacks.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

import org.dcm4che2.data.DateRange;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;
import org.dcm4che2.net.NewThreadExecutor;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTitledPanel;
import org.jdesktop.swingx.calendar.DateUtils;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.action.ClearSearchCriteriaAction;
import pl.rentazo.netraad.diagraad.action.CommandAction;
import pl.rentazo.netraad.diagraad.action.DeleteLocalStudiesAction;
import pl.rentazo.netraad.diagraad.action.ImportStudyAction;
import pl.rentazo.netraad.diagraad.action.LocalStudiesDetailsAction;
import pl.rentazo.netraad.diagraad.action.OpenLocalStudiesAction;
import pl.rentazo.netraad.diagraad.action.OpenRemoteStudiesAction;
import pl.rentazo.netraad.diagraad.action.RecordStudiesAction;
import pl.rentazo.netraad.diagraad.action.RemoteStudiesDetailsAction;
import pl.rentazo.netraad.diagraad.action.RetrieveRemoteStudiesAction;
import pl.rentazo.netraad.diagraad.action.SearchStudiesAction;
import pl.rentazo.netraad.diagraad.action.SearchTodayStudiesAction;
import pl.rentazo.netraad.diagraad.action.SearchYesterdayStudiesAction;
import pl.rentazo.netraad.diagraad.action.SendLocalStudiesAction;
import pl.rentazo.netraad.diagraad.action.TransferQueueAction;
import pl.rentazo.netraad.diagraad.a.shortcuts.AcceleratorBinder;
import pl.rentazo.netraad.diagraad.codes.DicomTables;
import pl.rentazo.netraad.diagraad.db.Database;
import pl.rentazo.netraad.diagraad.db.model.SeriesEntity;
import pl.rentazo.netraad.diagraad.db.model.StudyEntity;
import pl.rentazo.netraad.diagraad.dicom.network.ConnectionParams;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.QueryRetrieveService;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyInfo;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.StudyRetrieval;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.PredicateBuilder;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryPredicate;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.TagNameMap;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.DicomDateFormat;
import pl.rentazo.netraad.diagraad.filter.ShortcutKeys;
import pl.rentazo.netraad.diagraad.localarchive.LocalArchive;
import pl.rentazo.netraad.diagraad.localarchive.SpaceListener;
import pl.rentazo.netraad.diagraad.localarchive.StudyReceivedListener;
import pl.rentazo.netraad.diagraad.ui.config.ConfigListener;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;
import pl.rentazo.netraad.diagraad.ui.dialogs.SendStudiesDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.StudyDetailsDialog;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.modality.ModalityField;
import pl.rentazo.netraad.diagraad.ui.tables.RemoteStudyTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.SeriesNode;
import pl.rentazo.netraad.diagraad.ui.tables.PatientStudiesTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.SourceServersTableModel;
import pl.rentazo.netraad.diagraad.ui.tables.StudyNode;
import pl.rentazo.netraad.diagraad.ui.tables.LocalStudyTableModel;

/**
 * StudyManagerFrame for working with local and remote studies.
 */
@SuppressWarnings("serial")
public class StudyManagerFrame extends JFrame implements SpaceListener, StudyReceivedListener, ConfigListener {

	/**
	 * Title-bar colour shared by the search, local, remote and priors panels; each
	 * RectanglePainter gets it as both fill and border, so the bar is drawn as one solid block.
	 */
	private static final Color headerColor = Color.decode("0x004A7F");

	/**
	 * Static and package-visible; openInViewer and retrieveStudy write their progress lines
	 * through it.
	 */
	final static Logger log = LoggerFactory.getLogger(StudyManagerFrame.class);

	/**
	 * The search-criteria inputs below are package-private: resetSearchCriteria blanks them and
	 * getLocalPredicate reads them into a query.
	 */
	JTextField patientIdField;
	JTextField lastNameField;
	JTextField firstNameField;
	JComboBox sexCombo;
	JXDatePicker dateFromPicker;
	JTextField accessionNumberField;
	JTextField studyDescriptionField;
	JTextField referringPhysicianField;
	JXDatePicker dateToPicker;
	/**
	 * Each box decides whether its picker's date takes part in the query; both pickers are created
	 * disabled and today-dated, and the boxes carry toggle listeners built with this frame.
	 */
	JCheckBox dateToCheckBox;
	JCheckBox dateFromCheckBox;
	/**
	 * Tab index 0 is the local split pane and index 1 the remote panel, fixed by the order of the
	 * addTab calls; refreshActiveTab switches on exactly these indices.
	 */
	private JTabbedPane tabbedPane;
	/**
	 * Both result models are created inside createLocalPanel and createRemotePanel, not at field
	 * initialisation, so they are null until the constructor reaches those calls.
	 */
	LocalStudyTableModel localStudiesModel;
	RemoteStudyTableModel remoteStudiesModel;
	JXTable localTable;
	JXTable remoteTable;
	/**
	 * These three titled panels get their headers through setLocalTitle, setRemoteTitle and
	 * localStudySelected; clearResults sets the local and remote headers to a single space.
	 */
	private JXTitledPanel localPanel;
	private JXTitledPanel remotePanel;
	private JXTitledPanel seriesPanel;
	/**
	 * Backs the right-hand priors table; it is cleared by clearResults and by localStudySelected
	 * when the chosen study has no patient ID.
	 */
	PatientStudiesTableModel seriesModel;
	/**
	 * The per-study buttons start disabled and are switched together by localActionsChanged or
	 * remoteActionsChanged; recordButton is always created but only added to the toolbar when
	 * DicomViewer.isBurn() is true.
	 */
	JButton localOpenButton;
	JButton recordButton;
	JButton remoteOpenButton;
	JButton remoteRetrieveButton;
	JButton localDetailsButton;
	JButton localSendButton;
	JButton remoteDetailsButton;
	JButton localDeleteButton;
	/**
	 * Only these three are toggled by setLocalActionsEnabled; the clear button stays enabled
	 * regardless.
	 */
	private JButton searchButton;
	private JButton todayButton;
	private JButton yesterdayButton;
	/**
	 * The server model resolves a study's retrieve AE title back to a PacsServer through
	 * findByAeTitle; the table is switched on and off by setRemoteSearchEnabled.
	 */
	SourceServersTableModel sourceServersModel;
	JPanel sourcePanel;
	JXTable sourceServersTable;
	/**
	 * Written only by onSpaceChanged.
	 */
	private TriLevelIndicator diskSpaceBar;

	/**
	 * Built once in the constructor and reused for every send; onChanged asks it to reload its
	 * server list.
	 */
	private SendStudiesDialog sendDialog;
	/**
	 * dcm4che2's NewThreadExecutor starts a separate thread for each task, so every StudySendTask
	 * from onStudyReceived runs off the caller's thread.
	 */
	private Executor executor = new NewThreadExecutor("SEND-STUDY");
	/**
	 * Both recording windows stay null until the first call to recordSelectedLocalStudies, which
	 * creates them together and reuses them afterwards.
	 */
	private RecordingTaskDialog recordDialog;
	private RecordingWindow recordingStatusDialog;
	ModalityField modalityField;
	/**
	 * Every action is created at the top of the constructor, before any panel is built, because
	 * AcceleratorBinder.bind in the panel builders needs them to exist.
	 */
	private CommandAction searchAction;
	private CommandAction todayAction;
	private CommandAction yesterdayAction;
	private CommandAction clearAction;
	private CommandAction transferQueueAction;
	private CommandAction importAction;
	private CommandAction deleteAction;
	private CommandAction recordAction;
	private CommandAction sendAction;
	private CommandAction localDetailsAction;
	private CommandAction openLocalAction;
	private CommandAction remoteDetailsAction;
	private CommandAction retrieveAction;
	private CommandAction openRemoteAction;
	
    /**
     * Builds the whole window in a fixed order: send dialog, actions, search panel, tabbed pane
     * with the local, priors and remote panels, then layout, pack and maximise. createLocalPanel
     * must run before the priors title font is copied from this.localPanel.
     */
    public StudyManagerFrame() {

    	// Created first; the frame is handed over in both constructor arguments.
    	sendDialog = new SendStudiesDialog(this, this);

    	// The key stroke map is built from an empty list; each action below looks its accelerator
    	// up by a fixed key string, and Map.get yields null for any key the map lacks.
    	List<String> emptyIgnoredShortcutsList = Collections.emptyList();
    	Map<String, KeyStroke> keyStrokeMap = ShortcutKeys.buildKeyStrokeMap(emptyIgnoredShortcutsList);

    	// The label is wrapped in HTML so the search button draws its text in bold.
    	searchAction = new SearchStudiesAction(this,
				String.format("<html><b>%s</b></html>", Messages.search),
				keyStrokeMap.get("searchStudies"));
		todayAction = new SearchTodayStudiesAction(this,
				Messages.today_studies,
				keyStrokeMap.get("searchTodayStudies"));
		yesterdayAction = new SearchYesterdayStudiesAction(this,
				Messages.yesterday_studies,
				keyStrokeMap.get("searchYesterdayStudies"));
		clearAction = new ClearSearchCriteriaAction(this,
				Messages.clear,
				keyStrokeMap.get("clearSearchCriteria"));
		// The only action built without this frame; the same instance is bound to the
		// transfer-queue button in both the local and the remote toolbar.
		transferQueueAction = new TransferQueueAction(Messages.transfer_queue, Icons.loadIcon("24x24/retrieve_queue.png"),
				keyStrokeMap.get("showTransferQueue"));
		importAction = new ImportStudyAction(this, Messages.import_studies, Icons.loadIcon("24x24/import_study.png"),
				keyStrokeMap.get("importStudy"));
		deleteAction = new DeleteLocalStudiesAction(this, Messages.delete_study, Icons.loadIcon("24x24/delete_study.png"),
				keyStrokeMap.get("deleteLocalStudies"));
		recordAction = new RecordStudiesAction(this, Messages.record_on_disc, Icons.loadIcon("24x24/burn_cd.png"),
				keyStrokeMap.get("recordStudies"));
		sendAction = new SendLocalStudiesAction(this, Messages.send_study, Icons.loadIcon("24x24/send_study.png"),
				keyStrokeMap.get("sendLocalStudies"));
		localDetailsAction = new LocalStudiesDetailsAction(this, Messages.study_details, Icons.loadIcon("24x24/study_details.png"),
				keyStrokeMap.get("showLocalStudiesDetails"));
		openLocalAction = new OpenLocalStudiesAction(this, Messages.open_study, Icons.loadIcon("24x24/view_study.png"),
				keyStrokeMap.get("openLocalStudies"));
		remoteDetailsAction = new RemoteStudiesDetailsAction(this, Messages.study_details, Icons.loadIcon("24x24/study_details.png"),
				keyStrokeMap.get("showRemoteStudiesDetails"));
		retrieveAction = new RetrieveRemoteStudiesAction(this, Messages.retrieve_study, Icons.loadIcon("24x24/retrieve_study.png"),
				keyStrokeMap.get("retrieveRemoteStudies"));
		openRemoteAction = new OpenRemoteStudiesAction(this, Messages.open_study, Icons.loadIcon("24x24/view_study.png"),
				keyStrokeMap.get("openRemoteStudies"));

        this.setIconImages(Icons.getImages());
        this.setTitle(Messages.study_manager);
        this.setLayout(new GridBagLayout());

        // The minimum size of 990x640 stops the grid layouts from collapsing below that size.
        this.setMinimumSize(new Dimension(990, 640));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Preferred size is 90% of the screen, truncated by the int cast: on a 1920x1080 screen
        // that is 1728x972. pack uses it, and the frame is then maximised, so this is the size it
        // returns to when restored.
        int initWidth = (int) (screenSize.width * 0.9);
        int initHeight = (int) (screenSize.height * 0.9);
        this.setPreferredSize(new Dimension(initWidth, initHeight));

        // ============== Search panel ================
        final JXTitledPanel searchPanel = new JXTitledPanel(Messages.search_criteria);
        // Same title styling as the local, remote and priors panels: white bold text on the shared
        // header colour with a light grey line border.
        searchPanel.setTitleForeground(Color.WHITE);
        searchPanel.setTitlePainter(new RectanglePainter(headerColor, headerColor));
        searchPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        searchPanel.setTitleFont(searchPanel.getTitleFont().deriveFont(Font.BOLD));

        final JPanel searchPanelContent = new JPanel(new GridBagLayout());
        searchPanel.setContentContainer(searchPanelContent);

        // A fresh builder is made for every cell because anchor, fill and gridheight are set
        // directly on it and would otherwise leak into the next component.
        GridBagConstraintsBuilder gbc;

        // 1st row
        JLabel label = new JLabel(Messages.pat_id);
        // Columns 0 to 4 of the criteria grid pair a label in an even row with its input in the
        // odd row below; the source list and disk gauge occupy columns 5 and 6, and the button row
        // takes row 4.
        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(5, 10, 0, 0));
        patientIdField = new JTextField();
        patientIdField.setMinimumSize(new Dimension(120, 24));
        patientIdField.setPreferredSize(new Dimension(120, 24));
        gbc = new GridBagConstraintsBuilder(0, 1);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(patientIdField, gbc.withInsets(0, 8, 5, 0));

        label = new JLabel(Messages.pat_last_name);
        gbc = new GridBagConstraintsBuilder(1, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(5, 10, 0, 0));
        lastNameField = new JTextField();
        lastNameField.setMinimumSize(new Dimension(120, 24));
        lastNameField.setPreferredSize(new Dimension(120, 24));
        gbc = new GridBagConstraintsBuilder(1, 1);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(lastNameField, gbc.withInsets(0, 8, 5, 0));

        label = new JLabel(Messages.pat_first_name);
        gbc = new GridBagConstraintsBuilder(2, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(5, 10, 0, 0));
        firstNameField = new JTextField();
        firstNameField.setMinimumSize(new Dimension(120, 24));
        firstNameField.setPreferredSize(new Dimension(120, 24));
        gbc = new GridBagConstraintsBuilder(2, 1);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(firstNameField, gbc.withInsets(0, 8, 5, 0));

        label = new JLabel(Messages.pat_sex);
        gbc = new GridBagConstraintsBuilder(3, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(5, 10, 0, 0));
        // The combo is filled from DicomTables.sexCodes; resetSearchCriteria selects index 0 and
        // getLocalPredicate uses the selected item's toString as a wildcard value.
        sexCombo = new JComboBox<>(DicomTables.sexCodes);
        sexCombo.setMinimumSize(new Dimension(50, 24));
        sexCombo.setPreferredSize(new Dimension(50, 24));
        // The custom renderer is given this frame.
        sexCombo.setRenderer(new ListCellSpacingRenderer(this));
        gbc = new GridBagConstraintsBuilder(3, 1);
        gbc.anchor = GridBagConstraints.LINE_START;
        // Unlike the text fields, the combo fills its cell horizontally, so it stretches to the
        // width of the column it shares with the modality field.
        gbc = gbc.withInsets(0, 8, 5, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        searchPanelContent.add(sexCombo, gbc);

        dateFromCheckBox = new JCheckBox(Messages.date_from);
        // The toggle listener receives this frame; the picker under this box starts disabled.
        dateFromCheckBox.addChangeListener(new DateRangeStartToggleListener(this));

        gbc = new GridBagConstraintsBuilder(4, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(dateFromCheckBox, gbc.withInsets(5, 7, 0, 0));

        // Starts at the current date and disabled; resetSearchCriteria and setSearchToday also set
        // it to the current date.
        dateFromPicker = new JXDatePicker(new Date());
        dateFromPicker.setEnabled(false);
        dateFromPicker.setMinimumSize(new Dimension(100, 24));
        gbc = new GridBagConstraintsBuilder(4, 1);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(dateFromPicker, gbc.withInsets(0, 10, 5, 0));

        // 2nd row
        label = new JLabel(Messages.acc_num);
        gbc = new GridBagConstraintsBuilder(0, 2);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(0, 10, 0, 0));
        accessionNumberField = new JTextField();
        accessionNumberField.setMinimumSize(new Dimension(120, 24));
        accessionNumberField.setPreferredSize(new Dimension(120, 24));
        gbc = new GridBagConstraintsBuilder(0, 3);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(accessionNumberField, gbc.withInsets(0, 8, 0, 0));

        label = new JLabel(Messages.study_descr);
        gbc = new GridBagConstraintsBuilder(1, 2);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(0, 10, 0, 0));
        studyDescriptionField = new JTextField();
        studyDescriptionField.setMinimumSize(new Dimension(120, 24));
        studyDescriptionField.setPreferredSize(new Dimension(120, 24));
        gbc = new GridBagConstraintsBuilder(1, 3);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(studyDescriptionField, gbc.withInsets(0, 8, 0, 0));

        label = new JLabel(Messages.ref_phy_name);
        gbc = new GridBagConstraintsBuilder(2, 2);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(0, 10, 0, 0));
        referringPhysicianField = new JTextField();
        referringPhysicianField.setMinimumSize(new Dimension(120, 24));
        referringPhysicianField.setPreferredSize(new Dimension(120, 24));
        gbc = new GridBagConstraintsBuilder(2, 3);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(referringPhysicianField, gbc.withInsets(0, 8, 0, 0));

        label = new JLabel(Messages.modality);
        gbc = new GridBagConstraintsBuilder(3, 2);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(label, gbc.withInsets(0, 10, 0, 0));
        modalityField = new ModalityField();
        modalityField.getTextField().setMinimumSize(new Dimension(80, 24));
        modalityField.getTextField().setPreferredSize(new Dimension(80, 24));
        // Twelve columns widen the modality text field beyond its 80-pixel preferred size.
        modalityField.getTextField().setColumns(12);
        modalityField.getButton().setMinimumSize(new Dimension(24, 24));
        modalityField.getButton().setPreferredSize(new Dimension(24, 24));
        gbc = new GridBagConstraintsBuilder(3, 3);
        gbc.anchor = GridBagConstraints.LINE_START;
        searchPanelContent.add(modalityField, gbc.withInsets(0, 8, 0, 0));

        dateToCheckBox = new JCheckBox(Messages.date_to);
        dateToCheckBox.addChangeListener(new DateRangeEndToggleListener(this));
        gbc = new GridBagConstraintsBuilder(4, 2);
        // The box is anchored to the bottom of row 2 and the picker to the top of row 3, so the
        // two sit against each other across the row boundary.
        gbc.anchor = GridBagConstraints.LAST_LINE_START;
        searchPanelContent.add(dateToCheckBox, gbc.withInsets(0, 7, 0, 0));

        dateToPicker = new JXDatePicker(new Date());
        dateToPicker.setEnabled(false);
        dateToPicker.setMinimumSize(new Dimension(100, 24));
        gbc = new GridBagConstraintsBuilder(4, 3);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        searchPanelContent.add(dateToPicker, gbc.withInsets(0, 10, 0, 0));

        // source servers list
        sourcePanel = createSourcePanel();
        gbc = new GridBagConstraintsBuilder(5, 0);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.gridheight = 5;
        gbc = gbc.withWeight(0.0, 0.0);
        gbc.fill = GridBagConstraints.VERTICAL;
        searchPanelContent.add(sourcePanel, gbc.withInsets(5, 10, 5, 10));

        JPanel diskPanelWrap = new JPanel(new GridBagLayout());
        diskPanelWrap.setBorder(BorderFactory.createTitledBorder(Messages.disk_space));

        // The gauge fills its titled wrapper in both directions; onSpaceChanged sets its three
        // levels.
        diskSpaceBar = new TriLevelIndicator();
        diskSpaceBar.setMinimumSize(new Dimension(20, 80));
        diskSpaceBar.setPreferredSize(new Dimension(40, 80));
        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        diskPanelWrap.add(diskSpaceBar, gbc.withWeight(1.0, 1.0).withInsets(4, 10, 4, 10));

        gbc = new GridBagConstraintsBuilder(6, 0);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.gridheight = 5;
        // Weight 1.0 on column 6 absorbs the frame's extra width, so columns 0 to 5 stay at their
        // preferred sizes on the left.
        gbc = gbc.withWeight(1.0, 0.0);
        gbc.fill = GridBagConstraints.VERTICAL;
        searchPanelContent.add(diskPanelWrap, gbc.withInsets(5, 10, 5, 10));

        // 3rd row
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        // Created without text; binding the action supplies the label and accelerator.
        searchButton = new JButton();
        searchButton.setMinimumSize(new Dimension(90, 24));
        searchButton.setPreferredSize(new Dimension(100, 24));
        AcceleratorBinder.bind(searchButton, searchAction);
        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        buttonPanel.add(searchButton, gbc.withInsets(0, 0, 0, 5));

        todayButton = new JButton();
        todayButton.setMinimumSize(new Dimension(90, 24));
        todayButton.setPreferredSize(new Dimension(100, 24));
        AcceleratorBinder.bind(todayButton, todayAction);
        gbc = new GridBagConstraintsBuilder(1, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        buttonPanel.add(todayButton, gbc.withInsets(0, 0, 0, 5));

        yesterdayButton = new JButton();
        yesterdayButton.setMinimumSize(new Dimension(90, 24));
        yesterdayButton.setPreferredSize(new Dimension(100, 24));
        AcceleratorBinder.bind(yesterdayButton, yesterdayAction);
        gbc = new GridBagConstraintsBuilder(2, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        buttonPanel.add(yesterdayButton, gbc.withInsets(0, 0, 0, 5));

        JButton clearButton = new JButton(Messages.clear);
        clearButton.setMinimumSize(new Dimension(90, 24));
        clearButton.setPreferredSize(new Dimension(100, 24));
        AcceleratorBinder.bind(clearButton, clearAction);
        gbc = new GridBagConstraintsBuilder(3, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        // The last button takes all extra width of the row, which keeps the four buttons packed to
        // the left.
        buttonPanel.add(clearButton, gbc.withWeight(1.0, 0.0));

        // The button row spans columns 0 to 4 only, because columns 5 and 6 are already taken down
        // to row 4 by the source list and disk gauge.
        gbc = new GridBagConstraintsBuilder(0, 4);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.gridwidth = 5;
        searchPanelContent.add(buttonPanel, gbc.withInsets(10, 9, 10, 0));

        // ================ Tabbed pane with local and remote studies
        this.tabbedPane = new JTabbedPane();
        // The listener is registered before any tab is added, so the source server list starts
        // disabled with the local tab and is enabled only while the remote tab is shown.
        this.tabbedPane.addChangeListener(new TabSelectionListener(this));

        // ============ Local panel with priors =========
        // ================ Local panel ================
        final JSplitPane localPanelSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        // With resize weight 0.7, 70% of any extra width goes to the studies list and 30% to the
        // priors panel.
        localPanelSplitter.setDividerLocation(0.7);
        localPanelSplitter.setResizeWeight(0.7);
        localPanelSplitter.setOneTouchExpandable(true);
        localPanelSplitter.resetToPreferredSizes();

        // createLocalPanel also stores the titled panel in this.localPanel, which the local
        // variable here shadows; the priors title font below is copied from that field.
        JPanel localPanel = createLocalPanel();

        // ============ Series panel ===============
        seriesPanel = new JXTitledPanel();
        seriesPanel.setTitleForeground(Color.WHITE);
        seriesPanel.setTitlePainter(new RectanglePainter(headerColor, headerColor));
        seriesPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        // Depends on createLocalPanel having run, since this.localPanel is null before it.
        seriesPanel.setTitleFont(this.localPanel.getTitleFont().deriveFont(Font.BOLD));

        seriesPanel.setPreferredSize(new Dimension(260, 800));

        final JPanel seriesPanelContent = new JPanel(new GridBagLayout());
        seriesPanel.setContentContainer(seriesPanelContent);

        // The model receives the table it backs, so both must be created here in this order.
        this.seriesModel = new PatientStudiesTableModel();
        final JXTable seriesTable = new JXTable(seriesModel);
        this.seriesModel.setTable(seriesTable);

        seriesTable.setShowGrid(true, true);
        seriesTable.setGridColor(Color.LIGHT_GRAY);
        seriesTable.setSortable(true);
        seriesTable.setHorizontalScrollEnabled(true);
        seriesTable.setRowHeight(40);
        // Striped rows with a pale tint; the remote table uses a different tint and the local
        // table the default one.
        seriesTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping(new Color(0xff, 0xff, 0xee))});

        // No header: the priors table shows only rows.
        seriesTable.setTableHeader(null);

        // Single selection, since a double click opens just one prior study; the adapter is given
        // the frame and the table, and openPriorStudy is the frame method that opens one priors
        // row.
        seriesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        seriesTable.addMouseListener(new PriorStudyDoubleClickAdapter(this, seriesTable));
        JScrollPane seriesScrollPane = new JScrollPane(seriesTable);

        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        seriesPanelContent.add(seriesScrollPane, gbc.withWeight(1.0, 1.0));

        localPanelSplitter.setLeftComponent(localPanel);
        localPanelSplitter.setRightComponent(seriesPanel);

        // ============= Remote panel ===============
        JPanel remotePanel = createRemotePanel();

        // add to tabbed pane

        this.tabbedPane.addTab(Messages.local_studies, localPanelSplitter);
        this.tabbedPane.addTab(Messages.remote_studies, remotePanel);

        // add tabbed pane to the frame
        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(searchPanel, gbc.withWeight(1.0, 0.0).withInsets(5, 5, 5, 5));

        gbc = new GridBagConstraintsBuilder(0, 1);
        gbc.fill = GridBagConstraints.BOTH;
        this.add(tabbedPane, gbc.withWeight(1.0, 1.0).withInsets(10, 5, 5, 5));

        this.pack();
        this.setExtendedState(JFrame.MAXIMIZED_BOTH);

    }

    /**
     * Restores the criteria to their initial state: empty text, both date bounds off, both pickers
     * at the current date, the first sex code and no modalities. Results already shown are left
     * alone; clearResults handles those.
     */
    public final void resetSearchCriteria() {
    	patientIdField.setText("");
    	lastNameField.setText("");
    	firstNameField.setText("");
    	accessionNumberField.setText("");
    	studyDescriptionField.setText("");
    	referringPhysicianField.setText("");

    	dateFromCheckBox.setSelected(false);
    	dateToCheckBox.setSelected(false);

    	dateFromPicker.setDate(new Date());
    	dateToPicker.setDate(new Date());
        sexCombo.setSelectedIndex(0);
        modalityField.clear();
    }

    /**
     * Empties the local, remote and priors models, then passes null to localStudySelected, which
     * only blanks the priors title, and blanks the other two titles with a single space.
     */
    public final void clearResults() {
        this.localStudiesModel.clear();
        this.remoteStudiesModel.clear();
        this.seriesModel.clear();

        this.localStudySelected((StudyEntity) null);

        this.setLocalTitle(" ");
        this.setRemoteTitle(" ");
    }

    /**
     * Builds the local-studies titled panel: a toolbar row over a scrollable, sortable,
     * multi-select table. It stores the panel, model, table and buttons in fields and needs the
     * actions from the constructor to exist already.
     */
    private JPanel createLocalPanel() {
        final JPanel localPanelContent;

        this.localPanel = new JXTitledPanel();
        this.localPanel.setTitleForeground(Color.WHITE);
        this.localPanel.setTitlePainter(new RectanglePainter(headerColor, headerColor));
        this.localPanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        this.localPanel.setTitleFont(this.localPanel.getTitleFont().deriveFont(Font.BOLD));

        localPanelContent = new JPanel(new GridBagLayout());
        this.localPanel.setContentContainer(localPanelContent);

        this.localStudiesModel = new LocalStudyTableModel();
        this.localTable = new JXTable(localStudiesModel);

        this.localTable.setShowGrid(true, true);
        this.localTable.setGridColor(Color.LIGHT_GRAY);
        this.localTable.setSortable(true);
        this.localTable.setHorizontalScrollEnabled(true);
        this.localTable.setColumnControlVisible(true);
        this.localTable.setRowHeight(26);
        this.localTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping()});

        // Multiple-interval selection is what lets open, send, delete and record act on several
        // studies at once.
        this.localTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Both the selection listener and the double-click adapter receive this frame.
        this.localTable.getSelectionModel().addListSelectionListener(new LocalStudySelectionListener(this));
        this.localTable.addMouseListener(new LocalStudyDoubleClickAdapter(this));
        int columnIndex = 0;
        // Widths are assigned by position, so LocalStudyTableModel's column order must match its
        // getColumnWidth indices.
        for (TableColumn column : (List<TableColumn>) this.localTable.getColumns()) {
            column.setPreferredWidth(LocalStudyTableModel.getColumnWidth(columnIndex++));
        }

        // study toolbar
        JPanel localStudiesToolbar = new JPanel(new GridBagLayout());
        // Each study button starts disabled until localActionsChanged(true) is called.
        this.localOpenButton = new JButton();
        this.localOpenButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(localOpenButton, openLocalAction);
        localOpenButton.setEnabled(false);

        this.localDetailsButton = new JButton();
        this.localDetailsButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(localDetailsButton, localDetailsAction);
        localDetailsButton.setEnabled(false);

        this.localSendButton = new JButton();
        this.localSendButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(localSendButton, sendAction);
        localSendButton.setEnabled(false);

        this.recordButton = new JButton();
        this.recordButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(recordButton, recordAction);
        recordButton.setEnabled(false);

        this.localDeleteButton = new JButton();
        this.localDeleteButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(localDeleteButton, deleteAction);
        localDeleteButton.setEnabled(false);

        // Import and transfer queue need no selection, so they stay enabled.
        final JButton importButton = new JButton();
        importButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(importButton, importAction);

        final JButton transferQueueButton = new JButton();
        transferQueueButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(transferQueueButton, transferQueueAction);
        transferQueueButton.setEnabled(true);
        
        GridBagConstraintsBuilder gbc;
        // A running gridx keeps the columns contiguous whether or not the record button is added:
        // with burning off, delete sits at 3, import at 4 and transfer queue at 5; with it on they
        // shift to 4, 5 and 6.
        int gridx = 0;
        gbc = new GridBagConstraintsBuilder(gridx++, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        localStudiesToolbar.add(this.localOpenButton, gbc.withInsets(5, 10, 5, 0));
        gbc = new GridBagConstraintsBuilder(gridx++, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        localStudiesToolbar.add(this.localDetailsButton, gbc.withInsets(5, 10, 5, 0));
        gbc = new GridBagConstraintsBuilder(gridx++, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        localStudiesToolbar.add(this.localSendButton, gbc.withInsets(5, 10, 5, 0));
        if (DicomViewer.isBurn()) {
            gbc = new GridBagConstraintsBuilder(gridx++, 0);
            gbc.anchor = GridBagConstraints.LINE_START;
            localStudiesToolbar.add(this.recordButton, gbc.withInsets(5, 10, 5, 10));
        }
        gbc = new GridBagConstraintsBuilder(gridx++, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        localStudiesToolbar.add(this.localDeleteButton, gbc.withInsets(5, 10, 5, 0));
        
        gbc = new GridBagConstraintsBuilder(gridx++, 0);
        gbc.anchor = GridBagConstraints.LINE_END;
        // The import cell takes all spare width and anchors to the right, so import and transfer
        // queue sit at the right edge and the study buttons stay on the left.
        localStudiesToolbar.add(importButton, gbc.withInsets(5, 10, 5, 0).withWeight(1.0, 0.0));
        // gridx is read without incrementing because this is the last column.
        gbc = new GridBagConstraintsBuilder(gridx, 0);
        gbc.anchor = GridBagConstraints.LINE_END;
        localStudiesToolbar.add(transferQueueButton, gbc.withInsets(5, 10, 5, 10));

        // ========== add everything to the content panel =========

        JScrollPane studiesScrollPane = new JScrollPane(this.localTable);

        // The toolbar takes row 0 with no vertical weight; the table's scroll pane in row 1 takes
        // all growth.
        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        localPanelContent.add(localStudiesToolbar, gbc.withWeight(1.0, 0.0));

        gbc = new GridBagConstraintsBuilder(0, 1);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        localPanelContent.add(studiesScrollPane, gbc.withWeight(1.0, 1.0));

        // Returned as a JPanel, which JXTitledPanel extends.
        return this.localPanel;
    }

    /**
     * Builds the remote-studies panel the same way as createLocalPanel, with open, retrieve and
     * details buttons plus the shared transfer-queue button, and stores the panel, model, table
     * and buttons in fields.
     */
    private JPanel createRemotePanel() {
        final JPanel remotePanelContent;

        this.remotePanel = new JXTitledPanel();
        this.remotePanel.setTitleForeground(Color.WHITE);
        this.remotePanel.setTitlePainter(new RectanglePainter(headerColor, headerColor));
        this.remotePanel.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
        this.remotePanel.setTitleFont(this.remotePanel.getTitleFont().deriveFont(Font.BOLD));

        remotePanelContent = new JPanel(new GridBagLayout());
        this.remotePanel.setContentContainer(remotePanelContent);

        this.remoteStudiesModel = new RemoteStudyTableModel();
        this.remoteTable = new JXTable(remoteStudiesModel);

        this.remoteTable.setShowGrid(true, true);
        this.remoteTable.setGridColor(Color.LIGHT_GRAY);
        this.remoteTable.setSortable(true);
        this.remoteTable.setHorizontalScrollEnabled(true);
        this.remoteTable.setColumnControlVisible(true);
        this.remoteTable.setRowHeight(26);
        this.remoteTable.setHighlighters(new Highlighter[] {HighlighterFactory.createSimpleStriping(new Color(0xee, 0xff, 0xee))});

        this.remoteTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Listener and adapter receive this frame, as on the local side.
        this.remoteTable.getSelectionModel().addListSelectionListener(new RemoteStudySelectionListener(this));
        this.remoteTable.addMouseListener(new RemoteStudyDoubleClickAdapter(this));
        // Preferred widths are assigned by position, so RemoteStudyTableModel's column order must
        // match its getColumnWidth indices.
        int columnIndex = 0;
        for (TableColumn column : (List<TableColumn>) this.remoteTable.getColumns()) {
            column.setPreferredWidth(RemoteStudyTableModel.getColumnWidth(columnIndex++));
        }

        // study toolbar
        final JPanel remoteStudiesToolbar = new JPanel(new GridBagLayout());
        this.remoteOpenButton = new JButton();
        this.remoteOpenButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(remoteOpenButton, openRemoteAction);
        remoteOpenButton.setEnabled(false);

        this.remoteRetrieveButton = new JButton();
        this.remoteRetrieveButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(remoteRetrieveButton, retrieveAction);
        remoteRetrieveButton.setEnabled(false);

        this.remoteDetailsButton = new JButton();
        this.remoteDetailsButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(remoteDetailsButton, remoteDetailsAction);
        remoteDetailsButton.setEnabled(false);

        final JButton transferQueueButton = new JButton();
        transferQueueButton.setPreferredSize(new Dimension(24, 24));
        AcceleratorBinder.bind(transferQueueButton, transferQueueAction);
        transferQueueButton.setEnabled(true);

        GridBagConstraintsBuilder gbc;
        // Fixed columns 0 to 3; only the transfer-queue cell has weight, so it alone is pushed to
        // the right edge.
        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        remoteStudiesToolbar.add(this.remoteOpenButton, gbc.withInsets(5, 10, 5, 0));
        gbc = new GridBagConstraintsBuilder(1, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        remoteStudiesToolbar.add(this.remoteRetrieveButton, gbc.withInsets(5, 10, 5, 0));
        gbc = new GridBagConstraintsBuilder(2, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        remoteStudiesToolbar.add(this.remoteDetailsButton, gbc.withInsets(5, 10, 5, 0));
        gbc = new GridBagConstraintsBuilder(3, 0);
        gbc.anchor = GridBagConstraints.LINE_END;
        remoteStudiesToolbar.add(transferQueueButton, gbc.withWeight(1.0, 0.0).withInsets(5, 10, 5, 10));

        // ========== add everything to the content pane =========

        final JScrollPane studiesScrollPane = new JScrollPane(this.remoteTable);

        gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        remotePanelContent.add(remoteStudiesToolbar, gbc.withWeight(1.0, 0.0));
        gbc = new GridBagConstraintsBuilder(0, 1);
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        remotePanelContent.add(studiesScrollPane, gbc.withWeight(1.0, 1.0));

        return this.remotePanel;
    }

    /**
     * Builds the titled source-server box: a headerless, editable table sized to five visible rows
     * with multi-row selection.
     */
    private JPanel createSourcePanel() {
        JPanel result = new JPanel(new GridBagLayout());
        result.setBorder(BorderFactory.createTitledBorder(Messages.source_servers));

        this.sourceServersModel = new SourceServersTableModel();

        this.sourceServersTable = new JXTable(sourceServersModel);
        this.sourceServersTable.setVisibleRowCount(5);

        sourceServersTable.setShowGrid(false);
        sourceServersTable.setTableHeader(null);
        sourceServersTable.setRowHeight(21);
        sourceServersTable.setEditable(true);

        // White background and black text for selected rows means a selection is drawn without the
        // usual highlight.
        sourceServersTable.setSelectionBackground(Color.WHITE);
        sourceServersTable.setSelectionForeground(Color.BLACK);

        sourceServersTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // Widths by position, so SourceServersTableModel's column order must match its
        // getColumnWidth indices.
        int columnIndex = 0;
        for (TableColumn column : (List<TableColumn>) this.sourceServersTable.getColumns()) {
            column.setPreferredWidth(SourceServersTableModel.getColumnWidth(columnIndex++));
        }

        JScrollPane jsp = new JScrollPane(sourceServersTable);

        GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder(0, 0);
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        result.add(jsp, gbc);
        return result;
    }

    /**
     * @param source PacsServers to convert
     * @return ConnectionParams objects representing the PacsServers passed in
     */
    static ConnectionParams[] toRemoteNodes(final List<PacsServer> source) {
        final ArrayList<ConnectionParams> result = new ArrayList<>();
        final String aeTitle = DicomViewer.getViewerConfig().getConfig().getAeTitle();
        final String localPort = DicomViewer.getViewerConfig().getConfig().getLocalPort();

        for (PacsServer server : source) {
            result.add(new ConnectionParams(aeTitle, Integer.parseInt(localPort),
                    server.getAeTitle(), server.getHostname(), server.getPort()));
        }
        // Passing an array of the exact size lets toArray fill and return it directly.
        return result.toArray(new ConnectionParams[result.size()]);
    }

    /**
     * @param source PacsServer object
     * @return an array containing only one ConnectionParams object representing
     *         source PacsServer, or null if source is null
     */
    private ConnectionParams[] toRemoteNodesOf(final PacsServer source) {
        ConnectionParams[] cp = null;
        if (source != null) {
            final ArrayList<PacsServer> singleton = new ArrayList<>();
            singleton.add(source);
            cp = toRemoteNodes(singleton);
        }
        return cp;
    }

    @Override
    public final void onSpaceChanged(final int spaceUsedPercent, final int highWaterMark, final int lowWaterMark) {
        if (diskSpaceBar != null) {
            // The levels map as follows: third (the green fill) is the used space, first is the
            // high water mark and second is the low water mark.
            diskSpaceBar.setThirdLevel(spaceUsedPercent);
            diskSpaceBar.setFirstLevel(highWaterMark);
            diskSpaceBar.setSecondLevel(lowWaterMark);
        }
    }

    /**
     * For the first study of a selection only, asks the viewer to open it by accession number,
     * study UID and first modality. For every study it starts a StudyFilesOpener thread with this
     * frame and the entity, then records the read time in the database on the calling thread.
     * Three selected rows give one openInViewer call, three opener threads and three
     * updateReadTime calls.
     */
    void loadEntityStudy(final StudyEntity studyEntity, final boolean first) {
        final String accessionNumber = studyEntity.getAccessionNo();
        final String studyUid = studyEntity.getStudyIuid();
        final String[] mods = studyEntity.getModsInStudyAsArray();
        if (first) { // execute the following part only once per multiselection
            openInViewer(accessionNumber, studyUid, mods[0]);
        }

        new Thread(new StudyFilesOpener(this, studyEntity)).start();

        Database.getInstance().updateReadTime(studyEntity);
    }

    /**
     * Splits the modalities on a single backslash, the DICOM multi-value separator; the Java
     * literal is the regex for one backslash, so "CT\MR" gives ["CT", "MR"] and "CT" is passed to
     * the viewer. Only the first study is opened and watched in the local archive; every study is
     * retrieved.
     */
    void loadRemoteStudy(final StudyInfo info, final boolean first) {
        final String accessionNumber = info.getAccessionNo();
        final String studyUid = info.getStudyUid();
        final String[] mods = info.getModalities().split("\\\\");
        if (first) { // execute the following part only once per multiselection
            openInViewer(accessionNumber, studyUid, mods[0]);
            LocalArchive.getInstance().watchStudy(studyUid);
        }

        retrieveStudy(info);
    }

    /**
     * The log line is written even when there is no viewer instance; the open request is skipped
     * in that case. The study UID identifies the study and the first modality is passed along with
     * it.
     */
    private static void openInViewer(final String accessionNumber, final String studyUid, final String firstModality) {
        log.info("Opening study {} ({}) in viewer...", accessionNumber, studyUid);
        if (DicomViewer.getInstance() != null) {
            DicomViewer.getInstance().openStudyRequest(accessionNumber, studyUid, firstModality, true);
        }
    }

    /**
     * Resolves the source server from the study's retrieve AE title, wraps the study's DicomObject
     * in a one-item list, queues a StudyRetrieval on the transfer-queue frame, shows that frame,
     * and only then starts a RetrieveTask thread. Enqueuing before the thread starts means the
     * queue already holds the entry when the retrieval begins; if no server matches, both source
     * and remote are null.
     */
    private void retrieveStudy(final StudyInfo studyInfo) {
        log.info("Retrieving study {}({})", studyInfo.getStudyUid(), studyInfo.getAccessionNo());
        final String aet = studyInfo.getRetrieveAet();
        final PacsServer source = sourceServersModel.findByAeTitle(aet);
        final ConnectionParams[] remote = toRemoteNodesOf(source);
        final List<DicomObject> studies = new ArrayList<>();
        studies.add(studyInfo.getDicomObject());
        final TransferQueueFrame queue = DicomViewer.getStartupDialog();
        final StudyRetrieval task = new StudyRetrieval(aet, studyInfo, queue);
        queue.enqueue(task);
        DicomViewer.showStartupDialog();
        new Thread(new RetrieveTask(this, source, remote, studies, task)).start();
    }

    /**
     * invokeLater runs the local search on the event thread after the current event finishes, so a
     * caller such as deleteSelectedLocalStudies returns before the table is reloaded.
     */
    private void reloadLocalStudies() {
        SwingUtilities.invokeLater(new LocalSearchTask(this));
    }

    /**
     * Index 0 reruns the local search and index 1 the remote one, both through invokeLater; -1,
     * meaning no tab is selected, falls to default and does nothing.
     */
    public final void refreshActiveTab() {
        switch (tabbedPane.getSelectedIndex()) {
            case 0:
                this.reloadLocalStudies();
                break;
            case 1:
                SwingUtilities.invokeLater(new RemoteSearchTask(this));
                break;
            default:
                break;
        }
    }

    /**
     * Each received study, paired with its target server, becomes one StudySendTask on the
     * executor, so the callback returns without waiting for the send.
     */
    @Override
	public final void onStudyReceived(final StudyEntity studyEntity, final PacsServer targetServer) {
        StudySendTask task = new StudySendTask(this, studyEntity, targetServer);
        executor.execute(task);
    }

    /**
     * Sets both bounds to the current date, giving a one-day range; only the criteria change, no
     * search is started here.
     */
    public final void setSearchToday() {
        dateFromCheckBox.setSelected(true);
        dateToCheckBox.setSelected(true);
        dateFromPicker.setDate(new Date());
        dateToPicker.setDate(new Date());
    }

    public final void setSearchYesterday() {
        // DateUtils.previousDay shifts the current time back one day, and both bounds get that
        // value, giving a one-day range on the previous day.
        Date yesterday = new Date(DateUtils.previousDay(new Date().getTime()));
        dateFromCheckBox.setSelected(true);
        dateToCheckBox.setSelected(true);
        dateFromPicker.setDate(yesterday);
        dateToPicker.setDate(yesterday);
    }

    /**
     * This sets the title of the local studies panel; the priors panel title is set in
     * localStudySelected.
     */
    void setLocalTitle(final String newTitle) {
        this.localPanel.setTitle(newTitle);
    }

    /**
     * For a selected study, the priors title becomes the patient name with each '^' turned into a
     * space, then the ID: "LAST^FIRST" with ID "42" gives "LAST FIRST, 42". The study must carry a
     * patient with a non-null name. A non-empty ID starts a prior-studies query thread; an empty
     * or null ID clears the table. Null only resets the title and leaves the table as it is.
     */
    void localStudySelected(final StudyEntity newSelection) {
        if (newSelection != null) {
            String pn = newSelection.getPatient().getName().replace("^", " ");
            String id = newSelection.getPatient().getId();
            String title = String.format("%s, %s", pn, id);
            this.seriesPanel.setTitle(title);
            String pid = id;
            if (pid != null && !pid.isEmpty()) {
                new Thread(new PriorStudiesSearchTask(this, pid), "QUERY-PRIOR-STUDIES").start();
            } else {
                this.seriesModel.clear();
            }
        } else {
            this.seriesPanel.setTitle(" ");
        }
    }

    /**
     * Called by code outside the frame as well as by clearResults.
     */
    public final void setRemoteTitle(final String newTitle) {
        this.remotePanel.setTitle(newTitle);
    }

    /**
     * Toggles only the three search buttons; clear and the per-study buttons are left alone.
     */
    public final void setLocalActionsEnabled(final boolean flag) {
        this.searchButton.setEnabled(flag);
        this.todayButton.setEnabled(flag);
        this.yesterdayButton.setEnabled(flag);
    }

    /**
     * recordDialog must already exist, which recordSelectedLocalStudies ensures; the studies are
     * set and the task started before the dialog becomes visible.
     */
    private void showRecordDialog(final List<StudyEntity> studies) {
        recordDialog.setStudies(studies);
        recordDialog.startTask();
        recordDialog.setVisible(true);
    }

    /**
     * View rows are mapped to model rows because the table is sortable: with ten rows sorted in
     * reverse, view row 0 is model row 9. The opening flag is set once, then only the first study
     * is opened in the viewer and watched, while every selected study is retrieved.
     */
    public final void openSelectedRemoteStudies() {
        final int[] selectedRows = remoteTable.getSelectedRows();
        if (selectedRows.length > 0) {
            final int[] modelRows = new int[selectedRows.length];
            final StudyInfo[] studies = new StudyInfo[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                modelRows[i] = remoteTable.getRowSorter().convertRowIndexToModel(selectedRows[i]);
                studies[i] = remoteStudiesModel.getStudy(modelRows[i]);
            }
            if (studies.length > 0) {
                DicomViewer.setStudyOpening(true);
                boolean first = true;
                for (StudyInfo study : studies) {
                    loadRemoteStudy(study, first);
                    first = false;
                }
            }
        }
    }

    /**
     * Uses the same view-to-model mapping as openSelectedRemoteStudies but opens nothing: each
     * study gets its own queue entry and retrieval thread through retrieveStudy.
     */
    public final void retrieveSelectedRemoteStudies() {
        final int[] selectedRows = remoteTable.getSelectedRows();
        if (selectedRows.length > 0) {
            final int[] modelRows = new int[selectedRows.length];
            final StudyInfo[] studies = new StudyInfo[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                modelRows[i] = remoteTable.getRowSorter().convertRowIndexToModel(selectedRows[i]);
                studies[i] = remoteStudiesModel.getStudy(modelRows[i]);
            }
            if (studies.length > 0) {
                for (StudyInfo study : studies) {
                    retrieveStudy(study);
                }
            }
        }
    }

    /**
     * Uses the anchor row, the row where the current selection began, and nothing happens when it
     * is -1. The series query to the study's retrieve server runs on the calling thread, and its
     * result is stored on the StudyInfo before the dialog opens. A DicomException is shown as an
     * error message instead of the dialog.
     */
    public final void showRemoteStudyDetails() {
        final int anchor = remoteTable.getSelectionModel().getAnchorSelectionIndex();
        if (anchor >= 0) {
            final int modelRowIndex = remoteTable.getRowSorter().convertRowIndexToModel(anchor);
            final StudyInfo studyInfo = remoteStudiesModel.getStudy(modelRowIndex);
            if (studyInfo != null) {
                try {
                    final ConnectionParams[] nodes = toRemoteNodesOf(sourceServersModel.findByAeTitle(studyInfo.getRetrieveAet()));
                    studyInfo.setSeries(QueryRetrieveService.findSeries(nodes, studyInfo));
                    final StudyDetailsDialog dialog = new StudyDetailsDialog(this, new StudyNode(studyInfo));
                    dialog.setVisible(true);
                } catch (DicomException e) {
                    JOptionPane.showMessageDialog(this,
                            "Querying for the study series failed: " + e.getMessage(),
                            Messages.error, JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Same flow as openSelectedRemoteStudies for local studies: the opening flag is set, only the
     * first study is opened in the viewer, and every study gets its own file-opener thread and
     * read-time update.
     */
    public final void openSelectedLocalStudies() {
        final int[] selectedRows = localTable.getSelectedRows();
        if (selectedRows.length > 0) {
            final int[] modelRows = new int[selectedRows.length];
            final StudyEntity[] studies = new StudyEntity[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                modelRows[i] = localTable.getRowSorter().convertRowIndexToModel(selectedRows[i]);
                studies[i] = localStudiesModel.getStudy(modelRows[i]);
            }
            if (studies.length > 0) {
                DicomViewer.setStudyOpening(true);
                boolean first = true;
                for (StudyEntity study : studies) {
                    loadEntityStudy(study, first);
                    first = false;
                }
            }
        }
    }

    /**
     * Queries the local database for the anchor study's series with a StudyInstanceUID IN [uid]
     * predicate, wraps each result in a SeriesNode under one StudyNode and shows the details
     * dialog. No matching series gives a node with no series; no anchor row does nothing.
     */
    public final void showLocalStudyDetails() {
        final int anchor = localTable.getSelectionModel().getAnchorSelectionIndex();
        if (anchor >= 0) {
            final int modelRowIndex = localTable.getRowSorter().convertRowIndexToModel(anchor);
            final StudyEntity study = localStudiesModel.getStudy(modelRowIndex);
            if (study != null) {
                final PredicateBuilder builder = new PredicateBuilder();
                builder.and(QueryUtils.inPredicate(TagNameMap.tagNames.get(Tag.StudyInstanceUID),
                        new String[] { study.getStudyIuid() }));
                final List<SeriesEntity> seriesList = Database.getInstance().querySeries(builder.getPredicate());
                final StudyNode studyNode = new StudyNode(study);
                for (SeriesEntity series : seriesList) {
                    studyNode.addSeries(new SeriesNode(series));
                }
                final StudyDetailsDialog dialog = new StudyDetailsDialog(this, studyNode);
                dialog.setVisible(true);
            }
        }
    }

    /**
     * The shared send dialog receives the selected studies in selection order and is then shown;
     * with nothing selected it stays hidden.
     */
    public final void sendSelectedLocalStudies() {
        final int[] selectedRows = localTable.getSelectedRows();
        if (selectedRows.length > 0) {
            final int[] modelRows = new int[selectedRows.length];
            final StudyEntity[] studies = new StudyEntity[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                modelRows[i] = localTable.getRowSorter().convertRowIndexToModel(selectedRows[i]);
                studies[i] = localStudiesModel.getStudy(modelRows[i]);
            }
            if (studies.length > 0) {
                sendDialog.setStudies(studies);
                sendDialog.setVisible(true);
            }
        }
    }

    /**
     * One confirmation covers the whole selection; on Yes each study is deleted through the local
     * archive in turn and the list is reloaded once at the end. No or closing the dialog leaves
     * everything as it was.
     */
    public final void deleteSelectedLocalStudies() {
        final int[] selectedRows = localTable.getSelectedRows();
        if (selectedRows.length > 0) {
            final int[] modelRows = new int[selectedRows.length];
            final StudyEntity[] studies = new StudyEntity[selectedRows.length];
            for (int i = 0; i < selectedRows.length; i++) {
                modelRows[i] = localTable.getRowSorter().convertRowIndexToModel(selectedRows[i]);
                studies[i] = localStudiesModel.getStudy(modelRows[i]);
            }
            if (studies.length > 0) {
                final int answer = JOptionPane.showConfirmDialog(this, Messages.delete_studies_question,
                        Messages.confirmation, JOptionPane.YES_NO_OPTION);
                if (answer == JOptionPane.YES_OPTION) {
                    for (StudyEntity study : studies) {
                        LocalArchive.getInstance().deleteStudy(study);
                    }
                    reloadLocalStudies();
                }
            }
        }
    }

    /**
     * Collects the selected studies, skipping rows whose model returns null. The first call
     * creates both recording windows and opens the dialog. Later, with the status window hidden:
     * if idle, the dialog reopens; if busy, the user is asked, and on Yes the busy state is
     * checked again, since recording may have ended during the prompt, opening the dialog if idle
     * or the status window if still busy. With the status window visible, or on No, nothing
     * happens.
     */
    public final void recordSelectedLocalStudies() {
        final List<StudyEntity> studies = new ArrayList<>();
        for (int selectedRow : localTable.getSelectedRows()) {
            final int modelRowIndex = localTable.getRowSorter().convertRowIndexToModel(selectedRow);
            final StudyEntity study = localStudiesModel.getStudy(modelRowIndex);
            if (study != null) {
                studies.add(study);
            }
        }
        if (recordingStatusDialog != null) {
            if (!recordingStatusDialog.isVisible()) {
                if (!recordingStatusDialog.isBusy()) {
                    showRecordDialog(studies);
                    return;
                }
                if (JOptionPane.showConfirmDialog(this, Messages.recording_still_working, Messages.information,
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION) {
                    if (!recordingStatusDialog.isBusy()) {
                        showRecordDialog(studies);
                        return;
                    }
                    recordingStatusDialog.setVisible(true);
                    return;
                }
            }
        } else {
            recordingStatusDialog = new RecordingWindow(this);
            // The task dialog is given the status window, which is why the two are created
            // together.
            recordDialog = new RecordingTaskDialog(this, recordingStatusDialog);
            showRecordDialog(studies);
        }
    }

    /**
     * The config argument is not read; any change reloads the source-server table and the send
     * dialog's server list.
     */
    @Override
    public final void onChanged(final Object config) {
        sourceServersModel.reload();
        sendDialog.reloadServers();
    }

    /**
     * Switches the per-study local buttons together; recordButton is included even when it was
     * never added to the toolbar.
     */
    void localActionsChanged(final boolean enabled) {
        localOpenButton.setEnabled(enabled);
        localDetailsButton.setEnabled(enabled);
        localDeleteButton.setEnabled(enabled);
        localSendButton.setEnabled(enabled);
        if (recordButton != null) {
            recordButton.setEnabled(enabled);
        }
    }

    /** Opens a study shown in the priors panel, either from the local archive or from a remote server. */
    void openPriorStudy(final StudyNode node) {
        // Always passes first as true, so each prior opened is sent to the viewer; a remote prior
        // is also watched and queued for retrieval.
        if (node.isLocal()) {
            loadEntityStudy(node.getStudyEntity(), true);
            return;
        }
        loadRemoteStudy(node.getStudyInfo(), true);
    }

    /**
     * Switches the three remote study buttons together; the transfer-queue button is not affected.
     */
    void remoteActionsChanged(final boolean enabled) {
        remoteOpenButton.setEnabled(enabled);
        remoteRetrieveButton.setEnabled(enabled);
        remoteDetailsButton.setEnabled(enabled);
    }

    /**
     * Enables or disables both the titled box and the table inside it.
     */
    void setRemoteSearchEnabled(final boolean enabled) {
        sourcePanel.setEnabled(enabled);
        sourceServersTable.setEnabled(enabled);
    }

    /** Builds the study query from the current search criteria. */
    QueryPredicate getLocalPredicate() {
        // An unticked box leaves that bound null, giving an open-ended range; with neither box
        // ticked, the date is not searched.
        final Date startDate = dateFromCheckBox.isSelected() ? dateFromPicker.getDate() : null;
        final Date endDate = dateToCheckBox.isSelected() ? dateToPicker.getDate() : null;
        final DateRange studyDateRange = new DateRange(startDate, endDate);
        // Surname and first name are joined into one wildcard pattern on the patient name: last
        // "AB" and first "C" give "AB*C*"; both empty give "**".
        final String patientName = String.format("%s*%s*", lastNameField.getText(), firstNameField.getText());
        final PredicateBuilder builder = new PredicateBuilder();
        // Each text criterion is added as its own wildcard term, and every term is ANDed into one
        // predicate.
        builder.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.PatientID), patientIdField.getText()));
        builder.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.PatientName), patientName));
        // The date range is added only when at least one bound is set; with one bound null, the
        // range is open on that side.
        if (startDate != null || endDate != null) {
            // The date range is formatted with the DA pattern for the StudyDate tag.
            builder.and(QueryUtils.rangePredicate(TagNameMap.tagNames.get(Tag.StudyDate), studyDateRange, DicomDateFormat.DA));
        }
        builder.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.AccessionNumber), accessionNumberField.getText()));
        builder.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.StudyDescription), studyDescriptionField.getText()));
        builder.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.ReferringPhysicianName), referringPhysicianField.getText()));
        // The modality term matches ModalitiesInStudy against every modality chosen in the
        // modality field.
        builder.and(QueryUtils.modalityPredicate(TagNameMap.tagNames.get(Tag.ModalitiesInStudy), modalityField.getSelectedModalities()));
        // The selected sex code's toString is used as a wildcard value; after a reset this is the
        // first entry of DicomTables.sexCodes.
        builder.and(QueryUtils.wildcardPredicate(TagNameMap.tagNames.get(Tag.PatientSex), sexCombo.getSelectedItem().toString()));
        return builder.getPredicate();
    }

    /**
     * Joins the servers' AE titles with ", ": [A, B, C] gives "A, B, C", one server gives just its
     * title, and a null or empty list gives "".
     */
    static String joinAeTitles(final List<PacsServer> servers) {
        final StringBuilder builder = new StringBuilder();
        if (servers != null) {
            final Iterator<PacsServer> iterator = servers.iterator();
            while (iterator.hasNext()) {
                builder.append(iterator.next().getAeTitle());
                // The separator is added only when another item follows, so there is no trailing
                // comma.
                if (iterator.hasNext()) {
                    builder.append(", ");
                }
            }
        }
        return builder.toString();
    }

}
