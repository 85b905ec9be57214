/*
 * Builds and runs the main viewer window, which holds a toolbar of action-bound buttons, a
 * thumbnail area, a grid of series view groups held in nested split panes, and a status strip.
 * Tool choices come from toolbar buttons, menu items and context-menu buttons, through
 * actionPerformed or the select methods. Those methods fire leftMouseKeyActionChangeProperty,
 * which every view made by createImagePanel listens to, and push the chosen Tool into all views
 * through applyTool. setScreenLayout rebuilds the grid and resets imagePanels, activeImageGroup
 * and activeImagePanel, which many other methods read directly. MPR and volume rendering replace
 * grid cells with slab views or a volume view, loaded on background threads and guarded by the
 * volatile loading flag; detachSeriesPanel and closeVolumeView put plain series views back.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideToggleButton;
import com.jidesoft.swing.JideToggleSplitButton;
import com.jidesoft.swing.SplitButtonGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImageOp;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.action.ActionDescriptor;
import pl.rentazo.netraad.diagraad.action.AutoHideToolbarAction;
import pl.rentazo.netraad.diagraad.action.DelegatingAction;
import pl.rentazo.netraad.diagraad.action.DuplicateFrameAction;
import pl.rentazo.netraad.diagraad.action.CommandAction;
import pl.rentazo.netraad.diagraad.action.OpenArchiveWindowAction;
import pl.rentazo.netraad.diagraad.action.OpenMprAction;
import pl.rentazo.netraad.diagraad.action.OpenFileAction;
import pl.rentazo.netraad.diagraad.action.OpenHelpAction;
import pl.rentazo.netraad.diagraad.action.OpenLicenseAction;
import pl.rentazo.netraad.diagraad.action.OpenDicomdirAction;
import pl.rentazo.netraad.diagraad.action.OpenDicomPrintQueueAction;
import pl.rentazo.netraad.diagraad.action.OpenKeyboardShortcutsAction;
import pl.rentazo.netraad.diagraad.action.OpenStudyManagerAction;
import pl.rentazo.netraad.diagraad.action.ScrapbookAction;
import pl.rentazo.netraad.diagraad.action.ShowThumbnailsAction;
import pl.rentazo.netraad.diagraad.action.AnimationPanelAction;
import pl.rentazo.netraad.diagraad.action.ScreenLayoutAction;
import pl.rentazo.netraad.diagraad.action.ScreenConfigurationAction;
import pl.rentazo.netraad.diagraad.action.SettingsAction;
import pl.rentazo.netraad.diagraad.action.StackAction;
import pl.rentazo.netraad.diagraad.action.WindowLevelAction;
import pl.rentazo.netraad.diagraad.action.ZoomAction;
import pl.rentazo.netraad.diagraad.action.PanAction;
import pl.rentazo.netraad.diagraad.action.SelectRotateAction;
import pl.rentazo.netraad.diagraad.action.FlipHorizontalAction;
import pl.rentazo.netraad.diagraad.action.FlipVerticalAction;
import pl.rentazo.netraad.diagraad.action.LensAction;
import pl.rentazo.netraad.diagraad.action.InvertAction;
import pl.rentazo.netraad.diagraad.action.PreviousImageAction;
import pl.rentazo.netraad.diagraad.action.SelectPreviousSeriesAction;
import pl.rentazo.netraad.diagraad.action.NextSeriesAction;
import pl.rentazo.netraad.diagraad.action.NextImageAction;
import pl.rentazo.netraad.diagraad.action.ArrowAction;
import pl.rentazo.netraad.diagraad.action.CommentAction;
import pl.rentazo.netraad.diagraad.action.LengthMeasureAction;
import pl.rentazo.netraad.diagraad.action.AngleMeasureAction;
import pl.rentazo.netraad.diagraad.action.AngleChainMeasureAction;
import pl.rentazo.netraad.diagraad.action.MeasureAreaAction;
import pl.rentazo.netraad.diagraad.action.CalibrateMeasurementsAction;
import pl.rentazo.netraad.diagraad.action.FirstLastScoutLineAction;
import pl.rentazo.netraad.diagraad.action.ShowCurrentScoutLineAction;
import pl.rentazo.netraad.diagraad.action.AutoSeriesAction;
import pl.rentazo.netraad.diagraad.action.ManualSeriesAction;
import pl.rentazo.netraad.diagraad.action.SelectFilterAction;
import pl.rentazo.netraad.diagraad.action.VrCropAction;
import pl.rentazo.netraad.diagraad.action.VrRenderingAction;
import pl.rentazo.netraad.diagraad.action.VrSettingsAction;
import pl.rentazo.netraad.diagraad.action.ResetAllChangesAction;
import pl.rentazo.netraad.diagraad.action.DisplayStudyInfoAction;
import pl.rentazo.netraad.diagraad.action.DicomHeaderAction;
import pl.rentazo.netraad.diagraad.action.HelpAction;
import pl.rentazo.netraad.diagraad.action.TransferQueueAction;
import pl.rentazo.netraad.diagraad.action.SaveAsAction;
import pl.rentazo.netraad.diagraad.action.ExportToAviAction;
import pl.rentazo.netraad.diagraad.action.PrintAction;
import pl.rentazo.netraad.diagraad.action.DicomPrintPreviewAction;
import pl.rentazo.netraad.diagraad.action.DicomPrintAction;
import pl.rentazo.netraad.diagraad.action.EcgPrintAction;
import pl.rentazo.netraad.diagraad.action.ExitAction;
import pl.rentazo.netraad.diagraad.action.AboutAction;
import pl.rentazo.netraad.diagraad.action.SelectAllSeriesAction;
import pl.rentazo.netraad.diagraad.action.SelectOneSeriesAction;
import pl.rentazo.netraad.diagraad.action.SelectEveryOtherImageAction;
import pl.rentazo.netraad.diagraad.action.DeselectAllImagesAction;
import pl.rentazo.netraad.diagraad.a.shortcuts.AcceleratorBinder;
import pl.rentazo.netraad.diagraad.codes.DicomTables;
import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.ImageFilters;
import pl.rentazo.netraad.diagraad.dicom.keyobject.KeyObject;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.filter.ShortcutKeys;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.comparators.ViewPositionComparator;
import pl.rentazo.netraad.diagraad.ui.config.xml.ContextMenu;
import pl.rentazo.netraad.diagraad.ui.config.xml.Modality;
import pl.rentazo.netraad.diagraad.ui.config.xml.ModalityConfig;
import pl.rentazo.netraad.diagraad.ui.config.xml.Screen;
import pl.rentazo.netraad.diagraad.ui.config.xml.WindowLevelPreset;
import pl.rentazo.netraad.diagraad.ui.dialogs.CustomWindowLevelDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.AboutDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.ImageInfoDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.GammaDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.ScreenLayoutConfig;
import pl.rentazo.netraad.diagraad.ui.dialogs.ScreenLayoutDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.SendImageDialog;
import pl.rentazo.netraad.diagraad.ui.dialogs.ThumbnailWindow;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgWorkspacePanel;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.layout.WrappingFlowLayout;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.model.AngleChainShape;
import pl.rentazo.netraad.diagraad.ui.model.AngleShape;
import pl.rentazo.netraad.diagraad.ui.model.CommentShape;
import pl.rentazo.netraad.diagraad.ui.model.LengthShape;
import pl.rentazo.netraad.diagraad.ui.model.LineShape;
import pl.rentazo.netraad.diagraad.ui.cursor.ResizableRectangle;
import pl.rentazo.netraad.diagraad.ui.cursor.RoiAnnotation;
import pl.rentazo.netraad.diagraad.ui.selection.ObjectRegistry;
import pl.rentazo.netraad.diagraad.ui.tables.ToolbarPosition;
import pl.rentazo.netraad.diagraad.ui.tool.AngleTool;
import pl.rentazo.netraad.diagraad.ui.tool.CalibrationTool;
import pl.rentazo.netraad.diagraad.ui.tool.LensTool;
import pl.rentazo.netraad.diagraad.ui.tool.RegionWindowLevelTool;
import pl.rentazo.netraad.diagraad.ui.tool.RotateLeftTool;
import pl.rentazo.netraad.diagraad.ui.tool.RotateRightTool;
import pl.rentazo.netraad.diagraad.ui.tool.ShapeTool;
import pl.rentazo.netraad.diagraad.ui.tool.Tool;
import pl.rentazo.netraad.diagraad.ui.tool.ZoomTool;
import pl.rentazo.netraad.diagraad.ui.tools3d.LoadListener;
import pl.rentazo.netraad.diagraad.ui.tools3d.LoadingDialog;
import pl.rentazo.netraad.diagraad.ui.tools3d.RenderMode;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceEventHub;
import pl.rentazo.netraad.diagraad.ui.tools3d.VolumeBuilder;
import pl.rentazo.netraad.diagraad.ui.tools3d.VrSettingsDialog;

import vtk.vtkObject;

/**
 * The main window of the viewer: toolbar, thumbnails, the grid of series
 * views and the status panel.
 */
