/*
 * Builds a window that lists the keyboard shortcuts from the user configuration and lets the user
 * give the selected action a new code, clear it or restore its default, saving the configuration
 * after each change. loadShortcuts first splits the configured shortcuts into a sorted list shown
 * in the table and a hidden list for features this edition lacks. The constructor then builds the
 * table, the three code fields and the buttons, and fills actionInfos, which canAssignCode uses to
 * find clashes within one scope. Each change calls AcceleratorBinder.updateAccelerator(name, true)
 * before the code is touched and with false in saveShortcut once saving has been tried. Table
 * selections are converted from view to model rows, and a model row is used directly as an index
 * into the shortcuts list.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.BorderHighlighter;

import pl.rentazo.netraad.diagraad.a.shortcuts.AcceleratorBinder;
import pl.rentazo.netraad.diagraad.ui.config.UserSettingsFile;
import pl.rentazo.netraad.diagraad.ui.config.xml.Shortcut;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * One ActionListener serves all four buttons, and the constructor shows the window itself. It
 * reads and writes the single configuration object held in config.
 */
public class KeyboardShortcutsFrame extends JFrame implements
		ActionListener {
	
	private static final Logger logger = Logger.getLogger(KeyboardShortcutsFrame.class.getName());
	
	/**
	 * Maps each configured action name to its scope, category and label. It is filled near the end
	 * of the constructor, with entries only for actions this edition offers.
	 */
	Map<String, ActionInfo> actionInfos;
	
	/**
	 * Shortcuts shown in the table, sorted once in loadShortcuts. Code in this class reads
	 * shortcuts.get(row) with a model row index, so this order must stay the model's row order.
	 */
	List<Shortcut> shortcuts = new ArrayList<Shortcut>();
	/**
	 * Shortcuts of features absent in this edition. They are kept, not shown, so saveShortcut can
	 * take away any code they share with a newly assigned one.
	 */
	private List<Shortcut> unusedShortcuts = new ArrayList<Shortcut>();
	private String[] columnNames;
	
	JXTable table;
	ShortcutTableModel tableModel;
	
	private JButton saveButton, closeButton;
	/**
	 * Taken from DicomViewer once, when the frame is created. loadShortcuts reads its shortcut
	 * list and saveShortcut saves it.
	 */
	private UserSettingsFile config = DicomViewer.getUserConfig();

	/**
	 * currentCodeField and defaultCodeField are read-only. codeField is where the user types a new
	 * code, which the Save button reads.
	 */
	JTextField currentCodeField, defaultCodeField, codeField;
	
	private JButton deleteButton;

	private JButton restoreDefaultButton;

	public KeyboardShortcutsFrame(JFrame owner) {
		// The same three strings head the table columns and label the three fields below it, so
		// index 2 is the shortcut code column everywhere.
		columnNames = new String[] { Messages.shortcut_category, Messages.shortcut_action, Messages.shortcut_shortcut };
		
		// Runs before the table model is built, so the shortcuts list is already filled and sorted
		// when the model, which is given this frame, is created.
		loadShortcuts();

		setIconImages(Icons.getImages());
		setTitle(Messages.keyboard_shortcuts);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setPreferredSize(new Dimension(660, 620));
		setMinimumSize(new Dimension(660, 620));

		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		JPanel mainPanel = null;
		mainPanel = new JPanel(new GridBagLayout());
		
		JPanel tablePanel = new JPanel(new GridBagLayout());
		
		tableModel = new ShortcutTableModel(this, columnNames);
		
		table = new JXTable();

		table.setModel(tableModel);
		// Standard JTable behaviour: a keystroke that starts a cell edit also moves focus into the
		// editor.
		table.setSurrendersFocusOnKeystroke(true);
		// An inner empty border of 5 pixels on every side pads each cell's content.
		BorderHighlighter highlighter = new BorderHighlighter(BorderFactory
				.createEmptyBorder(5, 5, 5, 5));
		highlighter.setInner(true);
		table.addHighlighter(highlighter);

		ListSelectionModel rowSM = table.getSelectionModel();
		// Single selection ensures getSelectedRow names the one row that Save, Delete and Restore
		// act on.
		rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		rowSM.addListSelectionListener(new ShortcutSelectionListener(this));

		DefaultTableCellRenderer tcr = new DefaultTableCellRenderer();
		tcr.setHorizontalAlignment(SwingConstants.CENTER);
		// Column 2 holds the shortcut code, which is drawn centred.
		table.getColumnModel().getColumn(2).setCellRenderer(tcr);

		JScrollPane tableScrollPane = new JScrollPane(table);
		
		GridBagConstraintsBuilder gbc = new GridBagConstraintsBuilder(0, 0);
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.LINE_START;
		
		// Weight 1.0 in both directions lets the table take all extra space when the window grows.
		tablePanel.add(tableScrollPane, gbc.withWeight(1.0, 1.0));

		
		gbc = new GridBagConstraintsBuilder(0,0);
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(tablePanel, gbc.withWeight(1.0, 1.0));

		JScrollPane generalScrollPane = new JScrollPane(mainPanel);
		
		gbc = new GridBagConstraintsBuilder(0, 0);
		gbc.fill = GridBagConstraints.BOTH;
		generalPanel.add(generalScrollPane, gbc.withWeight(1.0, 1.0));
		
		JPanel fieldsPanel = new JPanel(new GridBagLayout());
		
		JLabel categoryLabel = new JLabel(columnNames[0]);
		JLabel actionLabel = new JLabel(columnNames[1]);
		JLabel codeLabel = new JLabel(columnNames[2]);
		
		currentCodeField = new JTextField();
		currentCodeField.setPreferredSize(new Dimension(200, 30));
		currentCodeField.setMinimumSize(new Dimension(200, 30));
		currentCodeField.setEditable(false);
		addFieldPadding(currentCodeField, 5);
		
		defaultCodeField = new JTextField();
		defaultCodeField.setPreferredSize(new Dimension(200, 30));
		defaultCodeField.setMinimumSize(new Dimension(200, 30));
		defaultCodeField.setEditable(false);
		addFieldPadding(defaultCodeField, 5);
		
		// The only editable field, built with a reference to this frame. The other two are set
		// read-only above.
		codeField = new ShortcutTextField(this);
		codeField.setPreferredSize(new Dimension(200, 30));
		codeField.setMinimumSize(new Dimension(200, 25));
		addFieldPadding(codeField, 5);
		
		gbc = new GridBagConstraintsBuilder(0, 0);
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(categoryLabel, gbc.withInsets(5, 5, 5, 5));
		
		gbc = new GridBagConstraintsBuilder(1, 0);
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(actionLabel, gbc.withInsets(5, 5, 5, 5));
		
		gbc = new GridBagConstraintsBuilder(2, 0);
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(codeLabel, gbc.withInsets(5, 5, 5, 5));

		gbc = new GridBagConstraintsBuilder(0, 1);
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(currentCodeField, gbc.withInsets(0, 5, 5, 5));
		
		gbc = new GridBagConstraintsBuilder(1, 1);
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(defaultCodeField, gbc.withInsets(0, 5, 5, 5));
		
		gbc = new GridBagConstraintsBuilder(2, 1);
		gbc.anchor = GridBagConstraints.LINE_START;
		fieldsPanel.add(codeField, gbc.withInsets(0, 5, 5, 5));
		
		// Placed in row 1 of generalPanel with no weight, so it keeps its preferred size while the
		// table above it stretches.
		gbc = new GridBagConstraintsBuilder(0,1);
		gbc.anchor = GridBagConstraints.LINE_START;
		generalPanel.add(fieldsPanel, gbc);
		
		JPanel buttonsPanel = new JPanel(new GridBagLayout());

		saveButton = new JButton(Messages.shortcut_save_button);
		saveButton.addActionListener(this);
		deleteButton = new JButton(Messages.shortcut_delete_button);
		deleteButton.addActionListener(this);
		restoreDefaultButton = new JButton(Messages.shortcut_restore_default_button);
		restoreDefaultButton.addActionListener(this);
		
		gbc = new GridBagConstraintsBuilder(0, 0);
		gbc.anchor = GridBagConstraints.LINE_START;
		buttonsPanel.add(saveButton, gbc.withInsets(5, 5, 5, 5));

		gbc = new GridBagConstraintsBuilder(1, 0);
		gbc.anchor = GridBagConstraints.LINE_START;
		buttonsPanel.add(deleteButton, gbc.withInsets(5, 5, 5, 5));

		gbc = new GridBagConstraintsBuilder(2, 0);
		gbc.anchor = GridBagConstraints.LINE_START;
		buttonsPanel.add(restoreDefaultButton, gbc.withInsets(5, 5, 5, 5));

		gbc = new GridBagConstraintsBuilder(0, 2);
		gbc.anchor = GridBagConstraints.LINE_START;
		generalPanel.add(buttonsPanel, gbc);

		closeButton = new JButton(Messages.close);
		closeButton.addActionListener(this);

		JPanel closePanel = new JPanel(new GridBagLayout());
		closePanel.add(closeButton, new GridBagConstraintsBuilder(0, 0).withInsets(5, 5, 5, 5));
		
		// Row 3 is the last row. It is filled horizontally and anchored to the bottom.
		gbc = new GridBagConstraintsBuilder(0, 3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.SOUTH;
		generalPanel.add(closePanel, gbc);
		
		setContentPane(generalPanel);
		
		// Keys are the action names stored in the configuration. Entries are added only under
		// edition checks similar to those loadShortcuts uses to hide shortcuts.
		actionInfos = new HashMap<String, ActionInfo>();
		
		String catMenu = Messages.main_menu;
		// MAIN_WINDOW scope covers the main menu, toolbar and window-level entries. canAssignCode
		// flags a repeated code only when both actions have the same scope.
		actionInfos.put("openFile", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu , Messages.open));
		if (!DicomViewer.isLite() && DicomViewer.isLocalArchive()) {
			actionInfos.put("openStudyManagerWindow",  new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.study_manager));
		}
		actionInfos.put("openDicomdir", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.browse_dicomdir));
		actionInfos.put("saveAs", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.save_as));
		actionInfos.put("exportToAvi", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.avi_export_title));
		actionInfos.put("printImage", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.print_as));
		if (!DicomViewer.isLite()) {
			actionInfos.put("dicomPrintPreview", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.dicom_print_preview));
			actionInfos.put("printDicom", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.dicom_printing));
			actionInfos.put("openDicomPrintQueue", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.dicom_queue));
		}
		if (DicomViewer.isEcg()) {
			// Shares the print_as label with printImage, so both rows show the same action text.
			actionInfos.put("printEcg",  new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.print_as));
		}
		actionInfos.put("exit", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.close));
		actionInfos.put("openSettingsWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.settings));
		actionInfos.put("openKeyboardShortcutsWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.keyboard_shortcuts));
		
		if (!DicomViewer.isLite()) {
			actionInfos.put("openScreenSettingsWindow",  new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.screen_configuration));
		}
		
		actionInfos.put("selectAllSeries", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.select_images_in_all_series));
		actionInfos.put("selectOneSeries", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.select_images_in_one_series));
		actionInfos.put("selectEveryOtherImage", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.select_every_other_image));
		actionInfos.put("deselectAllImages", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.deselect_all));
		
		actionInfos.put("autoHideToolbar", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.toolbar_auto_hide));
		
		actionInfos.put("openHelp", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.help_dicom_viewer));
		actionInfos.put("about", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.about));
		if (DicomViewer.isStandalone()) {
			actionInfos.put("openLicenseWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catMenu, Messages.license));
		}
		
		String catToolbar = Messages.toolbar;
		if (DicomViewer.isLocalArchive()) {
			actionInfos.put("openArchiveWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.study_manager));
		}
		if (DicomViewer.isScrapbook()) {
			actionInfos.put("openScrapbookWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.scrapbook));
		}
		
		actionInfos.put("openThumbnailsWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.show_hide_thumbnails));
		actionInfos.put("showAnimationPanel", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.show_animation_dialog));
		actionInfos.put("openScreenLayoutWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.screen_layout_dialog));
		actionInfos.put("selectStack", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.stack));
		actionInfos.put("selectWindowLevel", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.window_image));
		actionInfos.put("selectZoom", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.zoom_image));
		actionInfos.put("selectPan", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.move_image));
		actionInfos.put("selectRotate", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.rotate_right));
		actionInfos.put("selectFlipHorizontal", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.flip_left_right));
		actionInfos.put("selectFlipVertical", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.flip_top_bottom));
		actionInfos.put("selectLens", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.lens));
		actionInfos.put("selectInvert", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.invert_image));
		actionInfos.put("selectPreviousImage", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.previous_image));
		actionInfos.put("selectPreviousSeries", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.previous_series));
		actionInfos.put("selectNextSeries", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.next_series));
		actionInfos.put("selectNextImage", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.next_image));
		actionInfos.put("selectArrow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.arrow));
		actionInfos.put("selectComment", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.comment));
		actionInfos.put("selectLengthMeasure", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.measure_length));
		actionInfos.put("selectAngleMeasure", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.measure_angle));
		actionInfos.put("selectAngleChainMeasure", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.measure_angle_chain));
		actionInfos.put("selectMeasureArea", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.area_rectangle));
		actionInfos.put("selectCalibrateMeasurements", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.calibrate_measurements));
		actionInfos.put("selectShowFirstLastScoutLine", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.scout_show_first_last_line));
		actionInfos.put("selectShowCurrentScoutLine", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.scout_show_current_line));
		actionInfos.put("selectAutoSeries", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.auto_series_synchronization));
		actionInfos.put("selectManualSeries", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.manual_series_synchronization));
		actionInfos.put("selectFilter", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.filter_image));
		if (DicomViewer.is3dEnabled()) {
			actionInfos.put("openMpr", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.mpr_tool));
			actionInfos.put("openVr", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.vr_rendering));
			// This label is a literal string, not taken from Messages, so it is not translated.
			actionInfos.put("selectVrCrop", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, "Crop"));
			actionInfos.put("openVrSettingsWindow", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.vr_rendering_settings));
		}
		actionInfos.put("resetAllChanges", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.reset_all));
		actionInfos.put("displayStudyInfo", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.toggle_text));
		actionInfos.put("duplicateFrame", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.duplicate_windows));
		actionInfos.put("showDicomHeader", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.show_dicom_header));
		actionInfos.put("showHelp", new ActionInfo(ShortcutScope.MAIN_WINDOW, catToolbar, Messages.show_help));
		
		String catWL = Messages.window_level_settings;
		// The label is the window-level text plus a suffix, for example window_level + " 3" for
		// windowLevel3.
		actionInfos.put("windowLevelAuto", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " auto"));
		actionInfos.put("windowLevel1", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 1"));
		actionInfos.put("windowLevel2", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 2"));
		actionInfos.put("windowLevel3", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 3"));
		actionInfos.put("windowLevel4", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 4"));
		actionInfos.put("windowLevel5", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 5"));
		actionInfos.put("windowLevel6", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 6"));
		actionInfos.put("windowLevel7", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 7"));
		actionInfos.put("windowLevel8", new ActionInfo(ShortcutScope.MAIN_WINDOW, catWL, Messages.window_level + " 8"));
		
		
		// study manager window actions
		String catSm = Messages.study_manager;
		// STUDY_MANAGER scope: a code used here may also be used by a MAIN_WINDOW action without a
		// conflict prompt.
		if (DicomViewer.isLocalArchive()) {
			actionInfos.put("searchStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.search));
			actionInfos.put("searchTodayStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.today_studies));
			actionInfos.put("searchYesterdayStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.yesterday_studies));
			actionInfos.put("clearSearchCriteria", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.clear));
			
			actionInfos.put("showTransferQueue", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.transfer_queue));
			actionInfos.put("importStudy", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.import_studies));
			actionInfos.put("deleteLocalStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.delete_study));	
		}
		// Disc recording depends only on isBurn, so it can be listed even when the local-archive
		// entries around it are not.
		if (DicomViewer.isBurn()) {
			actionInfos.put("recordStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.record_on_disc));
		}
		if (DicomViewer.isLocalArchive()) {	
			actionInfos.put("sendLocalStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.send_study));
			actionInfos.put("showLocalStudiesDetails", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.local_study_details));
			actionInfos.put("openLocalStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.open_local_study));
			actionInfos.put("showRemoteStudiesDetails", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.remote_study_details));
			actionInfos.put("retrieveRemoteStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.retrieve_study));
			actionInfos.put("openRemoteStudies", new ActionInfo(ShortcutScope.STUDY_MANAGER, catSm, Messages.open_remote_study));
		}
		
		// pack sizes the window from its preferred size of 660 by 620. It is then centred on the
		// owner and shown, so callers need only construct it.
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}
	
	private void loadShortcuts() {
		// The list comes straight from the user configuration object that saveShortcut later
		// saves.
		List<Shortcut> configShortcuts = config.getConfig().getShortcuts().getShortcuts();
		
		Map<String, Shortcut> shortcutsMap = new HashMap<String, Shortcut>();
		
		// Keyed by action name. If two entries share a name, the later one replaces the earlier,
		// which then drops out of both lists.
		for (Shortcut shortcut : configShortcuts) {
			shortcutsMap.put(shortcut.getActionName(), shortcut);
		}
		
		// shortcuts of features unavailable in this edition are kept aside and not listed
		if (DicomViewer.isLite() || !DicomViewer.isLocalArchive()) {
			// Map.remove returns null for a name not in the configuration, so these lists may hold
			// nulls until they are stripped out below.
			unusedShortcuts.add(shortcutsMap.remove("openStudyManagerWindow"));
			unusedShortcuts.add(shortcutsMap.remove("openArchiveWindow"));
		}
		
		if (DicomViewer.isLite()) {
			unusedShortcuts.add(shortcutsMap.remove("dicomPrintPreview"));
			unusedShortcuts.add(shortcutsMap.remove("printDicom"));
			unusedShortcuts.add(shortcutsMap.remove("openDicomPrintQueue"));
			unusedShortcuts.add(shortcutsMap.remove("openScreenSettingsWindow"));
		}
		
		if (!DicomViewer.isEcg()) {
			unusedShortcuts.add(shortcutsMap.remove("printEcg"));
		}
		
		if (!DicomViewer.isStandalone()) {
			unusedShortcuts.add(shortcutsMap.remove("openLicenseWindow"));
		}
		
		if (!DicomViewer.isScrapbook()) {
			unusedShortcuts.add(shortcutsMap.remove("openScrapbookWindow"));
		}
		
		if (!DicomViewer.is3dEnabled()) {
			unusedShortcuts.add(shortcutsMap.remove("openMpr"));
			unusedShortcuts.add(shortcutsMap.remove("openVr"));
			unusedShortcuts.add(shortcutsMap.remove("selectVrCrop"));
			unusedShortcuts.add(shortcutsMap.remove("openVrSettingsWindow"));
		}
		
		if (!DicomViewer.isBurn()) {
			unusedShortcuts.add(shortcutsMap.remove("recordStudies"));
		}
		
		if (!DicomViewer.isLocalArchive()) {
			unusedShortcuts.add(shortcutsMap.remove("searchStudies"));
			unusedShortcuts.add(shortcutsMap.remove("searchTodayStudies"));
			unusedShortcuts.add(shortcutsMap.remove("searchYesterdayStudies"));
			unusedShortcuts.add(shortcutsMap.remove("clearSearchCriteria"));
			
			unusedShortcuts.add(shortcutsMap.remove("showTransferQueue"));
			unusedShortcuts.add(shortcutsMap.remove("importStudy"));
			unusedShortcuts.add(shortcutsMap.remove("deleteLocalStudies"));
			unusedShortcuts.add(shortcutsMap.remove("sendLocalStudies"));
			unusedShortcuts.add(shortcutsMap.remove("showLocalStudiesDetails"));
			unusedShortcuts.add(shortcutsMap.remove("openLocalStudies"));
			unusedShortcuts.add(shortcutsMap.remove("showRemoteStudiesDetails"));
			unusedShortcuts.add(shortcutsMap.remove("retrieveRemoteStudies"));
			unusedShortcuts.add(shortcutsMap.remove("openRemoteStudies"));
			
		}
		// names missing from the config were removed as null
		unusedShortcuts.removeAll(Collections.singleton(null));
		
		// Whatever was not removed above is shown, including actions that actionInfos has no entry
		// for.
		for (Shortcut shortcut : shortcutsMap.values()) {
			shortcuts.add(shortcut);
		}
		
		// Sorting fixes the model's row order, which the shortcuts.get(row) calls depend on.
		Collections.sort(shortcuts, new ShortcutIdComparator(this));
	}
	
	/**
	 * Wraps the field's current border around an inner 5-pixel empty border, so the text sits
	 * inset from the edge.
	 */
	private static void addFieldPadding(JTextField field, int padding) {
		field.setBorder(BorderFactory.createCompoundBorder(
				field.getBorder(), 
		        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Buttons are told apart by the object that fired the event. A source that matches none of
		// them does nothing.
		Object source = ev.getSource();
		int row;
		if (source.equals(saveButton)) {
			// Every button except Close does nothing when no row is selected.
			if (hasSelectedRow()) {
				String code = codeField.getText();
				// May ask the user about a clash and may clear another row's code. It returns
				// false only when the user answers No.
				if (canAssignCode(code)) {
					// The view index must be turned into a model index, because sorting the
					// JXTable reorders the view but not the shortcuts list.
					row = table.getRowSorter().convertRowIndexToModel(table.getSelectedRow());
					Shortcut shortcut = shortcuts.get(row);
					// updateAccelerator is called with true before the code changes and with false
					// once the config save has been attempted.
					AcceleratorBinder.updateAccelerator(shortcut.getActionName(), true);
					// The model row is updated before the selection is cleared and before the
					// configuration is saved.
					tableModel.setValueAt(code, row, 2);
					table.clearSelection();
					saveShortcut(code, shortcut.getActionName());
				}
			}
		}
		else if (source.equals(deleteButton)) {
			if (hasSelectedRow()) {
				row = table.getRowSorter().convertRowIndexToModel(table.getSelectedRow());
				Shortcut shortcut = shortcuts.get(row);
				AcceleratorBinder.updateAccelerator(shortcut.getActionName(), true);
				// An empty code always passes canAssignCode, so Delete skips the clash check.
				codeField.setText("");
				tableModel.setValueAt("", row, 2);
				table.clearSelection();
				saveShortcut("", shortcut.getActionName());
			}
		}
		else if (source.equals(restoreDefaultButton)) {
			if (hasSelectedRow()) {
				row = table.getRowSorter().convertRowIndexToModel(table.getSelectedRow());
				Shortcut shortcut = shortcuts.get(row);
				// A restored default goes through the same clash check as a typed code. An empty
				// default is accepted without a check.
				String code = shortcut.getDefaultCode();
				if (canAssignCode(code)) {
					AcceleratorBinder.updateAccelerator(shortcut.getActionName(), true);
					// Unlike Save, where the user typed the text, the field is filled here so it
					// shows the restored code.
					codeField.setText(code);
					tableModel.setValueAt(code, row, 2);
					table.clearSelection();
					saveShortcut(code, shortcut.getActionName());
				}
			}
		}
		else if (source.equals(closeButton)) {
			// The window is disposed, matching the DISPOSE_ON_CLOSE setting used when the window
			// is closed.
			dispose();
		}
	}
	
	/**
	 * A failed save is logged and the accelerator is still rebound; the table has already changed by then. A code is
	 * removed from hidden shortcuts before saving, so an action missing from this edition cannot
	 * keep a code that was just given to a listed one.
	 */
	private void saveShortcut(String code, String actionName) {
		try {
			// hidden shortcuts must not keep a code that is now assigned elsewhere
			for (Shortcut shortcut : unusedShortcuts) {
				// On Delete, code is empty, so this matches only hidden shortcuts whose code is
				// already empty, and nothing changes. A hidden shortcut with a null code never
				// matches.
				if (code.equals(shortcut.getCode())) {
					shortcut.setCode("");
				}
			}
			// Any exception from saving is caught and logged, so the Save, Delete and Restore
			// handlers never see it.
			config.save();
			
		} catch (Exception e) {
			logger.error("Error while saving shortcuts configuration file.", e);
		} finally {
			// In finally, so the closing updateAccelerator(false) call runs whether the save
			// succeeds or throws.
			AcceleratorBinder.updateAccelerator(actionName, false);
		}
	}
	
	final boolean hasSelectedRow() {
		// JTable returns -1 when no row is selected, the only case that yields false.
		int row = table.getSelectedRow();
		if (row < 0) {
			return false;
		}
		else {
			return true;
		}
	}
	
	private boolean canAssignCode(String code) {
		// An empty code means no shortcut and can never clash.
		if (code.isEmpty()) {
			return true;
		}
		// Reads the current selection, so callers must have checked hasSelectedRow first, as all
		// three callers do.
		int selectedRow = table.getRowSorter().convertRowIndexToModel(table.getSelectedRow());
		Shortcut selectedShortcut = shortcuts.get(selectedRow);
		String selectedAction = selectedShortcut.getActionName();
		// Looks up the scope of the selected action. Conflicts are judged only within that scope.
		ActionInfo selectedInfo = actionInfos.get(selectedAction);
		ShortcutScope selectedScope = selectedInfo.scope;
		int rowCount = tableModel.getRowCount();
		// Walks every view row and converts it to its model row, so each model row is checked
		// exactly once.
		for (int r = 0; r < rowCount; ++r) {
			int row = table.getRowSorter().convertRowIndexToModel(r);
			if (row != selectedRow) {
				// Compares against the code shown in the table's column 2, which is the value set
				// through setValueAt.
				String foundCode = (String)tableModel.getValueAt(row, 2);
				if (code.equals(foundCode)) {
					Shortcut shortcut = shortcuts.get(row);
					String actionName = shortcut.getActionName();
					ActionInfo info = actionInfos.get(actionName);
					ShortcutScope scope = info.scope;
					// The same code in two scopes is allowed. For example, a code on selectZoom
					// (MAIN_WINDOW) and on searchStudies (STUDY_MANAGER) gives no prompt.
					if (scope.equals(selectedScope)) {
						// The message names the clashing action by its label from column 1 of that
						// row.
						int option = JOptionPane.showConfirmDialog(this,
								String.format(Messages.shortcut_has_been_assigned,
										(String)tableModel.getValueAt(row, 1)),
										Messages.information,
										JOptionPane.YES_NO_OPTION,
										JOptionPane.INFORMATION_MESSAGE);
						
						// JOptionPane.NO_OPTION is 1, so only No refuses. Yes (0) or closing the
						// dialog (-1) takes the else branch and frees the code.
						if (1 == option) {
							return false;
						}
						else {
							// The other action gets the same updateAccelerator(true) call as the
							// selected one, then its code is emptied. If several rows in the scope
							// share the code, each prompts and is cleared in turn.
							AcceleratorBinder.updateAccelerator(actionName, true);
							tableModel.setValueAt("", row, 2);
						}
					}
				}
			}
		}
		// Reached when there is no clash in the scope, or when the user agreed to clear every
		// clashing row.
		return true;
	}
}