public class DicomViewerFrame
		extends
		JFrame
		implements
		DropTargetListener,
		ActionListener,
		ComponentListener,
		FocusListener,
		KeyListener,
		WindowListener,
		LoadListener {
	
	static final Logger LOG = Logger.getLogger(DicomViewerFrame.class
			.getName());
	
	/**
	 * Tools offered in image context menus. addContextMenuTools turns each descriptor whose name
	 * the modality's context menu lists into a button whose action command is that name. Each of
	 * these names therefore has to match a command string that actionPerformed handles, or the
	 * button does nothing.
	 */
	private static final List<ActionDescriptor> actionDescriptors = new ArrayList<ActionDescriptor>();
	
	/**
	 * Static, so every frame shares one toolbar position. layoutSplitPane maps its ordinal through
	 * a lookup table to one of four split-pane arrangements.
	 */
	public static ToolbarPosition toolbarPosition = ToolbarPosition.NORTH;
	
	/**
	 * Static and shared by every frame. The value 1 makes the separate ThumbnailWindow the
	 * thumbnail container, as seen in getThumbnailContainer, toggleThumbnails and
	 * addFrameForScreen. Any other value, including the initial -1, selects the embedded
	 * StudyThumbnailPanel.
	 */
	public static int layoutMode = -1;
	
	/**
	 * Index of the screen device this frame was opened for. updateScreenWindows compares it across
	 * DicomViewer.viewers to find active screens that still lack a frame. The no-argument
	 * constructor leaves it at 0.
	 */
	private int windowIndex = 0;
	
	/**
	 * Static, so image selections are shared across all frames, and clearSelection in any frame
	 * empties the set for every one of them.
	 */
	private static Set<SelectedImage> selectedImages = new HashSet<SelectedImage>();
	
	/**
	 * Divider position saved by toggleThumbnails when it collapses the embedded thumbnail panel,
	 * so the next toggle can put the divider back where it was.
	 */
	int splitDividerLocation = 0;
	
	/**
	 * When true, the split pane's right component is treated as an EcgWorkspacePanel whose tools
	 * panel takes the place of the toolbar in isThumbnailsVisible, setThumbnailsVisible and
	 * isMouseOverToolbar.
	 */
	public boolean multiWindow = false;
	public boolean ecgActive = false;
	
	/**
	 * One horizontal split pane per grid row, rebuilt by setScreenLayout and emptied before each
	 * rebuild.
	 */
	List<JideSplitPane> seriesPanes = new ArrayList<JideSplitPane>();
	/**
	 * Toggle buttons added to this group act as mutually exclusive mouse tools. Flip, invert,
	 * scout and sync buttons stay outside it because they act once or switch an independent state.
	 */
	private SplitButtonGroup buttonGroup = new SplitButtonGroup();
	ButtonGroup toolGroup = new ButtonGroup();
	private TextModeItemListener textModeListener = new TextModeItemListener(this);
	WindowLevelListener windowLevelListener = new WindowLevelListener(this);
	private FilterItemListener filterItemListener = new FilterItemListener(this);
	ZoomItemListener zoomItemListener = new ZoomItemListener(this);
	MouseKeyItemListener mouseKeyListener = new MouseKeyItemListener(this);
	RenderModeListener renderModeListener = new RenderModeListener(this);
	LayerToggleListener layerToggleListener = new LayerToggleListener(this);
	
	LensTool lensTool = new LensTool();
	private Tool calibrationTool = new CalibrationTool();
	Tool rotateLeftTool = new RotateLeftTool();
	Tool rotateRightTool = new RotateRightTool();
	/**
	 * rotateTool starts as an alias of rotateRightTool, and rotateSmoothTool as an alias of
	 * angleTool; selectRotateTool applies whatever instance rotateTool holds at that moment.
	 */
	Tool rotateTool = rotateRightTool;
	
	Tool angleTool = new AngleTool();
	Tool rotateSmoothTool = angleTool;
	Tool freehandTool;
	
	/**
	 * One shared rectangle ROI tool, so selectAreaMeasure hands the same instance to every view
	 * each time it is chosen.
	 */
	Tool shapeTool = new ShapeTool(new RoiAnnotation(new ResizableRectangle()));
	Tool zoomTool = new ZoomTool();
	
	/**
	 * The default filter matches sharpFilterItem, which starts selected.
	 */
	BufferedImageOp imageFilter = ImageFilters.sharpen();
	
	private Study dataSet = null;
	
	/**
	 * Mouse mode string that createImagePanel gives to newly built views; the select methods
	 * update it when a tool is chosen.
	 */
	String activeTool = "stack";
	
	/**
	 * Kept apart from activeTool, so reselecting window/level fires the last chosen variant.
	 * resetToLinearWindowLevel sets it back to windowLevel.
	 */
	String activeWindowLevelTool = "windowLevel";
	
	/**
	 * Zoom variant fired by selectZoomTool and copied into activeTool when zoom is selected.
	 */
	String activeZoomTool = "zoomImage";
	
	private boolean thumbnailsShown = true;
	private boolean lateralityLabelShown;
	
	/**
	 * Cleared by updateToolButtons when the shown image is a color image, and set again for any
	 * other image.
	 */
	boolean zoomEnabled = true;
	
	boolean toolbarAutoHide = false;
	
	boolean dicomLutOnly = false;
	
	boolean showSeriesOverlay;
	boolean showStudyOverlay;
	
	private boolean moveToNextSeries = false;
	private boolean seriesSyncPaused = false;
	private boolean seriesSyncAuto = false;
	
	/**
	 * Slab views placed by showSlabView. detachSeriesPanel replaces the cells showing them and
	 * empties the list; it returns at once while the list is still null.
	 */
	private List<Series> pendingSeries;
	/**
	 * Snapshot of the series per grid cell taken by saveCurrentSeries. restoreSavedSeries consumes
	 * it once and then sets it back to null.
	 */
	List<Series> savedSeries;
	/**
	 * Series of the group removed by removeActiveGroupPane. closeVolumeView gives it to the
	 * replacement group and then clears it.
	 */
	Series pendingSeriesSelection;
	
	private StudyListDialog studyListDialog;
	private GammaDialog gammaDialog;
	private SendImageDialog sendDialog;
	ImageInfoDialog imageInfoDialog;
	CustomWindowLevelDialog customWindowLevelDialog;
	private ScreenLayoutDialog screenLayoutDialog;
	
	ScreenLayout screenLayout;
	ScreenLayout pendingLayout;
	ThumbnailWindow thumbnailWindow;
	
	private ProportionsListener proportionsListener;
	
	/**
	 * Series view groups in row-major grid order; after setScreenLayout, index 0 is the top-left
	 * cell.
	 */
	List<SeriesViewPanel> imagePanels = new ArrayList<SeriesViewPanel>();
	
	/**
	 * Active view and its group. setActiveImagePanel updates both together, while focusGained
	 * updates only the view.
	 */
	ImageViewPanel activeImagePanel;
	SeriesViewPanel activeImageGroup;
	private ProgressPanel annotationsPanel;
	StudyThumbnailPanel studyThumbnailPanel;
	
	JPanel thumbnailPanel;
	JPanel viewerPanel;
	private JPanel bottomPanel;
	
	private JPanel kinPanel;
	
	/**
	 * Nine window/level actions keyed windowLevelAuto and windowLevel1 to windowLevel8.
	 * addWindowLevelItem and addWindowLevelPresetItem reuse them, so their shortcuts stay bound to
	 * the windowLevelButton while menu entries change their names and callbacks.
	 */
	Map<String, DelegatingAction> delegatingActions;
	
	private CommandAction studyManagerAction;
	private CommandAction scrapbookAction;
	private CommandAction thumbnailsAction;
	private CommandAction animationAction;
	private CommandAction screenLayoutAction;
	private CommandAction stackAction;
	private CommandAction windowLevelAction;
	private CommandAction zoomAction;
	private CommandAction panAction;
	private CommandAction rotateAction;
	private CommandAction flipHorizontalAction;
	private CommandAction flipVerticalAction;
	private CommandAction lensAction;
	private CommandAction invertAction;
	private CommandAction previousImageAction;
	private CommandAction previousSeriesAction;
	private CommandAction nextSeriesAction;
	private CommandAction nextImageAction;
	private CommandAction arrowAction;
	private CommandAction commentAction;
	private CommandAction lengthMeasureAction;
	private CommandAction angleMeasureAction;
	private CommandAction angleChainAction;
	private CommandAction areaMeasureAction;
	private CommandAction calibrateAction;
	private CommandAction firstLastScoutAction;
	private CommandAction currentScoutAction;
	private CommandAction autoSeriesAction;
	private CommandAction manualSeriesAction;
	private CommandAction filterAction;
	private CommandAction mprAction;
	private CommandAction vrAction;
	private CommandAction vrCropAction;
	private CommandAction vrSettingsAction;
	private CommandAction resetAction;
	private CommandAction textAction;
	private CommandAction duplicateFrameAction;
	private CommandAction dicomHeaderAction;
	private CommandAction helpAction;
	CommandAction openAction;
	CommandAction openStudyManagerAction;
	CommandAction transferQueueAction;
	CommandAction exitAction;
	CommandAction dicomdirAction;
	CommandAction saveAsAction;
	CommandAction aviExportAction;
	CommandAction helpDicomViewerAction;
	CommandAction aboutAction;
	CommandAction licenseAction;
	
	CommandAction settingsAction;
	CommandAction keyboardShortcutsAction;
	CommandAction screenConfigAction;
	CommandAction autoHideAction;
	CommandAction dicomPrintAction;
	CommandAction dicomPrintQueueAction;
	CommandAction dicomPrintPreviewAction;
	CommandAction ecgPrintAction;
	CommandAction printAction;
	CommandAction selectAllSeriesAction;
	CommandAction selectOneSeriesAction;
	CommandAction selectEveryOtherAction;
	CommandAction deselectAllAction;
	
	private JComboBox kinComboBox;
	
	JideButton kinTextValueButton;
	private JideButton kinCreateButton;
	private JideButton screenLayoutButton;
	private JideButton openButton;
	private JideButton saveButton;
	private JideButton dicomHeaderButton;
	private JideButton resetButton;
	private JideButton calibrateButton;
	private JideButton helpButton;
	private JideButton flipHorizontalButton;
	private JideButton flipVerticalButton;
	JideToggleSplitButton mprButton;
	JideToggleSplitButton vrButton;
	JideToggleButton cropToggleButton;
	JideButton vrSettingsButton;
	private JideButton scrapbookButton;
	private JideButton thumbnailsButton;
	private JideButton dicomdirBrowseButton;
	private JideButton previousImageButton;
	private JideButton previousSeriesButton;
	private JideButton nextSeriesButton;
	private JideButton nextImageButton;
	private JideButton duplicateButton;
	
	private JideToggleButton animationToggleButton;
	private JideToggleButton moveToggle;
	private JideToggleSplitButton lensButton;
	private JideToggleButton lengthButton;
	private JideToggleButton angleButton;
	private JideToggleButton angleChainButton;
	JideToggleSplitButton textToggleSplitButton;
	private JideToggleButton invertToggleButton;
	
	JideToggleSplitButton stackButton;
	JideToggleSplitButton rotateButton;
	JideToggleSplitButton areaButton;
	JideToggleSplitButton windowLevelButton;
	JideToggleSplitButton zoomButton;
	
	private JideToggleButton firstLastScoutButton;
	private JideToggleButton currentScoutButton;
	private JideToggleButton autoSeriesButton;
	private JideToggleButton manualSeriesButton;
	
	private JideToggleButton arrowButton;
	private JideToggleButton commentButton;
	private JideSplitButton filterButton;
	
	Tool currentTool;
	
	private JMenuBar menuBar;
	JRadioButtonMenuItem manualZoomItem;
	JRadioButtonMenuItem roiZoomItem;
	JRadioButtonMenuItem sharpFilterItem;
	JRadioButtonMenuItem gammaFilterItem;
	JRadioButtonMenuItem gaussianFilterItem;
	JRadioButtonMenuItem edgeFilterItem;
	JRadioButtonMenuItem twoHundredLevelItem;
	JRadioButtonMenuItem fourHundredLevelItem;
	JRadioButtonMenuItem sixHundredLevelItem;
	JRadioButtonMenuItem eightHundredLevelItem;
	JRadioButtonMenuItem imageNumberItem;
	JRadioButtonMenuItem sliceLocationItem;
	JRadioButtonMenuItem reverseSliceLocationItem;
	JRadioButtonMenuItem acquisitionTimeItem;
	JRadioButtonMenuItem detailsTextItem;
	JRadioButtonMenuItem basicTextItem;
	JRadioButtonMenuItem noTextItem;
	
	JCheckBoxMenuItem syncCheckItem;
	JRadioButtonMenuItem vrItem;
	JRadioButtonMenuItem mipItem;
	JRadioButtonMenuItem minIpItem;
	
	JMenuItem pixelToPixelItem;
	JMenuItem fitWindowItem;
	JMenuItem actualSizeItem;
	JMenuItem fiftyPercentItem;
	JMenuItem oneHundredPercentItem;
	JMenuItem twoHundredPercentItem;
	JMenuItem threeHundredPercentItem;
	JMenuItem fourHundredPercentItem;
	
	JMenuItem resetFilterItem;
	
	JSplitPane mainSplitPane;
	Timer animationTimer;
	private String lastDicomdirDirectory;
	private String currentFilePath;
	boolean viewsEnabled;
	boolean viewsMarkersOn;
	JideMenu menu;
	private JideButton searchButton;
	private AboutDialog aboutDialog;
	private EcgRecord ecgRecord;
	VolumeBuilder volumeBuilder;
	LoadingDialog loadingDialog;
	VolumeViewPanel volumeView;
	boolean multiSeriesSync;
	private VrSettingsDialog vrSettingsDialog;
	
	/**
	 * Set when an MPR or volume load starts and cleared by resetSyncState,
	 * releaseResourcesAndUncheck or clearLoading. While it is true, toggleVrTool undoes clicks on
	 * mprButton. volatile makes a write from one thread visible to others.
	 */
	volatile boolean loading;
	/**
	 * Position recorded by removeActiveGroupPane within a row; -1 means closeVolumeView appends
	 * the replacement group at the end of the row.
	 */
	int insertIndex = -1;
	/**
	 * Worker that tiles the active series for IMAGE layouts; setScreenLayout starts a new one only
	 * when none exists or the last one is cancelled or done.
	 */
	private SwingWorker imageWorker;
	/**
	 * Same object as this; passed wherever the actions and views need the frame.
	 */
	private DicomViewerFrame self = this;
	/**
	 * The four filter radio items. selectOnlyFilterItem and ensureFilterItemSelected keep exactly
	 * one of them selected by walking this list.
	 */
	private ArrayList<JRadioButtonMenuItem> radioMenuItems = new ArrayList<JRadioButtonMenuItem>();
	
	static {
		// A static initializer runs once per class load, so the list is filled once and every
		// frame sees the same sixteen descriptors in this order, which is also the order of the
		// context-menu buttons.
		if (actionDescriptors.isEmpty()) {
			actionDescriptors.add(new ActionDescriptor("stack", "32x32/stack.png", Messages.stack));
			actionDescriptors.add(new ActionDescriptor("windowLevel", "32x32/window.png", Messages.window_level));
			actionDescriptors.add(new ActionDescriptor("zoom", "32x32/zoom.png", Messages.zoom_image));
			actionDescriptors.add(new ActionDescriptor("pan", "32x32/move.png", Messages.move_image));
			actionDescriptors.add(new ActionDescriptor("rotate", "32x32/rotate_right.png", Messages.rotate_right));
			actionDescriptors.add(new ActionDescriptor("flipHorizontal", "32x32/flip_left_right.png", Messages.flip_left_right));
			actionDescriptors.add(new ActionDescriptor("flipVertical", "32x32/flip_top_bottom.png", Messages.flip_top_bottom));
			actionDescriptors.add(new ActionDescriptor("lens", "32x32/lens.png", Messages.lens));
			actionDescriptors.add(new ActionDescriptor("cine", "32x32/cine.png", Messages.show_animation_dialog));
			actionDescriptors.add(new ActionDescriptor("invert", "32x32/invert.png", Messages.invert_image));
			actionDescriptors.add(new ActionDescriptor("arrow", "32x32/arrow.png", Messages.arrow));
			actionDescriptors.add(new ActionDescriptor("comment", "32x32/comment.png", Messages.comment));
			actionDescriptors.add(new ActionDescriptor("lengthMeasure", "32x32/ruler.png", Messages.measure_length));
			actionDescriptors.add(new ActionDescriptor("angleMeasure", "32x32/angle.png", Messages.measure_angle));
			actionDescriptors.add(new ActionDescriptor("areaMeasure", "32x32/area_rectangle.png", Messages.area_rectangle));
			actionDescriptors.add(new ActionDescriptor("reset", "32x32/reset.png", Messages.reset_all));
		}
	}
	
	/**
	 * Returns the study set through setDataSet or copied in by updateScreenWindows; null until
	 * either happens.
	 */
	public final Study activate() {
		return dataSet;
	}
	
	public final void setDataSet(Study study) {
		dataSet = study;
	}
	
	public final void setFilePath(String path) {
		this.currentFilePath = path;
	}
	
	/**
	 * Builds the window in a fixed order. Actions come first because menus and buttons bind to
	 * them, then the menus, the toolbar buttons, the grid through setScreenLayout and the content
	 * pane. The filter menu items come last, after the frame is packed and shown.
	 */
	private void initUi(boolean visible) {
		// Makes ImageIO pick up reader and writer plugins found on the classpath before any image
		// is loaded or saved.
		ImageIO.scanForPlugins();
		
		// Each action below looks up its keystroke by an id; Map.get yields null for any id the
		// map lacks, and that null is passed on to the action unchanged.
		Map<String, KeyStroke> shortcuts = ShortcutKeys.buildKeyStrokeMap(Collections.<String>emptyList());
		
		studyManagerAction = new OpenArchiveWindowAction(self,
				Messages.study_manager, Icons.loadIcon("32x32/search_archive.png"),
				shortcuts.get("openArchiveWindow"));
		scrapbookAction = new ScrapbookAction(self,
				Messages.scrapbook, Icons.loadIcon("32x32/scrapbook.png"),
				shortcuts.get("openScrapbookWindow"));
		thumbnailsAction = new ShowThumbnailsAction(self,
				Messages.show_hide_thumbnails,
				Icons.loadIcon("32x32/thumbnail_panel.png"),
				shortcuts.get("openThumbnailsWindow"));
		animationAction = new AnimationPanelAction(
				self,
				Messages.show_animation_dialog,
				Icons.loadIcon("32x32/cine.png"),
				shortcuts.get("showAnimationPanel"));
		screenLayoutAction = new ScreenLayoutAction(self,
				Messages.screen_layout_dialog, Icons.loadIcon("32x32/screen_layout.png"),
				shortcuts.get("openScreenLayoutWindow"));
		stackAction = new StackAction(self,
				Messages.stack, Icons.loadIcon("32x32/stack.png"),
				shortcuts.get("selectStack"));
		windowLevelAction = new WindowLevelAction(self,
				Messages.window_level, Icons.loadIcon("32x32/window.png"),
				shortcuts.get("selectWindowLevel"));
		zoomAction = new ZoomAction(self,
				Messages.zoom, Icons.loadIcon("32x32/zoom.png"),
				shortcuts.get("selectZoom"));
		panAction = new PanAction(self,
				Messages.move_image, Icons.loadIcon("32x32/move.png"),
				shortcuts.get("selectPan"));
		rotateAction = new SelectRotateAction(self,
				Messages.rotate_right, Icons.loadIcon("32x32/rotate_right.png"),
				shortcuts.get("selectRotate"));
		flipHorizontalAction = new FlipHorizontalAction(self,
				Messages.flip_left_right, Icons.loadIcon("32x32/flip_left_right.png"),
				shortcuts.get("selectFlipHorizontal"));
		flipVerticalAction = new FlipVerticalAction(self,
				Messages.flip_top_bottom, Icons.loadIcon("32x32/flip_top_bottom.png"),
				shortcuts.get("selectFlipVertical"));
		lensAction = new LensAction(self,
				Messages.lens,
				Icons.loadIcon("32x32/lens.png"),
				shortcuts.get("selectLens"));
		invertAction = new InvertAction(self,
				Messages.invert_image,
				Icons.loadIcon("32x32/invert.png"),
				shortcuts.get("selectInvert"));
		previousImageAction = new PreviousImageAction(self,
				Messages.previous_image,
				Icons.loadIcon("32x32/previous_image.png"),
				shortcuts.get("selectPreviousImage"));
		previousSeriesAction = new SelectPreviousSeriesAction(self,
				Messages.previous_series,
				Icons.loadIcon("32x32/previous_series.png"),
				shortcuts.get("selectPreviousSeries"));
		nextSeriesAction = new NextSeriesAction(self,
				Messages.next_series,
				Icons.loadIcon("32x32/next_series.png"),
				shortcuts.get("selectNextSeries"));
		nextImageAction = new NextImageAction(self,
				Messages.next_image,
				Icons.loadIcon("32x32/next_image.png"),
				shortcuts.get("selectNextImage"));
		arrowAction = new ArrowAction(self,
				Messages.arrow,
				Icons.loadIcon("32x32/arrow.png"),
				shortcuts.get("selectArrow"));
		commentAction = new CommentAction(self,
				Messages.comment,
				Icons.loadIcon("32x32/comment.png"),
				shortcuts.get("selectComment"));
		lengthMeasureAction = new LengthMeasureAction(self,
				Messages.measure_length,
				Icons.loadIcon("32x32/ruler.png"),
				shortcuts.get("selectLengthMeasure"));
		angleMeasureAction = new AngleMeasureAction(self,
				Messages.measure_angle,
				Icons.loadIcon("32x32/angle.png"),
				shortcuts.get("selectAngleMeasure"));
		angleChainAction = new AngleChainMeasureAction(self,
				Messages.measure_angle_chain,
				Icons.loadIcon("32x32/angle_chain.png"),
				shortcuts.get("selectAngleChainMeasure"));
		areaMeasureAction = new MeasureAreaAction(self,
				Messages.area_rectangle,
				Icons.loadIcon("32x32/area_rectangle.png"),
				shortcuts.get("selectMeasureArea"));
		calibrateAction = new CalibrateMeasurementsAction(self,
				Messages.calibrate_measurements,
				Icons.loadIcon("32x32/calibrate_ruler.png"),
				shortcuts.get("selectCalibrateMeasurements"));
		firstLastScoutAction = new FirstLastScoutLineAction(self,
				Messages.scout_show_first_last_line,
				Icons.loadIcon("32x32/scout_first_last.png"),
				shortcuts.get("selectShowFirstLastScoutLine"));
		currentScoutAction = new ShowCurrentScoutLineAction(self,
				Messages.scout_show_current_line,
				Icons.loadIcon("32x32/scout_current.png"),
				shortcuts.get("selectShowCurrentScoutLine"));
		autoSeriesAction = new AutoSeriesAction(self,
				Messages.auto_series_synchronization,
				Icons.loadIcon("32x32/auto_series.png"),
				shortcuts.get("selectAutoSeries"));
		manualSeriesAction = new ManualSeriesAction(self,
				Messages.manual_series_synchronization,
				Icons.loadIcon("32x32/manual_series.png"),
				shortcuts.get("selectManualSeries"));
		filterAction = new SelectFilterAction(self,
				Messages.filter_image,
				Icons.loadIcon("32x32/filter.png"),
				shortcuts.get("selectFilter"));
		mprAction = new OpenMprAction(self,
				Messages.mpr_tool,
				Icons.loadIcon("32x32/mpr.png"),
				shortcuts.get("openMpr"));
		vrAction = new VrRenderingAction(self,
				Messages.vr_rendering,
				Icons.loadIcon("32x32/render_3d.png"),
				shortcuts.get("openVr"));
		vrCropAction = new VrCropAction(self,
				"Crop",
				Icons.loadIcon("32x32/vr_crop.png"),
				shortcuts.get("selectVrCrop"));
		vrSettingsAction = new VrSettingsAction(self,
				Messages.vr_rendering_settings,
				Icons.loadIcon("32x32/vr_rendering_options.png"),
				shortcuts.get("openVrSettingsWindow"));
		resetAction = new ResetAllChangesAction(self,
				Messages.reset_all,
				Icons.loadIcon("32x32/reset.png"),
				shortcuts.get("resetAllChanges"));
		textAction = new DisplayStudyInfoAction(self,
				Messages.toggle_text,
				Icons.loadIcon("32x32/annotations.png"),
				shortcuts.get("displayStudyInfo"));
		duplicateFrameAction = new DuplicateFrameAction(self,
				Messages.duplicate_windows,
				Icons.loadIcon("32x32/duplicate_window.png"),
				shortcuts.get("duplicateFrame"));
		dicomHeaderAction = new DicomHeaderAction(self,
				Messages.show_dicom_header,
				Icons.loadIcon("32x32/header.png"),
				shortcuts.get("showDicomHeader"));
		helpAction = new HelpAction(self, Messages.show_help,
				Icons.loadIcon("32x32/help.png"),
				shortcuts.get("showHelp"));
		openAction = new OpenFileAction(self,
				Messages.open,
				shortcuts.get("openFile"));
		openStudyManagerAction = new OpenStudyManagerAction(self,
				Messages.study_manager,
				shortcuts.get("openStudyManagerWindow"));
		transferQueueAction = new TransferQueueAction(
				Messages.transfer_queue,
				shortcuts.get("showTransferQueue"));
		dicomdirAction = new OpenDicomdirAction(self,
				Messages.browse_dicomdir,
				shortcuts.get("openDicomdir"));
		saveAsAction = new SaveAsAction(self,
				Messages.save_as,
				shortcuts.get("saveAs"));
		aviExportAction = new ExportToAviAction(self,
				Messages.avi_export_title,
				shortcuts.get("exportToAvi"));
		printAction = new PrintAction(self, Messages.print_as,
				shortcuts.get("printImage"));
		dicomPrintPreviewAction = new DicomPrintPreviewAction(self,
				Messages.dicom_print_preview, shortcuts.get("dicomPrintPreview"));
		dicomPrintAction = new DicomPrintAction(self,
				Messages.dicom_printing, shortcuts.get("printDicom"));
		dicomPrintQueueAction = new OpenDicomPrintQueueAction(
				Messages.dicom_queue, shortcuts.get("openDicomPrintQueue"));
		ecgPrintAction = new EcgPrintAction(self,
				Messages.print_as,
				shortcuts.get("printEcg"));
		exitAction = new ExitAction(Messages.close,
				shortcuts.get("exit"));
		settingsAction = new SettingsAction(self,
				Messages.settings,
				shortcuts.get("openSettingsWindow"));
		keyboardShortcutsAction = new OpenKeyboardShortcutsAction(self,
				Messages.keyboard_shortcuts,
				shortcuts.get("openKeyboardShortcutsWindow"));
		screenConfigAction = new ScreenConfigurationAction(self,
				Messages.screen_configuration,
				shortcuts.get("openScreenSettingsWindow"));
		selectAllSeriesAction = new SelectAllSeriesAction(self,
				Messages.select_images_in_all_series,
				shortcuts.get("selectAllSeries"));
		selectOneSeriesAction = new SelectOneSeriesAction(self,
				Messages.select_images_in_one_series,
				shortcuts.get("selectOneSeries"));
		selectEveryOtherAction = new SelectEveryOtherImageAction(self,
				Messages.select_every_other_image,
				shortcuts.get("selectEveryOtherImage"));
		deselectAllAction = new DeselectAllImagesAction(self,
				Messages.deselect_all,
				shortcuts.get("deselectAllImages"));
		autoHideAction = new AutoHideToolbarAction(self,
				Messages.toolbar_auto_hide,
				shortcuts.get("autoHideToolbar"));
		helpDicomViewerAction = new OpenHelpAction(self,
				Messages.help_dicom_viewer,
				shortcuts.get("openHelp"));
		aboutAction = new AboutAction(self,
				Messages.about,
				shortcuts.get("about"));
		licenseAction = new OpenLicenseAction(self, Messages.license,
				shortcuts.get("openLicenseWindow"));
		
		// Window/level shortcuts are DelegatingActions rather than fixed actions, so the same
		// keystroke can later be pointed at whichever preset occupies that menu slot.
		delegatingActions = new HashMap<String, DelegatingAction>();
		delegatingActions.put("windowLevelAuto", new DelegatingAction(
				"windowLevelAuto", shortcuts.get("windowLevelAuto")));
		delegatingActions.put("windowLevel1", new DelegatingAction("windowLevel1", shortcuts.get("windowLevel1")));
		delegatingActions.put("windowLevel2", new DelegatingAction("windowLevel2", shortcuts.get("windowLevel2")));
		delegatingActions.put("windowLevel3", new DelegatingAction("windowLevel3", shortcuts.get("windowLevel3")));
		delegatingActions.put("windowLevel4", new DelegatingAction("windowLevel4", shortcuts.get("windowLevel4")));
		delegatingActions.put("windowLevel5", new DelegatingAction("windowLevel5", shortcuts.get("windowLevel5")));
		delegatingActions.put("windowLevel6", new DelegatingAction("windowLevel6", shortcuts.get("windowLevel6")));
		delegatingActions.put("windowLevel7", new DelegatingAction("windowLevel7", shortcuts.get("windowLevel7")));
		delegatingActions.put("windowLevel8", new DelegatingAction("windowLevel8", shortcuts.get("windowLevel8")));
		
		setTitle(DicomViewer.getTitle());
		
		// With DO_NOTHING_ON_CLOSE the frame closes only through windowClosing, which asks for
		// confirmation and disposes only on Yes.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		setMinimumSize(new Dimension(640, 480));
		addWindowListener(this);
		addComponentListener(this);
		addKeyListener(this);
		
		Container contentPane = getContentPane();
		contentPane.setBackground(Color.BLACK);
		contentPane.setLayout(new GridBagLayout());
		
		setIconImages(Icons.getImages());
		
		menuBar = new JMenuBar();
		menuBar.addMouseListener(new HoverEnterListener(this));
		setJMenuBar(menuBar);
		
		// Which actions get registered with AcceleratorBinder depends on the edition flags. DICOM
		// printing needs a non-lite build, the study manager and transfer queue also need a local
		// archive, and ECG printing needs ECG support.
		if (!DicomViewer.isLite()) {
			AcceleratorBinder.register(dicomPrintPreviewAction);
			AcceleratorBinder.register(dicomPrintAction);
			AcceleratorBinder.register(dicomPrintQueueAction);
			if (DicomViewer.isLocalArchive()) {
				AcceleratorBinder.register(openStudyManagerAction);
				AcceleratorBinder.register(transferQueueAction);
			}
		}
		
		if (DicomViewer.isEcg()) {
			AcceleratorBinder.register(ecgPrintAction);
		}
		
		AcceleratorBinder.register(openAction);
		AcceleratorBinder.register(dicomdirAction);
		
		AcceleratorBinder.register(saveAsAction);
		
		AcceleratorBinder.register(aviExportAction);
		
		AcceleratorBinder.register(printAction);
		
		AcceleratorBinder.register(exitAction);
		
		// Each top-level menu gets a popup customizer instead of fixed items, with the frame
		// passed in so the customizer can reach the actions and items set up here.
		JideMenu fileMenu = new JideMenu(Messages.menu_file);
		fileMenu.setPopupMenuCustomizer(new FileMenuCustomizer(this));
		menuBar.add(fileMenu);
		
		if (!DicomViewer.isLite()) {
			AcceleratorBinder.register(screenConfigAction);
		}
		AcceleratorBinder.register(settingsAction);
		AcceleratorBinder.register(keyboardShortcutsAction);
		AcceleratorBinder.register(selectAllSeriesAction);
		AcceleratorBinder.register(selectOneSeriesAction);
		AcceleratorBinder.register(selectEveryOtherAction);
		AcceleratorBinder.register(deselectAllAction);
		
		JideMenu editMenu = new JideMenu(Messages.edit);
		editMenu.setPopupMenuCustomizer(new EditMenuCustomizer(this));
		menuBar.add(editMenu);
		
		AcceleratorBinder.register(autoHideAction);
		
		JideMenu toolbarMenu = new JideMenu(Messages.toolbar);
		toolbarMenu.setPopupMenuCustomizer(new ToolbarMenuCustomizer(this));
		menuBar.add(toolbarMenu);
		
		if (DicomViewer.isStandalone()) {
			AcceleratorBinder.register(licenseAction);
		}
		AcceleratorBinder.register(helpDicomViewerAction);
		AcceleratorBinder.register(aboutAction);
		
		JideMenu helpMenu = new JideMenu(Messages.menu_help);
		helpMenu.setPopupMenuCustomizer(new HelpMenuCustomizer(this));
		menuBar.add(helpMenu);
		
		// Created once here; getAnchor replaces it with a new dialog on each call.
		screenLayoutDialog = new ScreenLayoutDialog(this);
		proportionsListener = new ProportionsListener(this);
		
		// Despite its name, this panel is the toolbar. The order in which buttons are added is the
		// order on screen and also the order of the entries showHelp lists.
		thumbnailPanel = new JPanel();
		thumbnailPanel.addMouseListener(new HoverExitListener(this));
		thumbnailPanel.setLayout(new WrappingFlowLayout(3));
		
		// open, DICOMDIR and save use plain listeners. The DICOMDIR and save buttons route through
		// actionPerformed, which recognizes them by source.
		openButton = new JideButton(Icons.loadIcon("open.png"));
		openButton.setToolTipText(Messages.open);
		openButton.addActionListener(openAction);
		
		dicomdirBrowseButton = new JideButton(Icons.loadIcon("dicom_dir_browse.png"));
		dicomdirBrowseButton.setToolTipText(Messages.toggle_dicomdir_browser);
		dicomdirBrowseButton.addActionListener(this);
		
		saveButton = new JideButton(Icons.loadIcon("save.png"));
		saveButton.setToolTipText(Messages.save_as);
		saveButton.addActionListener(this);
		
		thumbnailPanel.add(openButton);
		thumbnailPanel.add(dicomdirBrowseButton);
		thumbnailPanel.add(saveButton);
		
		// Buttons for optional features are always constructed and bound, but added to the toolbar
		// only when the feature flag allows, so these fields are never null.
		searchButton = new JideButton();
		searchButton.setFocusable(false);
		if (DicomViewer.isLocalArchive()) {
			AcceleratorBinder.bind(searchButton, studyManagerAction);
			thumbnailPanel.add(searchButton);
		}
		
		scrapbookButton = new JideButton();
		scrapbookButton.setFocusable(false);
		scrapbookButton.setToolTipText(Messages.scrapbook);
		if (DicomViewer.isScrapbook()) {
			AcceleratorBinder.bind(scrapbookButton, scrapbookAction);
			thumbnailPanel.add(scrapbookButton);
		}
		
		thumbnailsButton = new JideButton();
		thumbnailsButton.setFocusable(false);
		thumbnailsButton.setToolTipText(Messages.show_hide_thumbnails);
		AcceleratorBinder.bind(thumbnailsButton, thumbnailsAction);
		thumbnailPanel.add(thumbnailsButton);
		
		animationToggleButton = new JideToggleButton();
		animationToggleButton.setFocusable(false);
		animationToggleButton.setToolTipText(Messages.show_animation_dialog);
		AcceleratorBinder.bind(animationToggleButton, animationAction);
		thumbnailPanel.add(animationToggleButton);
		
		screenLayoutButton = new JideButton();
		screenLayoutButton.setFocusable(false);
		screenLayoutButton.setToolTipText(Messages.screen_layout_dialog);
		AcceleratorBinder.bind(screenLayoutButton, screenLayoutAction);
		thumbnailPanel.add(screenLayoutButton);
		
		// Starts selected, which matches the initial activeTool value stack.
		stackButton = new JideToggleSplitButton();
		stackButton.setToolTipText(Messages.stack);
		stackButton.setPopupMenuCustomizer(new SliceModeMenuCustomizer(this));
		stackButton.setButtonSelected(true);
		AcceleratorBinder.bind(stackButton, stackAction);
		buttonGroup.add(stackButton);
		thumbnailPanel.add(stackButton);
		
		// Besides the window/level action, the button carries the nine delegating preset actions,
		// so their shortcuts work through this button.
		windowLevelButton = new JideToggleSplitButton();
		windowLevelButton.setPopupMenuCustomizer(new WindowLevelMenuCustomizer(this));
		AcceleratorBinder.bind(windowLevelButton, windowLevelAction);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevelAuto"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel1"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel2"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel3"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel4"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel5"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel6"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel7"), false);
		AcceleratorBinder.bind(windowLevelButton, delegatingActions.get("windowLevel8"), false);
		buttonGroup.add(windowLevelButton);
		thumbnailPanel.add(windowLevelButton);
		
		zoomButton = new JideToggleSplitButton();
		zoomButton.setToolTipText(Messages.zoom_image);
		zoomButton.setPopupMenuCustomizer(new ZoomMenuCustomizer(this));
		AcceleratorBinder.bind(zoomButton, zoomAction);
		buttonGroup.add(zoomButton);
		thumbnailPanel.add(zoomButton);
		
		moveToggle = new JideToggleButton();
		moveToggle.setToolTipText(Messages.move_image);
		AcceleratorBinder.bind(moveToggle, panAction);
		buttonGroup.add(moveToggle);
		thumbnailPanel.add(moveToggle);
		
		rotateButton = new JideToggleSplitButton();
		rotateButton.setToolTipText(Messages.rotate_right);
		rotateButton.setPopupMenuCustomizer(new RotatePopupCustomizer(this));
		AcceleratorBinder.bind(rotateButton, rotateAction);
		buttonGroup.add(rotateButton);
		thumbnailPanel.add(rotateButton);
		
		// Flip buttons stay out of buttonGroup because they flip the active view once and leave
		// the current mouse tool as it is.
		flipHorizontalButton = new JideButton();
		flipHorizontalButton.setToolTipText(Messages.flip_left_right);
		AcceleratorBinder.bind(flipHorizontalButton, flipHorizontalAction);
		thumbnailPanel.add(flipHorizontalButton);
		
		flipVerticalButton = new JideButton();
		flipVerticalButton.setToolTipText(Messages.flip_top_bottom);
		AcceleratorBinder.bind(flipVerticalButton, flipVerticalAction);
		thumbnailPanel.add(flipVerticalButton);
		
		lensButton = new JideToggleSplitButton();
		lensButton.setToolTipText(Messages.lens);
		lensButton.setPopupMenuCustomizer(new ZoomLevelMenuCustomizer(this));
		AcceleratorBinder.bind(lensButton, lensAction);
		buttonGroup.add(lensButton);
		thumbnailPanel.add(lensButton);
		
		// Not grouped. toggleInvert and updateToolButtons read and write this button's state
		// directly.
		invertToggleButton = new JideToggleButton();
		invertToggleButton.setToolTipText(Messages.invert_image);
		AcceleratorBinder.bind(invertToggleButton, invertAction);
		thumbnailPanel.add(invertToggleButton);
		
		previousImageButton = new JideButton();
		previousImageButton.setToolTipText(Messages.previous_image);
		AcceleratorBinder.bind(previousImageButton, previousImageAction);
		thumbnailPanel.add(previousImageButton);
		
		previousSeriesButton = new JideButton();
		previousSeriesButton.setToolTipText(Messages.previous_series);
		AcceleratorBinder.bind(previousSeriesButton, previousSeriesAction);
		thumbnailPanel.add(previousSeriesButton);
		
		nextSeriesButton = new JideButton();
		nextSeriesButton.setToolTipText(Messages.next_series);
		AcceleratorBinder.bind(nextSeriesButton, nextSeriesAction);
		thumbnailPanel.add(nextSeriesButton);
		
		nextImageButton = new JideButton();
		nextImageButton.setToolTipText(Messages.next_image);
		AcceleratorBinder.bind(nextImageButton, nextImageAction);
		thumbnailPanel.add(nextImageButton);
		
		arrowButton = new JideToggleButton();
		arrowButton.setToolTipText(Messages.arrow);
		AcceleratorBinder.bind(arrowButton, arrowAction);
		buttonGroup.add(arrowButton);
		thumbnailPanel.add(arrowButton);
		
		commentButton = new JideToggleButton();
		commentButton.setToolTipText(Messages.comment);
		AcceleratorBinder.bind(commentButton, commentAction);
		buttonGroup.add(commentButton);
		thumbnailPanel.add(commentButton);
		
		lengthButton = new JideToggleButton();
		lengthButton.setToolTipText(Messages.measure_length);
		AcceleratorBinder.bind(lengthButton, lengthMeasureAction);
		buttonGroup.add(lengthButton);
		thumbnailPanel.add(lengthButton);
		
		angleButton = new JideToggleButton();
		angleButton.setToolTipText(Messages.measure_angle);
		AcceleratorBinder.bind(angleButton, angleMeasureAction);
		buttonGroup.add(angleButton);
		thumbnailPanel.add(angleButton);
		
		angleChainButton = new JideToggleButton();
		angleChainButton.setToolTipText(Messages.measure_angle_chain);
		AcceleratorBinder.bind(angleChainButton, angleChainAction);
		buttonGroup.add(angleChainButton);
		thumbnailPanel.add(angleChainButton);
		
		areaButton = new JideToggleSplitButton();
		areaButton.setToolTipText(Messages.area_rectangle);
		areaButton.setPopupMenuCustomizer(new AreaMenuCustomizer(this));
		AcceleratorBinder.bind(areaButton, areaMeasureAction);
		buttonGroup.add(areaButton);
		thumbnailPanel.add(areaButton);
		
		calibrateButton = new JideToggleButton();
		calibrateButton.setToolTipText(Messages.calibrate_measurements);
		AcceleratorBinder.bind(calibrateButton, calibrateAction);
		buttonGroup.add(calibrateButton);
		thumbnailPanel.add(calibrateButton);
		
		// Scout and synchronization toggles are independent switches. toggleManualSync,
		// toggleSeriesSync, pauseSeriesSync, resumeSeriesSync and syncSeries read their states.
		firstLastScoutButton = new JideToggleButton();
		firstLastScoutButton.setToolTipText(Messages.scout_show_first_last_line);
		AcceleratorBinder.bind(firstLastScoutButton, firstLastScoutAction);
		thumbnailPanel.add(firstLastScoutButton);
		
		currentScoutButton = new JideToggleButton();
		currentScoutButton.setToolTipText(Messages.scout_show_current_line);
		AcceleratorBinder.bind(currentScoutButton, currentScoutAction);
		thumbnailPanel.add(currentScoutButton);
		
		autoSeriesButton = new JideToggleButton();
		autoSeriesButton.setToolTipText(Messages.auto_series_synchronization);
		AcceleratorBinder.bind(autoSeriesButton, autoSeriesAction);
		thumbnailPanel.add(autoSeriesButton);
		
		manualSeriesButton = new JideToggleButton();
		manualSeriesButton.setToolTipText(Messages.manual_series_synchronization);
		AcceleratorBinder.bind(manualSeriesButton, manualSeriesAction);
		thumbnailPanel.add(manualSeriesButton);
		
		filterButton = new JideSplitButton();
		filterButton.setToolTipText(Messages.filter_image);
		filterButton.setPopupMenuCustomizer(new ToolbarPopupCustomizer(this));
		AcceleratorBinder.bind(filterButton, filterAction);
		buttonGroup.add(filterButton);
		thumbnailPanel.add(filterButton);
		
		// The MPR, VR, crop and settings buttons are always constructed, because resetSyncState,
		// closeVolumeView and the update methods touch them even when 3D is off. They are bound
		// and shown only if 3D is enabled.
		mprButton = new JideToggleSplitButton();
		mprButton.setToolTipText(Messages.mpr_tool);
		mprButton.setPopupMenuCustomizer(new SliceThicknessMenuCustomizer(this));
		
		vrButton = new JideToggleSplitButton();
		vrButton.setToolTipText(Messages.vr_rendering);
		vrButton.setPopupMenuCustomizer(new RenderModeMenuCustomizer(this));
		
		// Crop and VR settings start disabled; attachVolumeView and the update methods enable them
		// once a volume view exists.
		cropToggleButton = new JideToggleButton();
		cropToggleButton.setToolTipText("Crop");
		cropToggleButton.setSelected(false);
		cropToggleButton.setEnabled(false);
		
		vrSettingsButton = new JideButton();
		vrSettingsButton.setDisabledIcon(Icons
				.loadIcon("32x32/vr_rendering_options_disable.png"));
		vrSettingsButton.setToolTipText(Messages.vr_rendering_settings);
		vrSettingsButton.setSelected(false);
		vrSettingsButton.setEnabled(false);
		
		if (DicomViewer.is3dEnabled()) {
			AcceleratorBinder.bind(mprButton, mprAction);
			AcceleratorBinder.bind(vrButton, vrAction);
			AcceleratorBinder.bind(cropToggleButton, vrCropAction);
			AcceleratorBinder.bind(vrSettingsButton, vrSettingsAction);
			
			thumbnailPanel.add(mprButton);
			thumbnailPanel.add(vrButton);
			thumbnailPanel.add(cropToggleButton);
			thumbnailPanel.add(vrSettingsButton);
		}
		
		resetButton = new JideButton();
		resetButton.setToolTipText(Messages.reset_all);
		AcceleratorBinder.bind(resetButton, resetAction);
		thumbnailPanel.add(resetButton);
		
		// The listener is added before setSelected(true), so textModeListener receives the initial
		// selection as an item event.
		detailsTextItem = new JRadioButtonMenuItem(Messages.details_text);
		detailsTextItem.addItemListener(textModeListener);
		detailsTextItem.setSelected(true);
		
		basicTextItem = new JRadioButtonMenuItem(Messages.basic_text);
		basicTextItem.addItemListener(textModeListener);
		
		noTextItem = new JRadioButtonMenuItem(Messages.no_text);
		noTextItem.addItemListener(textModeListener);
		
		textToggleSplitButton = new JideToggleSplitButton();
		textToggleSplitButton.setToolTipText(Messages.toggle_text);
		textToggleSplitButton.setPopupMenuCustomizer(new ViewModeMenuCustomizer(this));
		AcceleratorBinder.bind(textToggleSplitButton, textAction);
		if (!noTextItem.isSelected()) {
			textToggleSplitButton.setSelected(true);
			textToggleSplitButton.setSelected(false);
			textToggleSplitButton.setButtonSelected(true);
		}
		thumbnailPanel.add(textToggleSplitButton);
		
		duplicateButton = new JideButton();
		duplicateButton.setToolTipText(Messages.duplicate_windows);
		if (!DicomViewer.isLite()) {
			AcceleratorBinder.bind(duplicateButton, duplicateFrameAction);
			thumbnailPanel.add(duplicateButton);
		}
		
		dicomHeaderButton = new JideButton();
		dicomHeaderButton.setToolTipText(Messages.show_dicom_header);
		dicomHeaderButton.setSelected(false);
		AcceleratorBinder.bind(dicomHeaderButton, dicomHeaderAction);
		thumbnailPanel.add(dicomHeaderButton);
		
		helpButton = new JideButton();
		helpButton.setToolTipText(Messages.show_help);
		AcceleratorBinder.bind(helpButton, helpAction);
		thumbnailPanel.add(helpButton);
		
		kinPanel = new JPanel();
		
		kinCreateButton = new JideButton(Icons.loadIcon("kin_create.png"));
		kinCreateButton.setToolTipText(Messages.kin_create);
		kinCreateButton.addActionListener(new NoOpActionListener(this));
		kinPanel.add(kinCreateButton);
		
		kinComboBox = new JComboBox();
		// Placeholder entry, so the key object combo box is never empty.
		kinComboBox.addItem(new KeyObject("---"));
		kinComboBox.setPreferredSize(new Dimension(150, 25));
		kinComboBox.setMaximumSize(new Dimension(150, 25));
		kinComboBox.addActionListener(new ComboSelectionListener(this));
		kinPanel.add(kinComboBox);
		
		kinTextValueButton = new JideButton(Icons.loadIcon("kin_text_value.png"));
		kinTextValueButton.setToolTipText(Messages.kin_text_value);
		kinTextValueButton.setEnabled(false);
		kinTextValueButton.addActionListener(new PlaceholderActionListener(this));
		kinPanel.add(kinTextValueButton);
		
		// A one-cell GridLayout makes the single vertical split pane added by setScreenLayout fill
		// the panel. The panel is not laid out yet, so during the initial setScreenLayout
		// getWidth() is 0 and the first view is built with width and height 0.
		viewerPanel = new JPanel(new GridLayout(1, 1));
		viewerPanel.setBorder(BorderFactory.createLineBorder(Color.GRAY, 1));
		viewerPanel.setPreferredSize(new Dimension(780, 540));
		
		studyThumbnailPanel = new StudyThumbnailPanel(this);
		
		mainSplitPane = new JSplitPane();
		// The divider starts hidden; addFrameForScreen is where it is widened to 5 for frames
		// opened on further screens.
		setSplitDividerSize(0);
		mainSplitPane.setLeftComponent(new PlaceholderComponent(this));
		mainSplitPane.setRightComponent(new SpacerComponent(this));
		mainSplitPane.setBackground(Color.black);
		// The separate thumbnail window and the embedded panel both start hidden until thumbnails
		// are shown.
		thumbnailWindow = new ThumbnailWindow(this);
		thumbnailWindow.setVisible(false);
		studyThumbnailPanel.setVisible(false);
		// setScreenLayout runs only after the MPR, VR and crop buttons exist, because closing tools
		// touches them. It leaves activeImageGroup pointing at the single new cell.
		screenLayout = new ScreenLayout(1, 1, ScreenLayoutMode.SERIES);
		
		setScreenLayout(screenLayout);
		
		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		panel.setLayout(new GridBagLayout());
		
		// Progress panel anchored to the right of the bottom strip; getAnnotationsPanel hands it
		// out.
		annotationsPanel = new ProgressPanel();
		annotationsPanel.setVisible(true);
		GridBagConstraintsBuilder annotationsConstraints = new GridBagConstraintsBuilder(0, 0);
		annotationsConstraints.anchor = GridBagConstraints.EAST;
		panel.add(annotationsPanel, annotationsConstraints
				.withWeight(100.0, 0.0)
				.withInsets(2, 2, 2, 2));
		bottomPanel = panel;
		
		// Content pane rows: 0 is the toolbar with no vertical weight, 1 is the split pane, which
		// takes all extra space, and 2 is the bottom strip, which only stretches horizontally.
		GridBagConstraintsBuilder toolbarConstraints = new GridBagConstraintsBuilder(0, 0)
				.withWeight(100.0, 0.0);
		toolbarConstraints.fill = GridBagConstraints.BOTH;
		contentPane.add(thumbnailPanel, toolbarConstraints);
		
		mainSplitPane.setLeftComponent(new PlaceholderComponent(self));
		mainSplitPane.setRightComponent(viewerPanel);
		GridBagConstraintsBuilder splitConstraints = new GridBagConstraintsBuilder(0, 1);
		splitConstraints.fill = GridBagConstraints.BOTH;
		contentPane.add(mainSplitPane, splitConstraints.withWeight(100.0, 100.0));
		GridBagConstraintsBuilder bottomConstraints = new GridBagConstraintsBuilder(0, 2);
		bottomConstraints.fill = GridBagConstraints.HORIZONTAL;
		contentPane.add(bottomPanel, bottomConstraints.withWeight(100.0, 0.0));
		
		// pack sizes the frame from the preferred sizes, including viewerPanel's 780x540, before
		// it is shown.
		pack();
		setVisible(visible);
		
		// Each filter item is created only while its field is still null. sharpFilterItem gets its
		// listener before setSelected(true), so filterItemListener sees the initial selection,
		// which matches the sharpen filter in imageFilter.
		if (sharpFilterItem == null) {
			sharpFilterItem = new JRadioButtonMenuItem(Messages.sharp_image);
			sharpFilterItem.addItemListener(filterItemListener);
			sharpFilterItem.setSelected(true);
			
		}
		
		if (gaussianFilterItem == null) {
			gaussianFilterItem = new JRadioButtonMenuItem(Messages.gaussian_filter);
			gaussianFilterItem.addItemListener(filterItemListener);
		}
		
		if (gammaFilterItem == null) {
			gammaFilterItem = new JRadioButtonMenuItem(Messages.gamma_filter_image);
			// Gamma uses an action listener that opens the gamma dialog instead of
			// filterItemListener, because it needs values from the user before a filter can be
			// built.
			gammaFilterItem.addActionListener(new GammaDialogListener(this));
		}
		
		if (edgeFilterItem == null) {
			edgeFilterItem = new JRadioButtonMenuItem(Messages.edge_filter);
			edgeFilterItem.addItemListener(filterItemListener);
			
		}
		
		if (resetFilterItem == null) {
			resetFilterItem = new JMenuItem(Messages.reset_filter);
			// Reset is a plain menu item, so it stays out of radioMenuItems and out of the
			// exclusive selection.
			resetFilterItem.addActionListener(new ApplyActionListener(this));
		}
		
		// Only these four items take part in selectOnlyFilterItem and ensureFilterItemSelected.
		radioMenuItems.add(sharpFilterItem);
		radioMenuItems.add(gaussianFilterItem);
		radioMenuItems.add(gammaFilterItem);
		radioMenuItems.add(edgeFilterItem);
	}
	
	public DicomViewerFrame(GraphicsConfiguration configuration, int index,
			boolean visible) {
		// The frame is built on the given screen's graphics configuration. initUi runs before
		// windowIndex is set, so the index is assigned after the frame may already be visible.
		super(configuration);
		
		initUi(visible);
		
		windowIndex = index;
	}
	
	public DicomViewerFrame() {
		initUi(true);
	}
	
	/**
	 * Returns the shared static list itself, not a copy, so any change by a caller affects the
	 * context menus of every frame.
	 */
	public static List<ActionDescriptor> deactivate() {
		return actionDescriptors;
	}
	
	/**
	 * Serves the save and DICOMDIR buttons by source and the context-menu buttons by action
	 * command. The save source is tested first, then the command names, and the DICOMDIR source
	 * last.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		String actionCommand = event.getActionCommand();
		
		// The volume view is revalidated before any command, so its layout is current whatever the
		// command does next.
		if (volumeView != null) {
			revalidateComponent(volumeView);
		}
		
		if (source.equals(saveButton)) {
			exportCurrentFile();
			
		} else if (actionCommand.equals("cine")) {
			// The cine command shows or hides the playback controls of the active group.
			this.reset();
			
		} else if (actionCommand.equals("stack")) {
			selectStackTool();
			
		} else if (actionCommand.equals("displayStudyInfo")) {
			toggleStudyInfo();
			
		} else if (actionCommand.equals("windowLevel")) {
			selectWindowLevelTool();
			
		} else if (actionCommand.equals("zoom")) {
			selectZoomTool();
			
		} else if (actionCommand.equals("pan")) {
			selectPanTool();
			
		} else if (actionCommand.equals("lens")) {
			selectLensTool();
			
		} else if (actionCommand.equals("arrow")) {
			selectArrowTool();
			
		} else if (actionCommand.equals("comment")) {
			selectCommentTool();
			
		} else if (actionCommand.equals("lengthMeasure")) {
			selectLengthMeasureTool();
			
		} else if (actionCommand.equals("angleMeasure")) {
			selectAngleMeasure();
			
		} else if (actionCommand.equals("selectAngleChainMeasure")) {
			selectAngleChainMeasure();
			
		} else if (actionCommand.equals("rotate")) {
			selectRotateTool();
			
		} else if (actionCommand.equals("areaMeasure")) {
			selectAreaMeasure();
			
		} else if (actionCommand.equals("reset")) {
			resetAllChanges();
			
		} else if (actionCommand.equals("invert")) {
			// Context-menu buttons do not toggle the toolbar button, so its state is flipped here
			// first; toggleInvert then takes the new state from the button.
			invertToggleButton.setSelected(!invertToggleButton.isSelected());
			toggleInvert();
			
		} else if (actionCommand.equals("flipHorizontal")) {
			flipHorizontal();
			
		} else if (actionCommand.equals("flipVertical")) {
			flipVertical();
		} else if (source.equals(dicomdirBrowseButton)) {
			openDicomdirChooser();
		}
		
	}
	
	/**
	 * Flips the visibility of the active group's playback controls and does nothing when no group
	 * is active.
	 */
	public final void reset() {
		if (activeImageGroup != null) {
			if (activeImageGroup.isControlsVisible()) {
				activeImageGroup.setControlsVisible(false);
			} else {
				activeImageGroup.setControlsVisible(true);
			}
		}
	}
	
	/**
	 * Builds a fresh screen layout dialog on every call, replacing the one made in initUi, then
	 * shows it and centers it on this frame.
	 */
	public final void getAnchor() {
		screenLayoutDialog = new ScreenLayoutDialog(this);
		screenLayoutDialog.setVisible(true);
		screenLayoutDialog.setLocationRelativeTo(this);
	}
	
	public final void showStudyManagerLater() {
		SwingUtilities.invokeLater(new ShowStudyManagerRunnable(this));
	}
	
	/**
	 * Opens a send dialog for the active view's image, together with the current file path. A new
	 * dialog is made only when none exists or the old one is hidden, so a visible one is kept.
	 * Without an image, a message titled with the scrapbook label is shown.
	 */
	public final void getPerimeter() {
		ImageViewPanel view = activeImagePanel;
		
		if (view != null && view.getImage() != null) {
			if (sendDialog == null || !sendDialog.isVisible()) {
				sendDialog = new SendImageDialog(this, view, currentFilePath);
				sendDialog.setVisible(true);
			}
		} else {
			JOptionPane.showMessageDialog(this,
					Messages.no_image_selected, Messages.scrapbook,
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	/**
	 * Defers the rebuild to the event dispatch thread; syncVolume queues the same runnable.
	 */
	public final void rebuildPanesLater() {
		SwingUtilities.invokeLater(new RebuildPanesRunnable(this));
	}
	
	public final void showDicomHeader() {
		// Needs a non-null activeImagePanel; the view shows its own info dialog owned by this
		// frame.
		activeImagePanel.showInfoDialog(this);
	}
	
	/**
	 * With no-text mode on, the active group's previous mode is restored; otherwise text is
	 * switched off with ViewMode.NONE.
	 */
	public final void toggleStudyInfo() {
		if (noTextItem.isSelected()) {
			setDisplayState(activeImageGroup.getPreviousMode());
		} else {
			setDisplayState(ViewMode.NONE);
		}
	}
	
	/**
	 * Resets the active group's view and clears the ROIs of the active view; both active fields
	 * must be non-null.
	 */
	public final void resetAllChanges() {
		activeImageGroup.resetView();
		activeImagePanel.clearRois();
	}
	
	/**
	 * Shows the settings dialog that the volume view provides and keeps it in vrSettingsDialog, so
	 * closeVolumeView can dispose of it. volumeView must be non-null here.
	 */
	public final void showScreenLayout() {
		vrSettingsDialog = volumeView.getController();
		vrSettingsDialog.setLocationRelativeTo(this);
		vrSettingsDialog.setVisible(true);
	}
	
	/**
	 * The volume view's shading follows the crop toggle button's state; the call is skipped when
	 * no volume view exists.
	 */
	public final void toggleVrRendering() {
		if (volumeView != null) {
			volumeView.setShaded(cropToggleButton.isSelected());
		}
	}
	
	/**
	 * Driven by vrButton. While the loading dialog is visible, the click is undone. When the
	 * button was unchecked or no group is active, the volume view is closed. Otherwise the active
	 * series is loaded on a new thread behind a loading dialog that stays on top.
	 */
	public final void toggleMprTool() {
		if (loadingDialog != null && loadingDialog.isVisible()) {
			vrButton.setButtonSelected(!vrButton.isButtonSelected());
		} else {
			if (activeImageGroup == null || !vrButton.isButtonSelected()) {
				closeVolumeView(true);
				return;
			}
			Series images = activeImageGroup.getObject();
			
			if (images == null) {
				JOptionPane.showMessageDialog(this,
						Messages.no_series_selected,
						Messages.information,
						JOptionPane.INFORMATION_MESSAGE);
				// Unchecks and disables VR, crop and settings and clears loading, so the toolbar
				// shows no half-started volume.
				releaseResourcesAndUncheck();
				return;
			}
			// A volume needs at least three images; for example, a two-image series gets the
			// too-few-images message and VR is unchecked again.
			if (images.countImages() >= 3) {
				loading = true;
				loadingDialog = new LoadingDialog();
				loadingDialog.setLocationRelativeTo(this);
				loadingDialog.setAlwaysOnTop(true);
				loadingDialog.setVisible(true);
				// The loader runs off the event dispatch thread; the loading dialog is already
				// visible so the user sees progress while the series loads.
				new Thread(new MprLoader(this, images)).start();
			} else {
				JOptionPane.showMessageDialog(this,
						Messages.too_few_images,
						Messages.information,
						JOptionPane.INFORMATION_MESSAGE);
				releaseResourcesAndUncheck();
			}
		}
	}
	
	/**
	 * Driven by mprButton and ignored while loading, in which case the click is undone. When
	 * checked, VR is unchecked and its view closed before the MPR load starts, so the two never
	 * share the grid. When unchecked, detachSeriesPanel(true) puts plain views and the saved
	 * layout back.
	 */
	public final void toggleVrTool() {
		if (!loading) {
			if (mprButton.isButtonSelected()) {
				// Reads activeImageGroup without a null check, so a group must be active when MPR
				// is checked.
				Series images = activeImageGroup.getObject();
				if (images != null) {
					if (images.countImages() >= 3) {
						loading = true;
						vrButton.setButtonSelected(false);
						closeVolumeView(true);
						loadingDialog = new LoadingDialog();
						loadingDialog.setLocationRelativeTo(this);
						loadingDialog.setAlwaysOnTop(true);
						loadingDialog.setVisible(true);
						new Thread(new MprLoadTask(this, images)).start();
					} else {
						JOptionPane.showMessageDialog(this,
								Messages.too_few_images,
								Messages.information,
								JOptionPane.INFORMATION_MESSAGE);
						// Unchecks MPR, turns off multi-series sync and clears loading after a
						// rejected request.
						resetSyncState();
					}
				} else {
					JOptionPane.showMessageDialog(this,
							Messages.no_series_selected,
							Messages.information,
							JOptionPane.INFORMATION_MESSAGE);
					resetSyncState();
				}
			} else {
				detachSeriesPanel(true);
			}
		} else {
			mprButton.setButtonSelected(!mprButton.isButtonSelected());
		}
	}
	
	/**
	 * Records each group's current slice location, taken from the first view's image. syncSeries
	 * later uses these stored values as offsets in manual mode. Groups with no image keep their
	 * old value. Automatic sync is unchecked afterwards.
	 */
	public final void selectAllSeries() {
		for (SeriesViewPanel group : imagePanels) {
			ImageViewPanel view = group.getViews().get(0);
			DicomImage image = view.getImage();
			if (image != null) {
				group.setSliceLocation(image.getSliceLocation());
			}
		}
		
		autoSeriesButton.setSelected(false);
	}
	
	/**
	 * Only unchecks the manual sync button; setScreenLayout calls it after every SERIES rebuild.
	 */
	public final void deselectSeriesSync() {
		manualSeriesButton.setSelected(false);
	}
	
	/**
	 * The current-scout button drives view markers. The value is also stored so groups created
	 * later start with the same setting, and the registry is notified through refreshSyncButtons.
	 */
	public final void toggleSeriesSync() {
		boolean selected = currentScoutButton.isSelected();
		// The flag is kept so groups created later by setScreenLayout, closeVolumeView or
		// detachSeriesPanel start with the same marker setting.
		viewsMarkersOn = selected;
		
		for (SeriesViewPanel group : imagePanels) {
			group.setViewsMarkers(selected);
		}
		
		refreshSyncButtons();
	}
	
	/**
	 * The first/last scout button drives the enabled flag of every group and is stored for groups
	 * created later.
	 */
	public final void toggleManualSync() {
		boolean selected = firstLastScoutButton.isSelected();
		viewsEnabled = selected;
		
		for (SeriesViewPanel group : imagePanels) {
			group.setViewsEnabledFlag(selected);
		}
		
		refreshSyncButtons();
	}
	
	/**
	 * This path fires lengthMeasure and applies the calibration tool, unlike
	 * selectLengthMeasureTool, which builds a length ShapeTool.
	 */
	public final void selectLengthMeasure() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"lengthMeasure");
		activeTool = "lengthMeasure";
		currentTool = calibrationTool;
		applyTool(currentTool);
	}
	
	/**
	 * Applies the shared rectangle ROI tool and selects the area split button to match.
	 */
	public final void selectAreaMeasure() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"measureArea");
		activeTool = "measureArea";
		currentTool = shapeTool;
		applyTool(currentTool);
		areaButton.setButtonSelected(true);
	}
	
	/**
	 * A new ShapeTool is built on each selection, so a half-drawn chain from an earlier selection
	 * is not carried over.
	 */
	public final void selectAngleChainMeasure() {
		currentTool = new ShapeTool(new AngleChainShape(0, 0), true);
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"angleChain");
		applyTool(currentTool);
		activeTool = "angleChain";
		angleChainButton.setSelected(true);
	}
	
	public final void selectAngleMeasure() {
		// The angle shape is tied to the view that is active at selection time, so
		// activeImagePanel must be non-null.
		currentTool = new ShapeTool(new AngleShape(0, 0, activeImagePanel), true);
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"angleMeasure");
		applyTool(currentTool);
		activeTool = "angleMeasure";
		angleButton.setSelected(true);
	}
	
	/**
	 * Views receive the measureArea mouse mode while activeTool records lengthMeasure, which is
	 * the mode later-built views get from createImagePanel.
	 */
	public final void selectLengthMeasureTool() {
		currentTool = new ShapeTool(new LengthShape());
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"measureArea");
		applyTool(currentTool);
		activeTool = "lengthMeasure";
		lengthButton.setSelected(true);
	}
	
	/**
	 * The comment shape copies the active view's transform at selection time. activeTool is left
	 * unchanged here.
	 */
	public final void selectCommentTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"measureArea");
		currentTool = new ShapeTool(new CommentShape(
				activeImagePanel.getTransform()));
		applyTool(currentTool);
		commentButton.setSelected(true);
	}
	
	public final void selectArrowTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				"measureArea");
		// A zero-length line that the user stretches by dragging; setMeasurable(true) marks the
		// ROI as measurable.
		RoiAnnotation roi = new RoiAnnotation(new LineShape(0, 0, 0, 0));
		roi.setMeasurable(true);
		currentTool = new ShapeTool(roi);
		applyTool(currentTool);
		activeTool = "arrow";
		arrowButton.setSelected(true);
	}
	
	/**
	 * Both navigation methods need an active group.
	 */
	public final void showNextImage() {
		activeImageGroup.nextImage();
	}
	
	public final void showPreviousImage() {
		activeImageGroup.previousImage();
	}
	
	public final void toggleInvert() {
		// The active group's inversion follows the invert button's current state.
		if (activeImageGroup != null) {
			activeImageGroup.setInverted(invertToggleButton.isSelected());
		}
	}
	
	/**
	 * Applies the single LensTool instance that getLensTool also returns, so lens settings persist
	 * between selections.
	 */
	public final void selectLensTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null, "lens");
		activeTool = "lens";
		currentTool = lensTool;
		applyTool(currentTool);
		lensButton.setButtonSelected(true);
	}
	
	/**
	 * Flips only the active view, not the whole group.
	 */
	public final void flipVertical() {
		if (activeImagePanel != null) {
			activeImagePanel.toggleFlipVertical();
		}
	}
	
	public final void flipHorizontal() {
		if (activeImagePanel != null) {
			activeImagePanel.toggleFlipHorizontal();
		}
	}
	
	/**
	 * Applies whichever rotate tool instance rotateTool currently holds.
	 */
	public final void selectRotateTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null, "rotate");
		activeTool = "rotate";
		currentTool = rotateTool;
		applyTool(currentTool);
		rotateButton.setButtonSelected(true);
	}
	
	/**
	 * No Tool is applied, so views keep the previous currentTool and only the mouse mode changes
	 * to panImage.
	 */
	public final void selectPanTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null, "panImage");
		activeTool = "panImage";
		moveToggle.setSelected(true);
	}
	
	/**
	 * Fires the remembered zoom variant and makes it the mouse mode; a Tool is applied only for
	 * the region zoom variant.
	 */
	public final void selectZoomTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				activeZoomTool);
		activeTool = activeZoomTool;
		
		if (activeTool == "zoomImageRoi") {
			currentTool = zoomTool;
			applyTool(currentTool);
		}
		zoomButton.setButtonSelected(true);
	}
	
	/**
	 * Each selection builds a new region window/level tool on a rectangle drawn without resize
	 * handles.
	 */
	public final void selectWindowLevelTool() {
		ResizableRectangle rectangle = new ResizableRectangle();
		rectangle.setShowHandles(false);
		
		currentTool = new RegionWindowLevelTool(rectangle);
		firePropertyChange("leftMouseKeyActionChangeProperty", null,
				activeWindowLevelTool);
		applyTool(currentTool);
		activeTool = activeWindowLevelTool;
		windowLevelButton.setButtonSelected(true);
	}
	
	/**
	 * Stacking needs no Tool object; only the mouse mode and the button change.
	 */
	public final void selectStackTool() {
		firePropertyChange("leftMouseKeyActionChangeProperty", null, "stack");
		activeTool = "stack";
		stackButton.setButtonSelected(true);
	}
	
	/**
	 * Reports toolbar visibility. In multi-window mode with an ECG workspace on the right, that
	 * workspace's tools panel is checked instead of the frame's toolbar.
	 */
	public final boolean isThumbnailsVisible() {
		if (multiWindow) {
			if (mainSplitPane.getRightComponent() instanceof EcgWorkspacePanel) {
				return ((EcgWorkspacePanel) mainSplitPane.getRightComponent()).isToolsVisible();
			} else {
				return thumbnailPanel.isVisible();
			}
		} else {
			return thumbnailPanel.isVisible();
		}
	}
	
	
	/**
	 * In multi-window mode only an ECG workspace's tools panel is changed, and the call does
	 * nothing when the right component is anything else.
	 */
	public final void setThumbnailsVisible(boolean visible) {
		if (multiWindow) {
			if (mainSplitPane.getRightComponent() instanceof EcgWorkspacePanel) {
				((EcgWorkspacePanel) mainSplitPane.getRightComponent()).setToolsVisible(visible);
			}
		} else {
			thumbnailPanel.setVisible(visible);
		}
	}
	
	public final void pauseSeriesSync() {
		// Synchronization runs only when a group is active and auto or manual sync is on. Pausing
		// passes false, which moves the other groups with setImageIndex.
		if (activeImageGroup != null && (autoSeriesButton.isSelected() || manualSeriesButton.isSelected())) {
			syncSeries(false);
		}
	}
	
	public final void resumeSeriesSync() {
		// Resuming passes true, which moves the other groups with setImageIndexDown.
		if (activeImageGroup != null && (autoSeriesButton.isSelected() || manualSeriesButton.isSelected())) {
			syncSeries(true);
		}
	}
	
	/**
	 * Opens at most one new frame per call, on the first active screen that lacks one. The new
	 * frame gets this frame's study plus either its active series or its volume view, and then
	 * thumbnails through addFrameForScreen.
	 */
	public final void updateScreenWindows() {
		GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice[] devices = env.getScreenDevices();
		List<Screen> screens = ScreenLayoutConfig.getScreens();
		
		int index1 = 0;
		
		// Multi-screen mode skips screens that already have a frame. Example: active, inactive,
		// active screens with a frame on device 0 make index1 step to 1, skip the inactive screen,
		// and open a frame on device 2.
		if (ScreenLayoutConfig.isMultiScreen()) {
			for (Screen screen : screens) {
				// index1 is the device index of the screen. It is also the new frame's windowIndex.
				// Inactive screens get no frame.
				if (!screen.isActive()) {
					index1++;
					continue;
				}
				
				boolean found = false;
				for (int index2 = 0; index2 < DicomViewer.viewers.size(); index2++) {
					// found is true when a frame already shows this screen. The multi-screen
					// branch then tries the next screen, and the other branch returns.
					if (DicomViewer.viewers.get(index2).windowIndex == index1) {
						found = true;
						break;
					}
				}
				
				if (!found) {
					GraphicsConfiguration configuration = devices[index1]
							.getConfigurations()[0];
					boolean hasSeries = activeImageGroup != null;
					boolean hasVolume = volumeView != null;
					// The new frame starts hidden only when this frame has a volume view but no
					// active group, because the volume view is moved into it right after.
					boolean visible = hasSeries || !hasVolume;
					DicomViewerFrame newWindow = new DicomViewerFrame(configuration,
							index1, visible);
					
					newWindow.setBounds(configuration.getBounds().x, configuration.getBounds().y,
							configuration.getBounds().width, configuration.getBounds().height);
					
					DicomViewer.viewers.add(newWindow);
					// In multi-screen mode the frame covers the whole device and is maximized.
					newWindow.setExtendedState(JFrame.MAXIMIZED_BOTH);
					Study study = dataSet;
					newWindow.dataSet = study;
					
					if (hasSeries) {
						newWindow.activeImageGroup.setSeries(activeImageGroup
								.getObject());
						newWindow.repaint();
					} else if (hasVolume) {
						// The volume view is handed over: it is attached to the new frame, and
						// this frame closes its own reference without releasing the view.
						volumeView.attachWindow(newWindow);
						newWindow.attachVolumeView(volumeView);
						closeVolumeView(false);
						newWindow.syncVolume();
					}
					
					addFrameForScreen(newWindow);
					return;
				}
				index1++;
			}
			return;
		}
		
		// Single-screen mode stops at the first active screen. If that screen already has a frame,
		// the method returns without opening one.
		for (Screen screen : screens) {
			if (!screen.isActive()) {
				index1++;
				continue;
			}
			
			boolean found = false;
			for (int index2 = 0; index2 < DicomViewer.viewers.size(); index2++) {
				if (DicomViewer.viewers.get(index2).windowIndex == index1) {
					found = true;
					break;
				}
			}
			
			if (found) {
				return;
			}
			
			GraphicsConfiguration configuration = devices[index1]
					.getConfigurations()[0];
			boolean hasSeries = activeImageGroup != null;
			boolean hasVolume = volumeView != null;
			boolean visible = hasSeries || !hasVolume;
			DicomViewerFrame newWindow = new DicomViewerFrame(
					configuration, index1, visible);
			
			// The bottom screen inset is subtracted from the height so the frame stays above a
			// bottom taskbar; for example, 1080 pixels with a 40-pixel inset gives 1040.
			Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(
					configuration);
			
			newWindow.setBounds(configuration.getBounds().x, configuration.getBounds().y,
					configuration.getBounds().width, configuration.getBounds().height - insets.bottom);
			
			DicomViewer.viewers.add(newWindow);
			Study viewerStudy = dataSet;
			newWindow.dataSet = viewerStudy;
			
			if (hasSeries) {
				newWindow.activeImageGroup.setSeries(activeImageGroup
						.getObject());
				newWindow.repaint();
			} else if (hasVolume) {
				volumeView.attachWindow(newWindow);
				newWindow.attachVolumeView(volumeView);
				closeVolumeView(false);
				newWindow.syncVolume();
			}
			
			addFrameForScreen(newWindow);
			return;
		}
	}
	
	/**
	 * Sets the new frame's split pane up for the embedded panel when layoutMode is not 1. When
	 * this frame's active group shows a series, that series' study and all its series are added to
	 * the frame's thumbnail container, which is then shown. activeImageGroup is read without a
	 * null check.
	 */
	private void addFrameForScreen(DicomViewerFrame frame) {
		if (layoutMode != 1) {
			frame.setSplitDividerSize(5);
			frame.layoutSplitPane();
		}
		Series series;
		if ((series = activeImageGroup.getObject()) != null) {
			Study study = series.getStudy();
			if (layoutMode != 1) {
				frame.studyThumbnailPanel.onStudyAdded(study.getPatient(), study);
				for (Series item : study.getSeries()) {
					StudyThumbnailPanel thumbnails = frame.studyThumbnailPanel;
					study.getPatient();
					thumbnails.onSeriesAdded(study, item);
				}
			} else if (frame.getThumbnailContainer() instanceof ThumbnailWindow) {
				ThumbnailWindow window = (ThumbnailWindow) frame.getThumbnailContainer();
				window.onStudyAdded(study.getPatient(), study);
				for (Series item : study.getSeries()) {
					study.getPatient();
					window.onSeriesAdded(study, item);
				}
			}
			frame.showThumbnails();
		}
	}
	
	/**
	 * Moves the other series views to the image nearest to the slice location
	 * of the active image.
	 */
	private void syncSeries(boolean forward) {
		// Nothing moves when the active view has no image.
		DicomImage image;
		if ((image = activeImageGroup.getActiveView().getImage()) == null) {
			return;
		}
		String frameOfReference = image.getFrameOfReferenceUid();
		double sliceLocation = image.getSliceLocation();
		String[] orientation = image.getImageOrientation();
		// Position of the active group in imagePanels; it stays 0 when the group is not in the
		// list.
		int activeIndex = 0;
		int size = imagePanels.size();
		for (int i = 0; i < size; i++) {
			if (activeImageGroup.equals(imagePanels.get(i))) {
				activeIndex = i;
				break;
			}
		}
		for (SeriesViewPanel group : imagePanels) {
			DicomImage other;
			// Skips the active group itself and any group whose first view has no image.
			if (!activeImageGroup.equals(group) && (other = group.getViews().get(0).getImage()) != null) {
				int nearest = -1;
				String otherFrameOfReference = other.getFrameOfReferenceUid();
				// Automatic mode only pairs series with the same frame of reference UID and picks
				// the nearest slice location. Example: 12.0 against [0, 5, 10, 15] gives distances
				// 12, 7, 2, 3, so index 2. Ties keep the earlier index because the test is strict.
				if (autoSeriesButton.isSelected()) {
					if (otherFrameOfReference == null || !otherFrameOfReference.equals(frameOfReference)) {
						continue;
					}
					List locations;
					if ((locations = group.getObject().getValues()).size() > 0) {
						double minDistance = Math.abs(sliceLocation - (Double) locations.get(0));
						nearest = 0;
						int count = locations.size();
						for (int i = 1; i < count; i++) {
							double distance = Math.abs(sliceLocation - (Double) locations.get(i));
							if (minDistance > distance) {
								minDistance = distance;
								nearest = i;
							}
						}
					}
				} else {
					// Manual mode with its button off ends the whole method, not just this group.
					if (!manualSeriesButton.isSelected()) {
						return;
					}
					if (otherFrameOfReference == null) {
						continue;
					}
					// Keeps the offset recorded by selectAllSeries. Example: active image at 50,
					// active group's stored value 10, this group's 30, target 70.
					double target = sliceLocation + group.getSliceLocation() - imagePanels.get(activeIndex).getSliceLocation();
					List locations;
					if ((locations = group.getObject().getValues()).size() > 0) {
						double minDistance = Math.abs(target - (Double) locations.get(0));
						nearest = 0;
						int count = locations.size();
						for (int i = 1; i < count; i++) {
							double distance = Math.abs(target - (Double) locations.get(i));
							if (minDistance > distance) {
								minDistance = distance;
								nearest = i;
							}
						}
					}
				}
				// nearest indexes getImages(), so the values list and the image list are read in
				// the same order.
				if (nearest != -1) {
					Series series = group.getObject();
					DicomImage candidate = ((ImageInfo) series.getImages().get(nearest)).getImage();
					String[] otherOrientation = candidate.getImageOrientation();
					// The two series are synchronized only when every orientation component
					// differs by at most 0.05. For example, 0.98 against 1.0 passes and 0.0
					// against 1.0 fails. Lengths must match, and a non-numeric component throws
					// NumberFormatException.
					if (orientation != null && otherOrientation != null && orientation.length == otherOrientation.length) {
						double[] values = new double[orientation.length];
						for (int i = 0; i < orientation.length; i++) {
							values[i] = Double.parseDouble(orientation[i]);
						}
						boolean parallel = true;
						for (int i = 0; i < otherOrientation.length; i++) {
							double value = Double.parseDouble(otherOrientation[i]);
							if (Math.abs(values[i] - value) > 0.05) {
								parallel = false;
								break;
							}
						}
						if (parallel) {
							// The lookup table maps the group default layout to one of five image
							// orderings. The chosen image is then located again in that ordering,
							// because its position in getImages() can differ from its position in
							// the order the group displays.
							int sortMode = SeriesViewPanel.defaultLayout;
							List images = null;
							switch (SwitchTables.sortModes[sortMode - 1]) {
								case 1:
									images = series.getImages();
									break;
								case 2:
									images = series.getSortedImages();
									break;
								case 3:
									images = series.getImagesSortedByDate();
									break;
								case 4:
									images = series.getImagesSortedByNumber();
									break;
								case 5:
									images = series.getImagesSortedByTime();
									break;
								default:
									break;
							}
							for (int i = 0; i < images.size(); i++) {
								if (candidate.equals(((ImageInfo) images.get(i)).getImage())) {
									nearest = i;
									break;
								}
							}
							// Playback in the target group is paused (stop rewinds) before it is
							// moved. forward goes to the image and shows it, otherwise
							// setImageIndex is used.
							group.getControlPanel().pause();
							if (forward) {
								group.setImageIndexDown(nearest);
							} else {
								group.setImageIndex(nearest);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Refreshes every view of the active group; nothing happens when no group is active.
	 */
	public final void refreshActiveGroup() {
		if (activeImageGroup != null) {
			activeImageGroup.refreshAll();
		}
	}
	
	/**
	 * The series goes to the active group only when that group is also in imagePanels.
	 */
	public final void showSeries(Series series) {
		SeriesViewPanel focused = null;
		for (SeriesViewPanel group : imagePanels) {
			if (group == activeImageGroup) {
				focused = group;
				break;
			}
		}
		if (focused != null) {
			focused.setSeries(series);
		}
	}
	
	/**
	 * An index past the end of imagePanels is ignored.
	 */
	public final void showSeries(Series series, int index) {
		SeriesViewPanel group;
		if (imagePanels.size() > index && (group = imagePanels.get(index)) != null) {
			group.setSeries(series);
		}
	}
	
	/**
	 * The slab view is queued in pendingSeries even when the index is out of range, so
	 * detachSeriesPanel later reports it to the thumbnail container.
	 */
	public final void showSlabView(SlabView slabView, int index) {
		if (pendingSeries == null) {
			pendingSeries = new ArrayList<Series>();
		}
		pendingSeries.add(slabView);
		if (imagePanels.size() > index) {
			SeriesViewPanel group;
			if ((group = imagePanels.get(index)) != null) {
				// When the group refuses the series, nothing is registered for it.
				if (!group.setSeries(slabView)) {
					return;
				}
				group.set3DToolsVisible(multiSeriesSync);
				ImageViewPanel view = group.getViews().get(0);
				// Registered under its projection name so slice events reach this view; the XY
				// projection also builds the view's MPR views.
				SliceEventHub.getInstance().register(slabView.getProjectionName(), view);
				if ("XY".equals(slabView.getProjectionName())) {
					view.createMprViews();
				}
				view.setCurrentSeries(slabView);
			}
			getThumbnailContainer().onStateChanged(slabView);
		}
	}
	
	/**
	 * Repaints every view of the active group; without one it writes a message to standard output
	 * instead.
	 */
	public final void updateActiveImage() {
		if (activeImageGroup != null) {
			activeImageGroup.repaintViews(null);
			return;
		}
		System.out.println("Active image group jest null");
	}
	
	/**
	 * The first call creates the study list dialog and offers a DICOMDIR chooser. Later calls only
	 * toggle the dialog's visibility, so after a cancelled first chooser the next call shows an
	 * empty dialog instead of asking again.
	 */
	public final void openDicomdirChooser() {
		if (studyListDialog == null) {
			studyListDialog = new StudyListDialog(this);
			JFileChooser chooser = new JFileChooser(lastDicomdirDirectory);
			chooser.setFileFilter(new DicomdirFileFilter(this));
			if (chooser.showOpenDialog(studyListDialog) == JFileChooser.APPROVE_OPTION) {
				File selectedFile = chooser.getSelectedFile();
				// Remembered so the next chooser opens in the same folder.
				lastDicomdirDirectory = selectedFile.getParent();
				try {
					studyListDialog.loadDicomDir(selectedFile);
				} catch (IOException e) {
					LOG.error("Error while reading DICOMDIR: " + selectedFile, e);
				}
				// The dialog is hidden before setModal(true) and shown again, because a change of
				// modality on a visible dialog takes effect only at the next show.
				studyListDialog.setVisible(false);
				studyListDialog.setModal(true);
				studyListDialog.setVisible(true);
			}
			return;
		}
		studyListDialog.setVisible(!studyListDialog.isVisible());
	}
	
	public final boolean isMultiSeriesSync() {
		return multiSeriesSync;
	}
	
	/**
	 * Clears MPR state and drops the volume builder, then asks VTK's Java object manager and the
	 * JVM to collect, so native objects are released.
	 */
	final void disposeMpr() {
		resetSyncState();
		volumeBuilder = null;
		vtkObject.JAVA_OBJECT_MANAGER.gc(true);
		System.gc();
	}
	
	/**
	 * Pairs saved series with groups in grid order; null entries and groups beyond the saved list
	 * are left as they are. It returns true whenever a non-empty snapshot existed, and the
	 * snapshot is dropped after one use.
	 */
	private boolean restoreSavedSeries() {
		if (savedSeries != null && savedSeries.size() > 0) {
			Iterator<Series> iterator = savedSeries.iterator();
			for (SeriesViewPanel group : imagePanels) {
				Series series;
				if (iterator.hasNext() && (series = iterator.next()) != null) {
					group.setSeries(series);
				}
			}
			savedSeries.clear();
			savedSeries = null;
			return true;
		}
		return false;
	}
	
	/**
	 * Puts plain single-view groups back into the cells that show queued slab views, reports every
	 * queued series to the thumbnail container, and clears MPR state. When asked, it restores
	 * pendingLayout without closing tools again.
	 */
	public final void detachSeriesPanel(boolean restoreLayout) {
		if (pendingSeries == null) {
			return;
		}
		// Any volume view is closed first, and all slice event registrations are cleared before
		// the cells are rebuilt.
		closeVolumeView(true);
		SliceEventHub.getInstance().clear();
		if (!pendingSeries.isEmpty()) {
			for (SeriesViewPanel group : imagePanels) {
				Series series = group.getObject();
				if (pendingSeries.contains(series)) {
					SlabView slabView = (SlabView) series;
					int rows = screenLayout.getRows();
					int columns = screenLayout.getColumns();
					// This uses the same divider arithmetic as setScreenLayout: (width - 2 * (columns -
					// 1)) / columns.
					int width = (viewerPanel.getWidth() - (columns - 1 << 1)) / columns;
					int height = (viewerPanel.getHeight() - (rows - 1 << 1)) / rows;
					if (slabView != null) {
						// The slab view releases its resources before the group is emptied and
						// gets a fresh view built with the current LUT, marker and enabled
						// settings.
						slabView.release();
					}
					group.clear();
					ImageViewPanel view = createImagePanel(0, group, width, height);
					group.addView(view);
					group.setSeriesKey(getLutFunction());
					group.setUseVoiLut((Boolean) null);
					group.setViewsMarkers(viewsMarkersOn);
					group.setViewsEnabledFlag(viewsEnabled);
					group.add(view);
				}
			}
		}
		// Every queued slab view is reported, including those whose cells were not found in the
		// grid.
		for (Series series : pendingSeries) {
			getThumbnailContainer().onProgress(series);
		}
		pendingSeries.clear();
		volumeBuilder = null;
		resetSyncState();
		vtkObject.JAVA_OBJECT_MANAGER.gc(true);
		System.gc();
		// closeTools is passed as false so setScreenLayout does not call back into this method while it
		// is restoring the layout.
		if (restoreLayout && pendingLayout != null) {
			setScreenLayout(pendingLayout, false, true);
		}
		repaint();
	}
	
	public final boolean isMprSelected() {
		return mprButton.isButtonSelected();
	}
	
	/**
	 * Mirrors a volume view handed over from another frame: VR is checked, its controls are
	 * enabled, and the crop toggle follows the view's shading.
	 */
	private void attachVolumeView(VolumeViewPanel view) {
		vrButton.setButtonSelected(true);
		vrSettingsButton.setEnabled(true);
		cropToggleButton.setEnabled(true);
		volumeView = view;
		if (view.isShaded()) {
			cropToggleButton.setSelected(true);
		}
	}
	
	public final void syncVolume() {
		SwingUtilities.invokeLater(new RebuildPanesRunnable(this));
	}
	
	/**
	 * Unchecks VR and, when a volume view exists, replaces its cell with a new single-view group.
	 * The view is released only if dispose is true, all VR controls are turned off, and VTK and
	 * the JVM are asked to collect.
	 */
	private void closeVolumeView(boolean dispose) {
		vrButton.setButtonSelected(false);
		if (volumeView != null) {
			// This walks the split-pane tree built by setScreenLayout: viewerPanel, then the vertical
			// pane, then the row panes, then the cells.
			Component[] components = viewerPanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				Component component = components[i];
				if (component instanceof JideSplitPane) {
					Component[] rowComponents = ((JideSplitPane) component).getComponents();
					for (int j = 0; j < rowComponents.length; j++) {
						Component rowComponent = rowComponents[j];
						if (rowComponent instanceof JideSplitPane) {
							JideSplitPane pane = (JideSplitPane) rowComponent;
							Component[] cells = pane.getComponents();
							for (int k = 0; k < cells.length; k++) {
								Component cell = cells[k];
								// The volume cell is replaced by a new single-view group. That
								// group is registered and appended to imagePanels like the groups
								// setScreenLayout creates.
								if (cell instanceof VolumeViewPanel) {
									pane.remove(cell);
									int rows = screenLayout.getRows();
									int columns = screenLayout.getColumns();
									int width = (viewerPanel.getWidth() - (columns - 1 << 1)) / columns;
									int height = (viewerPanel.getHeight() - (rows - 1 << 1)) / rows;
									SeriesViewPanel group = new SeriesViewPanel(1, 1, this);
									ImageViewPanel view = createImagePanel(0, group, width, height);
									group.addView(view);
									group.setSeriesKey(getLutFunction());
									group.setUseVoiLut((Boolean) null);
									group.setViewsMarkers(viewsMarkersOn);
									group.setViewsEnabledFlag(viewsEnabled);
									ObjectRegistry.getInstance().addListener(group);
									imagePanels.add(group);
									if (pendingSeriesSelection != null) {
										group.setSeries(pendingSeriesSelection);
										view.setCurrentSeries(pendingSeriesSelection);
										pendingSeriesSelection = null;
									}
									// insertIndex comes from removeActiveGroupPane. Example: 3
									// inserts at position 2, 0 or 1 insert at 0, and -1 appends at
									// the end of the row.
									if (insertIndex >= 0) {
										if (insertIndex - 1 >= 0) {
											pane.add(group, insertIndex - 1);
										} else {
											pane.add(group, 0);
										}
									} else {
										pane.add(group);
									}
									pane.revalidate();
									break;
								}
							}
						}
					}
				}
			}
			// With dispose false the view stays alive, which updateScreenWindows relies on after
			// moving it to another frame.
			if (dispose) {
				volumeView.release();
			}
			volumeView = null;
			volumeBuilder = null;
			// Sets the AWT noerasebackground property back to false once no volume view is shown.
			System.setProperty("sun.awt.noerasebackground", "false");
			// The settings dialog is disposed only if it is visible; a hidden one is left alone.
			if (vrSettingsDialog != null && vrSettingsDialog.isVisible()) {
				vrSettingsDialog.dispose();
				vrSettingsDialog = null;
				vrSettingsButton.setSelected(false);
			}
			vrSettingsButton.setEnabled(false);
			cropToggleButton.setEnabled(false);
			// With no active group there is nothing to render, so the VR button is disabled.
			if (activeImageGroup == null) {
				vrButton.setButtonEnabled(false);
			}
			vtkObject.JAVA_OBJECT_MANAGER.gc(true);
			System.gc();
			repaint();
		}
	}
	
	/**
	 * Unchecks MPR, turns multi-series sync off only if its menu item exists, and clears loading.
	 */
	private void resetSyncState() {
		mprButton.setButtonSelected(false);
		if (syncCheckItem != null) {
			multiSeriesSync = false;
			syncCheckItem.setSelected(false);
		}
		loading = false;
	}
	
	/**
	 * Unchecks and disables VR, crop and settings and clears loading, so a rejected request leaves
	 * no half-started volume state on the toolbar.
	 */
	final void releaseResourcesAndUncheck() {
		vrButton.setButtonSelected(false);
		vrSettingsButton.setSelected(false);
		cropToggleButton.setSelected(false);
		vrSettingsButton.setEnabled(false);
		cropToggleButton.setEnabled(false);
		loading = false;
	}
	
	@Override
	public void componentHidden(ComponentEvent event) {
	}
	
	@Override
	public void componentMoved(ComponentEvent event) {
	}
	
	/**
	 * The toolbar uses a wrapping flow layout, so it is revalidated on resize to re-wrap its
	 * buttons to the new width.
	 */
	@Override
	public void componentResized(ComponentEvent event) {
		thumbnailPanel.revalidate();
	}
	
	@Override
	public void componentShown(ComponentEvent event) {
	}
	
	/**
	 * Copies the PDF manual for the current language to the help directory and
	 * opens it.
	 */
	public final void openHelpManual() {
		// The help directory is created when missing.
		String directory = DicomViewer.getHelpDir();
		File helpDirectory = new File(directory);
		if (!helpDirectory.exists()) {
			helpDirectory.mkdirs();
		}
		String fileName = "manual_en.pdf";
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		// The language picks the file name. Example: a default locale with language de gives
		// manual_de.pdf when the language table has that key, and any unlisted language gives
		// manual_en.pdf.
		if (DicomTables.localesByLanguage.containsKey(language)) {
			fileName = String.format("manual_%s.pdf", language);
		}
		File manual = new File(helpDirectory, fileName);
		InputStream input = null;
		OutputStream output = null;
		try {
			if ((input = DicomViewer.class.getResourceAsStream(fileName)) == null) {
				// Only the English manual is bundled.
				manual = new File(helpDirectory, "manual_en.pdf");
				input = DicomViewer.class.getResourceAsStream("manual_en.pdf");
			}
			// The manual is copied on every call and overwrites any earlier copy, then opened with
			// the desktop's default handler.
			output = new FileOutputStream(manual);
			IOUtils.copy(input, output);
			Desktop.getDesktop().open(manual);
		} catch (IOException e) {
			// An IOException from copying or opening is shown to the user, and both streams are
			// still closed in the finally block.
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), Messages.error, JOptionPane.ERROR_MESSAGE);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LOG.error("Error while closing HELP input stream.", e);
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException e) {
					LOG.error("Error while closing HELP output stream.", e);
				}
			}
		}
	}
	
	/**
	 * Works only when the active view has an image and the user picks a file. A DICOM target gets
	 * a byte copy of the source file. Any other format gets a rendered snapshot taken with the
	 * overlay hidden and then shown again.
	 */
	public final void exportCurrentFile() {
		ImageFileManager exporter;
		File file;
		if (activeImagePanel != null && activeImagePanel.getImage() != null
				&& (file = (exporter = ImageFileManager.getInstance()).chooseSaveFile()) != null) {
			ImageFormat format;
			if ((format = ImageFormat.forSuffix(ImageFormat.getFileSuffix(file))) != null && format.isDicom()) {
				String absolutePath = activeImagePanel.getImage().getFile().getAbsolutePath();
				File source = new File(absolutePath);
				ImageFileManager.copyFile(source, file, this);
				return;
			}
			activeImagePanel.setOverlayVisible(false);
			ImageFileManager.saveImage(file, activeImagePanel.createSnapshot(), false, this);
			activeImagePanel.setOverlayVisible(true);
		}
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent event) {
	}
	
	@Override
	public void dragExit(DropTargetEvent event) {
	}
	
	@Override
	public void dragOver(DropTargetDragEvent event) {
	}
	
	/**
	 * Handles series dragged onto any view, since createImagePanel gives every view a DropTarget
	 * with this frame as listener. The target view's group takes the series, slice event
	 * registration follows whether a slab view is arriving or leaving, and the view's ROIs and
	 * overlay are cleared.
	 */
	@Override
	public void drop(DropTargetDropEvent event) {
		DropTarget source = (DropTarget) event.getSource();
		ImageViewPanel component = (ImageViewPanel) source.getComponent();
		SeriesViewPanel group = component.getViewer();
		Series previous = group.getObject();
		try {
			Series transferData = (Series) event.getTransferable()
					.getTransferData(SeriesTransferable.seriesFlavor);
			// When the group refuses the series, the method returns without accepting or rejecting
			// the drop.
			if (!group.setSeries(transferData)) {
				return;
			}
			if (transferData instanceof SlabView) {
				SlabView slabView = (SlabView) transferData;
				SliceEventHub.getInstance().register(slabView.getProjectionName(), component);
			} else if (previous instanceof SlabView) {
				SliceEventHub.getInstance().unregister(component);
			}
			component.setCurrentSeries(transferData);
			component.setRois((Vector) null);
			component.setOverlay(null, null);
			event.acceptDrop(event.getDropAction());
			refreshSyncButtons();
		} catch (UnsupportedFlavorException e) {
			LOG.error(e.getMessage(), e);
			event.rejectDrop();
		} catch (IOException e) {
			LOG.error(e.getMessage(), e);
			event.rejectDrop();
		}
	}
	
	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
	}
	
	@Override
	public void focusGained(FocusEvent event) {
		// Focus listeners are added only to views in createImagePanel, so the source is an
		// ImageViewPanel. Only the active view changes here, not the active group.
		activeImagePanel = (ImageViewPanel) event.getSource();
	}
	
	@Override
	public void focusLost(FocusEvent event) {
	}
	
	public final SeriesViewPanel getActiveImageGroup() {
		return activeImageGroup;
	}
	
	public final ImageViewPanel getActiveImagePanel() {
		return activeImagePanel;
	}
	
	/**
	 * Builds a view that starts with the frame's current Tool and mouse mode, listens to the
	 * frame's left and right mouse-key property events, and accepts dropped series.
	 */
	final ImageViewPanel createImagePanel(int index, SeriesViewPanel group, int width, int height) {
		ImageViewPanel view = new ImageViewPanel(group, width, height, self);
		view.setSourceIndex(index);
		view.addFocusListener(self);
		view.enableSync(true);
		view.setStackHandler(group);
		view.setActiveTool(currentTool);
		view.setMouseMode(activeTool);
		// The subscriptions are what let the select methods and fire helpers reach every view;
		// each call adds two more listeners to the frame.
		addPropertyChangeListener("leftMouseKeyActionChangeProperty", view);
		addPropertyChangeListener("rightMouseKeyActionChangeProperty", view);
		new DropTarget(view, self);
		return view;
	}
	
	/**
	 * Switches the active view to a linear window/level: its menu item is checked when present,
	 * VOI is applied to the image, the group's key becomes LINEAR, and smoothing is turned off. It
	 * needs an active view with an image.
	 */
	public final void resetToLinearWindowLevel() {
		if (activeImagePanel.getWindowItem() != null) {
			activeImagePanel.getWindowItem().setSelected(true);
		}
		activeWindowLevelTool = "windowLevel";
		activeImagePanel.getImage().setApplyVoi(true);
		SeriesViewPanel group = activeImagePanel.getViewer();
		group.setSeriesKey("LINEAR");
		setSmoothing(activeImagePanel.getViewer(), false);
	}
	
	/**
	 * Adds a row of tool buttons for the modality to the popup, six buttons per row, so eight
	 * tools make two rows. Each button runs its command through actionPerformed and also closes
	 * the popup. A missing config or modality adds nothing, not even the separator.
	 */
	public final void addContextMenuTools(JPopupMenu popupMenu, String modalityName) {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(0, 6));
		ModalityConfig config = null;
		try {
			config = DicomViewer.getModalityConfig().getConfig();
		} catch (Exception e) {
			// A config loading error is printed and the menu is built without tools.
			e.printStackTrace();
		}
		Modality modality;
		if (config != null && (modality = config.getModality(modalityName)) != null) {
			ContextMenu contextMenu = modality.getContextMenu();
			for (ActionDescriptor descriptor : actionDescriptors) {
				if (contextMenu.contains(descriptor.getName())) {
					JButton button = new JButton(Icons.loadScaledIcon(descriptor.getIcon(), 22));
					button.setToolTipText(descriptor.getDescription());
					button.setPreferredSize(new Dimension(32, 32));
					button.setActionCommand(descriptor.getName());
					button.addActionListener(this);
					button.addActionListener(new PopupHideAction(this, popupMenu));
					panel.add(button);
				}
			}
			popupMenu.add(panel);
			popupMenu.addSeparator();
		}
	}
	
	public final void setActiveImageGroup(SeriesViewPanel group) {
		activeImageGroup = group;
	}
	
	/**
	 * Makes the view and its group active and brings the toolbar in line with them: tool buttons,
	 * text mode and animation toggle.
	 */
	public final void setActiveImagePanel(ImageViewPanel view) {
		activeImagePanel = view;
		activeImageGroup = view.getViewer();
		updateToolButtons(view);
		// The group's view mode is mapped through a lookup table to details, basic or no text.
		switch (SwitchTables.displayModes[activeImageGroup.getViewMode() - 1]) {
			case 1:
				textToggleSplitButton.setButtonSelected(true);
				detailsTextItem.setSelected(true);
				break;
			case 2:
				textToggleSplitButton.setButtonSelected(true);
				basicTextItem.setSelected(true);
				break;
			case 3:
				textToggleSplitButton.setButtonSelected(false);
				noTextItem.setSelected(true);
				break;
			default:
				break;
		}
		animationToggleButton.setSelected(activeImageGroup.isControlsVisible());
	}
	
	/**
	 * Enables scout, sync, MPR and VR only for CT or MR images, and VR settings and crop only
	 * while VR is checked. A color image also clears zoomEnabled.
	 */
	public final void updateToolButtons(ImageViewPanel view) {
		invertToggleButton.setSelected(view.isInverted());
		DicomImage image;
		if ((image = view.getImage()) != null && image.isCtOrMr()) {
			firstLastScoutButton.setEnabled(true);
			currentScoutButton.setEnabled(true);
			autoSeriesButton.setEnabled(true);
			manualSeriesButton.setEnabled(true);
			mprButton.setButtonEnabled(true);
			vrButton.setButtonEnabled(true);
			if (vrButton.isButtonSelected()) {
				vrSettingsButton.setEnabled(true);
				cropToggleButton.setEnabled(true);
			}
		} else {
			firstLastScoutButton.setEnabled(false);
			currentScoutButton.setEnabled(false);
			autoSeriesButton.setEnabled(false);
			manualSeriesButton.setEnabled(false);
			mprButton.setButtonEnabled(false);
			vrButton.setButtonEnabled(false);
			vrSettingsButton.setEnabled(false);
			cropToggleButton.setEnabled(false);
		}
		if (image != null && image.isColor()) {
			zoomEnabled = false;
			return;
		}
		zoomEnabled = true;
	}
	
	/**
	 * With a volume view present, scout, sync and VR are enabled and MPR is disabled; without one,
	 * all of them are disabled.
	 */
	public final void updateVolumeButtons() {
		if (volumeView != null) {
			firstLastScoutButton.setEnabled(true);
			currentScoutButton.setEnabled(true);
			autoSeriesButton.setEnabled(true);
			manualSeriesButton.setEnabled(true);
			mprButton.setButtonEnabled(false);
			vrButton.setButtonEnabled(true);
			if (vrButton.isButtonSelected()) {
				vrSettingsButton.setEnabled(true);
				cropToggleButton.setEnabled(true);
			}
		} else {
			firstLastScoutButton.setEnabled(false);
			currentScoutButton.setEnabled(false);
			autoSeriesButton.setEnabled(false);
			manualSeriesButton.setEnabled(false);
			mprButton.setButtonEnabled(false);
			vrButton.setButtonEnabled(false);
			vrSettingsButton.setEnabled(false);
			cropToggleButton.setEnabled(false);
		}
	}
	
	/**
	 * Gives the Tool to every view of every group, then lets the active view attach it.
	 */
	private void applyTool(Tool tool) {
		for (SeriesViewPanel group : imagePanels) {
			for (ImageViewPanel view : group.getViews()) {
				view.setActiveTool(tool);
			}
		}
		if (activeImagePanel != null) {
			activeImagePanel.attachTool();
		}
	}
	
	public final void setScreenLayout(ScreenLayout layout) {
		// Default call: closes volume tools and restores series.
		setScreenLayout(layout, true, true);
	}
	
	/**
	 * SERIES mode rebuilds the grid as rows by columns single-view groups. IMAGE mode tiles the
	 * active series on a background worker and does nothing without an active group. The current
	 * layout is stored first in both cases.
	 */
	public final void setScreenLayout(ScreenLayout layout, boolean closeTools, boolean restoreSeries) {
		screenLayout = layout;
		int rows = layout.getRows();
		int columns = layout.getColumns();
		ScreenLayoutMode mode = layout.getLayoutMode();
		// closeTools is false when detachSeriesPanel calls back in, so the volume and MPR teardown
		// does not run twice.
		if (closeTools) {
			closeVolumeView(true);
			detachSeriesPanel(false);
			resetSyncState();
		}
		if (ScreenLayoutMode.SERIES.equals(mode)) {
			Series series = null;
			Study study = null;
			// The study is taken from the old active group before the grid is cleared, so the new
			// cells can be filled from it.
			if (activeImageGroup != null) {
				series = activeImageGroup.getObject();
			}
			if (series != null) {
				study = series.getStudy();
			}
			// Old groups stop listening to the registry and their control panels are stopped
			// before their components are removed.
			for (SeriesViewPanel group : imagePanels) {
				ObjectRegistry.getInstance().removeListener(group);
				group.getControlPanel().stop();
				group.removeAll();
			}
			for (JideSplitPane pane : seriesPanes) {
				pane.removeAll();
			}
			viewerPanel.removeAll();
			seriesPanes.clear();
			imagePanels.clear();
			JideSplitPane verticalPane = new JideSplitPane(0);
			verticalPane.setDividerSize(2);
			verticalPane.setProportionalLayout(true);
			// Each cell's size after 2-pixel dividers; 780 wide with 3 columns gives (780 - 4) / 3
			// = 258 pixels.
			int width = (viewerPanel.getWidth() - (columns - 1 << 1)) / columns;
			int height = (viewerPanel.getHeight() - (rows - 1 << 1)) / rows;
			for (int row = 0; row < rows; row++) {
				JideSplitPane rowPane = new JideSplitPane(1);
				rowPane.setDividerSize(2);
				rowPane.setProportionalLayout(true);
				rowPane.addPropertyChangeListener(proportionsListener);
				seriesPanes.add(rowPane);
				verticalPane.addPane(rowPane);
				for (int column = 0; column < columns; column++) {
					SeriesViewPanel group = new SeriesViewPanel(1, 1, this);
					group.addView(createImagePanel(0, group, width, height));
					group.setSeriesKey(getLutFunction());
					group.setUseVoiLut((Boolean) null);
					group.setViewsMarkers(viewsMarkersOn);
					group.setViewsEnabledFlag(viewsEnabled);
					ObjectRegistry.getInstance().addListener(group);
					imagePanels.add(group);
					rowPane.add(group);
				}
			}
			// The top-left cell becomes the active group and view after each rebuild.
			activeImageGroup = imagePanels.get(0);
			activeImagePanel = activeImageGroup.getViews().get(0);
			viewerPanel.add(verticalPane);
			viewerPanel.validate();
			viewerPanel.repaint();
			// A saved snapshot wins; otherwise the cells take the study's series in order.
			// Example: a 2x2 grid with three series fills cells 0 to 2 and leaves cell 3 empty.
			if (restoreSeries && !restoreSavedSeries() && study != null) {
				int index = 0;
				for (SeriesViewPanel group : imagePanels) {
					if (index <= study.getSeries().size() - 1) {
						group.setSeries(study.getSeries().get(index));
					}
					index++;
				}
			}
			// Rebuilding clears image selections and unchecks manual sync, since stored offsets
			// refer to the old cells.
			clearSelection();
			deselectSeriesSync();
			return;
		}
		if (ScreenLayoutMode.IMAGE.equals(mode)) {
			if (activeImageGroup == null) {
				return;
			}
			// A new tiling worker starts only if none has run yet or the last one was cancelled or
			// finished, so repeated requests during tiling are dropped.
			if (imageWorker == null || imageWorker.isCancelled() || imageWorker.isDone()) {
				imageWorker = new TileLayoutWorker(this, rows, columns);
				imageWorker.execute();
			}
		}
	}
	
	/**
	 * Gives LINEAR when the active view's window item is checked, SIGMOID when its fit item is
	 * checked, and null otherwise or without an active view.
	 */
	private String getLutFunction() {
		String function = null;
		if (activeImagePanel != null) {
			if (activeImagePanel.getWindowItem() != null && activeImagePanel.getWindowItem().isSelected()) {
				function = "LINEAR";
			} else if (activeImagePanel.getFitItem() != null && activeImagePanel.getFitItem().isSelected()) {
				function = "SIGMOID";
			}
		}
		return function;
	}
	
	public static void setLutFunction(SeriesViewPanel group, String function) {
		group.setSeriesKey(function);
	}
	
	public final void showAboutDialog() {
		// Created once and reused on later calls.
		if (aboutDialog == null) {
			aboutDialog = new AboutDialog(this);
		}
		aboutDialog.setVisible(true);
	}
	
	/**
	 * Builds a help dialog from a fixed list of mouse instructions plus one label per toolbar
	 * button, made from its tooltip and icon.
	 */
	public final void showHelp() {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel buttonsPanel = new JPanel(new GridLayout(0, 2));
		Component[] components = thumbnailPanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			try {
				// Components that are not buttons fail the cast and are skipped.
				AbstractButton button = (AbstractButton) components[i];
				buttonsPanel.add(new JLabel(button.getToolTipText(), button.getIcon(), SwingConstants.LEFT));
			} catch (Exception e) {
				// toolbar entries that are not buttons are skipped
			}
		}
		StringBuffer buffer = new StringBuffer("<html><body><h3>" + Messages.dicom_image_panel_help
				+ "</h3><ul><li>" + Messages.left_mouse_button + "</li><li>"
				+ Messages.left_mouse_button_ctrl + "</li><li>" + Messages.right_mouse_button
				+ "</li>");
		buffer.append("<li>" + Messages.mouse_wheel_zoom + "</li>");
		buffer.append("<li>" + Messages.mouse_wheel_zoom_ctrl + "</li></ul>");
		panel.add(new JLabel(buffer.toString(), SwingConstants.LEFT), BorderLayout.NORTH);
		panel.add(buttonsPanel, BorderLayout.CENTER);
		JOptionPane.showMessageDialog(this, panel, Messages.help, JOptionPane.INFORMATION_MESSAGE);
	}
	
	@Override
	public void windowActivated(WindowEvent event) {
	}
	
	@Override
	public void windowClosed(WindowEvent event) {
		// Ends the whole JVM, including any other viewer frames.
		System.exit(0);
	}
	
	@Override
	public void windowClosing(WindowEvent event) {
		JOptionPane pane = new JOptionPane(Messages.close_confirm, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
		JDialog dialog = pane.createDialog(this, DicomViewer.getTitle());
		dialog.setAlwaysOnTop(true);
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
		Object value = pane.getValue();
		// Only an explicit Yes disposes the frame; closing the dialog leaves a non-Integer value
		// and keeps the frame open.
		if (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.YES_OPTION) {
			dispose();
		}
	}
	
	@Override
	public void windowDeactivated(WindowEvent event) {
	}
	
	@Override
	public void windowDeiconified(WindowEvent event) {
	}
	
	@Override
	public void windowIconified(WindowEvent event) {
	}
	
	@Override
	public void windowOpened(WindowEvent event) {
	}
	
	public final ProgressPanel getAnnotationsPanel() {
		return annotationsPanel;
	}
	
	public static void setSmoothing(SeriesViewPanel group, boolean smoothing) {
		// Smoothing is stored as the group's VOI LUT flag.
		group.setUseVoiLut(Boolean.valueOf(smoothing));
	}
	
	/**
	 * Applies the view mode to every group, then updates the text menu items to match.
	 */
	public final void applyDisplayMode(int mode) {
		for (SeriesViewPanel group : imagePanels) {
			group.setViewMode(mode);
		}
		setDisplayState(mode);
	}
	
	/**
	 * Tells registry listeners that the active group's series has changed, then sends the active
	 * view's image too when a view is active.
	 */
	private void refreshSyncButtons() {
		SeriesViewPanel group;
		if ((group = activeImageGroup) != null) {
			ObjectRegistry.getInstance().notifyChanged(group.getObject());
			ImageViewPanel view;
			if ((view = group.getActiveView()) != null) {
				DicomImage image = view.getImage();
				ObjectRegistry.getInstance().notifyWithDicom(group.getObject(), image);
			}
		}
	}
	
	public final boolean isMoveToNextSeries() {
		return moveToNextSeries;
	}
	
	public final void setMoveToNextSeries(boolean moveToNextSeries) {
		this.moveToNextSeries = moveToNextSeries;
	}
	
	public final boolean isLateralityLabelShown() {
		return lateralityLabelShown;
	}
	
	public final void setShowImageMarkerOnMammogram(boolean shown) {
		lateralityLabelShown = shown;
	}
	
	public final boolean isThumbnailsShown() {
		return thumbnailsShown;
	}
	
	public final void setThumbnailsShown(boolean shown) {
		thumbnailsShown = shown;
	}
	
	/**
	 * Filters and fully redraws the active view only when it has an image; activeImagePanel must
	 * be non-null.
	 */
	public final void applyImageFilter() {
		DicomImage image;
		if ((image = activeImagePanel.getImage()) != null) {
			activeImagePanel.applyFilter(imageFilter);
			activeImagePanel.setNeedsFullRedraw(true);
			activeImagePanel.repaint();
		}
	}
	
	/**
	 * Opens a gamma dialog for the active image, starting from 1.0 per channel or from the
	 * previous dialog's values. On accept, a single- or three-channel gamma filter is built and
	 * gamma becomes the only checked filter. On cancel or without an image, gamma is unchecked and
	 * then checked again only if no other filter remains checked.
	 */
	public final void showGammaDialog() {
		if (activeImagePanel != null && activeImagePanel.getImage() != null) {
			double[] values = new double[3];
			for (int i = 0; i < 3; i++) {
				values[i] = 1.0;
			}
			if (gammaDialog != null) {
				values = gammaDialog.values;
				gammaDialog.dispose();
			}
			if (activeImagePanel.getImage().isColor()) {
				// Color images get the three-channel dialog and grayscale images the single-value
				// one.
				gammaDialog = new GammaDialog(null, Messages.filter_image, true);
			} else {
				gammaDialog = new GammaDialog(null, Messages.filter_image, false);
			}
			gammaDialog.setValues(values);
			gammaDialog.showDialog();
			if (gammaDialog.accepted) {
				double[] result = gammaDialog.values;
				if (gammaDialog.isSingleChannel()) {
					imageFilter = ImageFilters.gamma((float) result[0]);
				} else {
					imageFilter = ImageFilters.gammaRgb((float) result[0], (float) result[1], (float) result[2]);
				}
				selectOnlyFilterItem(gammaFilterItem);
				return;
			}
			gammaFilterItem.setSelected(false);
			ensureFilterItemSelected(gammaFilterItem);
			return;
		}
		gammaFilterItem.setSelected(false);
		ensureFilterItemSelected(gammaFilterItem);
	}
	
	/**
	 * Maps the mode through a lookup table to the matching text menu item and repaints the text
	 * button; mode must be at least 1.
	 */
	private void setDisplayState(int mode) {
		switch (SwitchTables.displayModes[mode - 1]) {
			case 1:
				detailsTextItem.setSelected(true);
				break;
			case 2:
				basicTextItem.setSelected(true);
				break;
			case 3:
				textToggleSplitButton.setSelected(false);
				noTextItem.setSelected(true);
				break;
			default:
				break;
		}
		textToggleSplitButton.repaint();
	}
	
	/**
	 * Both sides are cleared first so no component is placed twice. The four arrangements put
	 * thumbnails left, top, right or bottom. In the right and bottom cases resize weight 1.0 gives
	 * all extra space to the viewer.
	 */
	public final void layoutSplitPane() {
		mainSplitPane.setLeftComponent(null);
		mainSplitPane.setRightComponent(null);
		switch (SwitchTables.toolbarPositions[toolbarPosition.ordinal()]) {
			case 1:
				mainSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				mainSplitPane.setLeftComponent(studyThumbnailPanel);
				mainSplitPane.setRightComponent(viewerPanel);
				mainSplitPane.getLeftComponent().setMinimumSize(new Dimension(135, 0));
				mainSplitPane.getLeftComponent().setPreferredSize(new Dimension(155, 0));
				return;
			case 2:
				mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				mainSplitPane.setLeftComponent(studyThumbnailPanel);
				mainSplitPane.setRightComponent(viewerPanel);
				mainSplitPane.getLeftComponent().setMinimumSize(new Dimension(0, 180));
				mainSplitPane.getLeftComponent().setPreferredSize(new Dimension(0, 180));
				mainSplitPane.setContinuousLayout(true);
				return;
			case 3:
				mainSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
				mainSplitPane.setLeftComponent(viewerPanel);
				mainSplitPane.setRightComponent(studyThumbnailPanel);
				mainSplitPane.getRightComponent().setMinimumSize(new Dimension(155, 0));
				mainSplitPane.getRightComponent().setPreferredSize(new Dimension(175, 0));
				mainSplitPane.setResizeWeight(1.0);
				return;
			case 4:
				mainSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
				mainSplitPane.setLeftComponent(viewerPanel);
				mainSplitPane.setRightComponent(studyThumbnailPanel);
				mainSplitPane.getRightComponent().setMinimumSize(new Dimension(0, 180));
				mainSplitPane.getRightComponent().setPreferredSize(new Dimension(0, 180));
				mainSplitPane.setResizeWeight(1.0);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Defers the layout update to the event dispatch thread.
	 */
	public final void showThumbnails() {
		LOG.debug("Showing thumbnails panel/window");
		SwingUtilities.invokeLater(new UpdateLayoutRunnable(this));
	}
	
	public final void setAnimationSelected(boolean selected) {
		animationToggleButton.setSelected(selected);
	}
	
	/**
	 * layoutMode 1 selects the separate thumbnail window; any other value selects the embedded
	 * panel.
	 */
	public final ThumbnailContainer getThumbnailContainer() {
		if (layoutMode != 1) {
			return studyThumbnailPanel;
		}
		return thumbnailWindow;
	}
	
	/**
	 * Hides or shows the toolbar panel, not the thumbnails.
	 */
	public final void setToolbarHidden(boolean hidden) {
		thumbnailPanel.setVisible(!hidden);
	}
	
	/**
	 * Series UIDs in grid order, skipping empty cells; a series shown in two cells appears twice.
	 */
	public final List<String> getSeriesKeys() {
		List<String> keys = new ArrayList<String>();
		for (SeriesViewPanel group : imagePanels) {
			Series series;
			if ((series = group.getObject()) != null) {
				keys.add(series.getSeriesUid());
			}
		}
		return keys;
	}
	
	/**
	 * At most one UID, from the active group.
	 */
	public final List<String> getActiveSeriesKeys() {
		List<String> keys = new ArrayList<String>();
		Series series;
		if (activeImageGroup != null && (series = activeImageGroup.getObject()) != null) {
			keys.add(series.getSeriesUid());
		}
		return keys;
	}
	
	public final int getImagePanelCount() {
		return imagePanels.size();
	}
	
	public final List<SeriesViewPanel> getImagePanels() {
		return imagePanels;
	}
	
	public final void setSplitDividerSize(int size) {
		mainSplitPane.setDividerSize(size);
	}
	
	public static void addSelectedImage(SelectedImage image) {
		selectedImages.add(image);
	}
	
	public static void removeSelectedImage(SelectedImage image) {
		selectedImages.remove(image);
	}
	
	public static Set<SelectedImage> getSelectedImages() {
		return selectedImages;
	}
	
	/**
	 * Copies the shared selection, sorts it by view position and keeps that order in a
	 * LinkedHashSet; the shared set itself is unchanged.
	 */
	public static Set<SelectedImage> getSortedSelectedImages() {
		List list = new LinkedList(selectedImages);
		Collections.sort(list, new ViewPositionComparator());
		Set<SelectedImage> set = new LinkedHashSet<SelectedImage>();
		for (int i = 0; i < list.size(); i++) {
			set.add((SelectedImage) list.get(i));
		}
		return set;
	}
	
	public final JSplitPane getMainSplitPane() {
		return mainSplitPane;
	}
	
	public static boolean isImageSelected(SelectedImage image) {
		return selectedImages.contains(image);
	}
	
	public final void setStudyListDialog(StudyListDialog dialog) {
		studyListDialog = dialog;
	}
	
	/**
	 * For the embedded panel, the divider is saved before collapsing to 0 and restored when
	 * showing. Nothing happens while the container has no panels.
	 */
	public final void toggleThumbnails() {
		if (layoutMode != 1) {
			if (studyThumbnailPanel.hasPanels()) {
				if (studyThumbnailPanel.isVisible()) {
					splitDividerLocation = mainSplitPane.getDividerLocation();
					mainSplitPane.setDividerLocation(0.0);
				} else {
					mainSplitPane.setDividerLocation(splitDividerLocation);
				}
				studyThumbnailPanel.setVisible(!studyThumbnailPanel.isVisible());
			}
		} else if (thumbnailWindow.hasPanels()) {
			thumbnailWindow.setVisible(!thumbnailWindow.isVisible());
		}
	}
	
	public final boolean isSeriesSyncPaused() {
		return seriesSyncPaused;
	}
	
	public final void setSeriesSyncPaused(boolean paused) {
		seriesSyncPaused = paused;
	}
	
	public final boolean isSeriesSyncAuto() {
		return seriesSyncAuto;
	}
	
	public final void setSeriesSyncAuto(boolean auto) {
		seriesSyncAuto = auto;
	}
	
	public final LensTool getLensTool() {
		return lensTool;
	}
	
	public final void clearToolSelection() {
		toolGroup.clearSelection();
	}
	
	public final boolean isToolbarAutoHide() {
		return toolbarAutoHide;
	}
	
	/**
	 * Turning auto-hide on or off also makes the toolbar visible again.
	 */
	public final void setToolbarAutoHide(boolean autoHide) {
		this.toolbarAutoHide = autoHide;
		setThumbnailsVisible(true);
	}
	
	public final Timer getAnimationTimer() {
		return animationTimer;
	}
	
	public final void setAnimationTimer(Timer timer) {
		animationTimer = timer;
	}
	
	/**
	 * Every group showing a series with the same UID reloads it, so duplicates in the grid all
	 * refresh.
	 */
	public final void reloadSeries(Series series) {
		for (SeriesViewPanel group : imagePanels) {
			Series shown;
			if ((shown = group.getObject()) != null && shown.getSeriesUid().equals(series.getSeriesUid())) {
				group.reloadSeries();
			}
		}
	}
	
	public final int getViewCount() {
		return imagePanels.size();
	}
	
	public final EcgRecord getEcgRecord() {
		return ecgRecord;
	}
	
	public final void setEcgRecord(EcgRecord ecgRecord) {
		this.ecgRecord = ecgRecord;
	}

	public final void setCurrentImageSource(EcgRecord ecgRecord) {
		setEcgRecord(ecgRecord);
	}
	
	/**
	 * Empties the shared selection, resets the three selection actions and repaints.
	 */
	public final void clearSelection() {
		selectedImages.clear();
		((SelectAllSeriesAction) selectAllSeriesAction).resetSelection();
		((SelectOneSeriesAction) selectOneSeriesAction).resetFlags();
		((SelectEveryOtherImageAction) selectEveryOtherAction).resetFlags();
		repaint();
	}
	
	/**
	 * Passes the group's grid index to the selection actions, or -1 when the group is not in
	 * imagePanels.
	 */
	public final void updateSelectionActions(SeriesViewPanel group) {
		int index = -1;
		int size = imagePanels.size();
		for (int i = 0; i < size; i++) {
			if (group == imagePanels.get(i)) {
				index = i;
				break;
			}
		}
		((SelectAllSeriesAction) selectAllSeriesAction).resetSelection();
		((SelectOneSeriesAction) selectOneSeriesAction).clearFlag(index);
		((SelectEveryOtherImageAction) selectEveryOtherAction).clearFlag(index);
	}
	
	/**
	 * Progress is rounded to the nearest whole percent; for example, 42.6 becomes 43. Without a
	 * builder, 100 is shown.
	 */
	@Override
	public final void onLoadStarted() {
		if (volumeBuilder == null) {
			loadingDialog.updateProgress(100);
			return;
		}
		int progress = (int) (volumeBuilder.getProgress() + 0.5);
		loadingDialog.updateProgress(progress);
	}
	
	/**
	 * revalidate only queues a layout; validating the window ancestor lays it out right away.
	 */
	static void revalidateComponent(JComponent component) {
		component.revalidate();
		Window windowAncestor;
		if ((windowAncestor = SwingUtilities.getWindowAncestor(component)) != null) {
			windowAncestor.validate();
		}
	}
	
	@Override
	public final void onLoadFinished() {
		// The dialog is hidden at once, and the rest of the finish runs later on the event
		// dispatch thread.
		loadingDialog.setVisible(false);
		SwingUtilities.invokeLater(new VolumeLoadedRunnable(this));
	}
	
	/**
	 * Checks the given item and unchecks the other filter items.
	 */
	private void selectOnlyFilterItem(JRadioButtonMenuItem item) {
		for (JRadioButtonMenuItem other : radioMenuItems) {
			if (!other.equals(item)) {
				other.setSelected(false);
				continue;
			}
			other.setSelected(true);
		}
	}
	
	@Override
	public void keyPressed(KeyEvent event) {
	}
	
	@Override
	public void keyReleased(KeyEvent event) {
	}
	
	@Override
	public void keyTyped(KeyEvent event) {
	}
	
	/**
	 * Checks the given item only when no filter item is checked, so one filter always stays
	 * checked.
	 */
	private void ensureFilterItemSelected(JRadioButtonMenuItem item) {
		boolean anySelected = false;
		for (JRadioButtonMenuItem other : radioMenuItems) {
			if (other.isSelected()) {
				anySelected = true;
				break;
			}
		}
		if (!anySelected) {
			item.setSelected(true);
		}
	}
	
	/**
	 * Drops a volume build that did not succeed, otherwise opens the view
	 * matching its result type. Returns true if the build was dropped.
	 */
	static boolean discardFailedVolume(DicomViewerFrame frame) {
		// Without a builder nothing is dropped and no warning is queued.
		if (frame.volumeBuilder != null) {
			if (frame.volumeBuilder.isFailed()) {
				// A failed build shows a warning and is dropped.
				JOptionPane.showMessageDialog(frame.loadingDialog, Messages.cant_run_3d_tools, Messages.warning,
						JOptionPane.WARNING_MESSAGE);
				frame.volumeBuilder = null;
				return true;
			}
			// Interpolated (1), empty (2) or both kinds (3) of filled gaps each queue their own
			// warning on the event dispatch thread. Other values queue nothing and still return false.
			if (frame.volumeBuilder.getGapFlags() == 1) {
				SwingUtilities.invokeLater(new InterpolatedImageWarningRunnable(frame));
			} else if (frame.volumeBuilder.getGapFlags() == 2) {
				SwingUtilities.invokeLater(new BlackedImageWarningRunnable(frame));
			} else if (frame.volumeBuilder.getGapFlags() == 3) {
				SwingUtilities.invokeLater(new ModifiedImageWarningRunnable(frame));
			}
		}
		return false;
	}
	
	/**
	 * Empty cells are stored as null, so list positions match grid positions for
	 * restoreSavedSeries.
	 */
	static void saveCurrentSeries(DicomViewerFrame frame) {
		frame.savedSeries = new ArrayList<Series>();
		for (SeriesViewPanel group : frame.imagePanels) {
			frame.savedSeries.add(group.getObject());
		}
	}
	
	/**
	 * The argument is ignored; loading is cleared and false is returned every time.
	 */
	static boolean clearLoading(DicomViewerFrame frame, boolean value) {
		frame.loading = false;
		return false;
	}
	
	/**
	 * The argument is ignored; the insert position goes back to -1, which means append.
	 */
	static int resetInsertIndex(DicomViewerFrame frame, int value) {
		frame.insertIndex = -1;
		return -1;
	}
	
	/**
	 * Removes the active series view from its row and returns that row, or
	 * null if it is not found.
	 */
	static JideSplitPane removeActiveGroupPane(DicomViewerFrame frame) {
		SeriesViewPanel active;
		if ((active = frame.activeImageGroup) != null) {
			// The series is kept so closeVolumeView can show it in the replacement group.
			frame.pendingSeriesSelection = active.getObject();
			Component[] components = frame.viewerPanel.getComponents();
			for (int i = 0; i < components.length; i++) {
				Component component = components[i];
				if (component instanceof JideSplitPane) {
					Component[] rowComponents = ((JideSplitPane) component).getComponents();
					for (int j = 0; j < rowComponents.length; j++) {
						Component rowComponent = rowComponents[j];
						if (rowComponent instanceof JideSplitPane) {
							JideSplitPane pane = (JideSplitPane) rowComponent;
							// Counting restarts for each row, so insertIndex ends as the active
							// group's position within its own row.
							frame.insertIndex = 0;
							Component[] cells = pane.getComponents();
							for (int k = 0; k < cells.length; k++) {
								Component cell = cells[k];
								if (cell instanceof SeriesViewPanel && cell == active) {
									// The group leaves imagePanels but stays in the pane; the pane
									// is returned so the caller can replace the cell.
									frame.imagePanels.remove(cell);
									return pane;
								}
								frame.insertIndex++;
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * VR when its item is checked or when no render item is checked; otherwise MIP, then MinIP, in
	 * that order.
	 */
	static RenderMode getSelectedRenderMode(DicomViewerFrame frame) {
		if (frame.vrItem == null || !frame.vrItem.isSelected()) {
			if (frame.mipItem != null && frame.mipItem.isSelected()) {
				return RenderMode.MIP;
			}
			if (frame.minIpItem != null && frame.minIpItem.isSelected()) {
				return RenderMode.MinIP;
			}
		}
		return RenderMode.VR;
	}
	
	static void revalidateIn(DicomViewerFrame frame, JComponent component) {
		revalidateComponent(component);
	}
	
	/**
	 * True when the pointer is inside the toolbar's screen rectangle, edges included. Example: a
	 * panel at x 100, 300 wide, counts x from 100 to 400. In multi-window mode the ECG tools panel
	 * is checked instead.
	 */
	static boolean isMouseOverToolbar(DicomViewerFrame frame) {
		JPanel panel;
		if (frame.multiWindow) {
			// In multi-window mode the right component must be an EcgWorkspacePanel.
			EcgWorkspacePanel ecgPanel = (EcgWorkspacePanel) frame.mainSplitPane.getRightComponent();
			panel = ecgPanel.getToolsPanel();
		} else {
			panel = frame.thumbnailPanel;
		}
		Point location = MouseInfo.getPointerInfo().getLocation();
		Point locationOnScreen = panel.getLocationOnScreen();
		if (location.x >= locationOnScreen.x && location.x <= locationOnScreen.x + panel.getWidth()
				&& location.y >= locationOnScreen.y && location.y <= locationOnScreen.y + panel.getHeight()) {
			return true;
		}
		return false;
	}
	
	static void useTool(DicomViewerFrame frame, Tool tool) {
		frame.applyTool(tool);
	}
	
	/**
	 * Slots with a shortcut key reuse that delegating action, renamed and pointed at this width
	 * and center, so its shortcut applies the preset. Other slots get a standalone ResizeAction.
	 */
	static void addWindowLevelItem(DicomViewerFrame frame, JPopupMenu popupMenu, String name, String center,
			String width, int index) {
		String key;
		if ((key = QueryUtils.windowLevelName(index)) != null) {
			DelegatingAction action = frame.delegatingActions.get(key);
			action.putValue("Name", name);
			action.setCallback(new ManualWindowLevelCallback(frame, width, center));
			popupMenu.add(action);
			return;
		}
		popupMenu.add(new ResizeAction(frame, name, width, center));
	}
	
	/**
	 * Same slot handling as addWindowLevelItem, with a named preset as the callback.
	 */
	static void addWindowLevelPresetItem(DicomViewerFrame frame, JPopupMenu popupMenu, WindowLevelPreset preset,
			int index) {
		String key;
		if ((key = QueryUtils.windowLevelName(index)) != null) {
			DelegatingAction action = frame.delegatingActions.get(key);
			String name = preset.getName();
			action.putValue("Name", name);
			action.setCallback(new PresetCallback(frame, preset));
			popupMenu.add(action);
			return;
		}
		popupMenu.add(new PresetAction(frame, preset.getName(), preset));
	}
	
	/**
	 * The old value is replaced by null in these helpers, so the event fires even when the new
	 * value repeats the last one.
	 */
	static void fireToolChange(DicomViewerFrame frame, String propertyName, Object oldValue, Object newValue) {
		frame.firePropertyChange(propertyName, null, newValue);
	}
	
	static void fireZoomChange(DicomViewerFrame frame, String propertyName, Object oldValue, Object newValue) {
		frame.firePropertyChange(propertyName, null, newValue);
	}
	
	static void fireWindowLevelChange(DicomViewerFrame frame, String propertyName, Object oldValue, Object newValue) {
		frame.firePropertyChange(propertyName, null, newValue);
	}
	
	static void fireMouseKeyChange(DicomViewerFrame frame, String propertyName, Object oldValue, Object newValue) {
		frame.firePropertyChange(propertyName, null, newValue);
	}
	
	static void selectFilterItem(DicomViewerFrame frame, JRadioButtonMenuItem item) {
		frame.selectOnlyFilterItem(item);
	}
	
	static void restoreFilterItem(DicomViewerFrame frame, JRadioButtonMenuItem item) {
		frame.ensureFilterItemSelected(item);
	}
}
