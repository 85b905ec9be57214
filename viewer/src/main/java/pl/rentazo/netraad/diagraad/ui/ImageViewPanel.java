package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.dialog.JideOptionPane;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.MemoryImageSource;
import java.awt.image.Raster;
import java.awt.image.RescaleOp;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.DicomDumper;
import pl.rentazo.netraad.diagraad.dicom.MprImage;
import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Patient;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.PlaneHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.Point3D;
import pl.rentazo.netraad.diagraad.ui.dialogs.ExportDialog;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.reference.LabelPlacer;
import pl.rentazo.netraad.diagraad.ui.selection.ObjectRegistry;
import pl.rentazo.netraad.diagraad.ui.region.EmptyShape;
import pl.rentazo.netraad.diagraad.ui.region.LineShape;
import pl.rentazo.netraad.diagraad.ui.region.MaskCircle;
import pl.rentazo.netraad.diagraad.ui.region.Region;
import pl.rentazo.netraad.diagraad.ui.tool.AngleTool;
import pl.rentazo.netraad.diagraad.ui.tool.CalibrationTool;
import pl.rentazo.netraad.diagraad.ui.tool.LensTool;
import pl.rentazo.netraad.diagraad.ui.tool.MoveTool;
import pl.rentazo.netraad.diagraad.ui.tool.RotateLeftTool;
import pl.rentazo.netraad.diagraad.ui.tool.RotateRightTool;
import pl.rentazo.netraad.diagraad.ui.tool.Tool;
import pl.rentazo.netraad.diagraad.ui.tools3d.BlendMode;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceEventHub;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceListener;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

/**
 * Viewport showing one DICOM image frame with its view state (zoom, pan, rotation, window/level, flips),
 * handling mouse and keyboard input for the current tool and drawing ROIs, annotations, reference lines,
 * scale bars and MPR plane handles over the image.
 */
public class ImageViewPanel extends JTextField implements ComponentListener, FocusListener,
	KeyListener, MouseListener, MouseMotionListener, MouseWheelListener, PropertyChangeListener, SliceListener {

    private static final Color SELECTED_BORDER_COLOR = Color.GREEN;
    private static final Color UNSELECTED_BORDER_COLOR = Color.GRAY;
    /**
     * Lens snapshot size comes from LensTool, so the magnifier drawn here and the tool's own
     * geometry use the same dimensions.
     */
    private static final int LENS_WIDTH = LensTool.lensWidth;
    private static final int LENS_HEIGHT = LensTool.lensHeight;
    /**
     * Owning series panel: it holds the overlay map (frame key to ImageViewState), the
     * rendered-image and raster caches, the annotation map, the animation control panel and the
     * shared view values used when images are synchronized.
     */
    SeriesViewPanel viewer;
    private Cursor defaultCursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
    private Cursor handCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    /**
     * Custom 32-pixel cursors use a hot spot at (16,16), the centre of the icon, so the reported
     * point sits under the middle of the window or zoom glyph.
     */
    private Cursor windowCursor = getToolkit().createCustomCursor(pl.rentazo.netraad.diagraad.ui.icons.Icons.loadScaledImage("cursor_window.gif", 32),
	    new Point(16, 16), "window");
    private Cursor zoomCursor = getToolkit().createCustomCursor(pl.rentazo.netraad.diagraad.ui.icons.Icons.loadScaledImage("cursor_zoom.gif", 32),
	    new Point(16, 16), "zoom");
    /**
     * 256 ints back the 16×16 memory image below; they are left at their default zero and form the
     * blank image that INVISIBLE_CURSOR is built from.
     */
    private static int pixels[] = new int[256];
    private static Image blankImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16,
	    16, pixels, 0, 16));
    /**
     * Shared hidden cursor; it is set while the lens is dragged without Alt, so only the magnified
     * snapshot marks the pointer.
     */
    public static Cursor INVISIBLE_CURSOR = Toolkit.getDefaultToolkit().createCustomCursor(blankImage, new Point(0, 0),
	    "invisibleCursor");
    /**
     * dash1 gives equal 5-unit dashes and gaps for dottedStroke (used by "link" lines); dash2
     * gives 6 units on and 2 off for dashedStroke (used by the yellow reference lines).
     */
    private final float dash1[] = { 5.0f };
    private final float dash2[] = { 6.0f, 2.0f };
    private final BasicStroke dottedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f,
	    dash1, 0.0f);
    private final BasicStroke dashedStroke = new BasicStroke(2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5.0f,
	    dash2, 0.0f);
    private final BasicStroke thickStroke = new BasicStroke(2.0f);
    private final BasicStroke thinStroke = new BasicStroke();
    /**
     * Live tool labels and shapes. They are drawn only while the cursor is inside, setRois and
     * setAnnotations replace them wholesale, and clearRois empties them on focus loss or a mode
     * change.
     */
    private Vector<ScreenText> annotations = new Vector<ScreenText>();
    private Vector<Region> rois = new Vector<Region>();
    /**
     * Per-image extra regions and labels keyed by SOP instance UID. addRois and addAnnotations
     * fill them and clearCaches empties them.
     */
    private Map<String, Vector<ScreenText>> annotationsByKey = new HashMap<String, Vector<ScreenText>>();
    private Map<String, Vector<Region>> roisByKey = new HashMap<String, Vector<Region>>();
    /**
     * Persistent annotations of the current frame. refreshSeriesCache points this field at the
     * very list stored in the viewer's annotation map, so adding, removing or clearing here
     * changes the shared list that buildOverlay also reads.
     */
    private List<Annotation> overlays = new ArrayList<Annotation>();
    // MPR plane handles drawn over the image, by axis
    private Map<Axis, Annotation> mprViews;
    /**
     * clearSelection removes this object from overlays, so clearing the selection deletes the
     * annotation from the frame's shared list.
     */
    private Annotation selectedOverlay = null;
    private ExportDialog infoDialog;
    /**
     * Default lens caption; while it still equals "VOI LUT", the lens replaces it with the first
     * original description of the image.
     */
    private String lutName = "VOI LUT";
    /**
     * Dirty flags read by paintComponent. If any of them is set, the transform and the viewport
     * image are rebuilt and every flag is cleared together. needsFullRedraw, needsLutRedraw,
     * mprCursorActive and imagesDirty also evict the cached windowed frame, which forces a new
     * render.
     */
    private boolean sizeChanged = true;
    private boolean interpolate = true;
    private boolean cursorInside;
    private boolean hasStackHandler;
    private boolean syncEnabled = false;
    private boolean overlaysVisible = true;
    private boolean showText = true;
    private boolean showOverlayText = true;
    private boolean showBorder = true;
    private boolean needsFullRedraw = true;
    private boolean resized = true;
    private boolean needsOverlayRedraw = true;
    private boolean zoomChanged = true;
    private boolean needsLutRedraw = true;
    private boolean panChanged = true;
    private boolean transformChanged = true;
    private boolean mprCursorActive = false;
    private boolean imagesDirty = true;
    /**
     * Screen pixels per image pixel, recomputed on every paint from the fitted size times the
     * zoom. The rulers and the pixel-under-mouse readout depend on them.
     */
    private double scaleX;
    private double scaleY;
    /**
     * Rows divided by columns of the current image, set in showImage. It is compared with the
     * view's height/width ratio to decide whether height or width limits the fitted image.
     */
    private double fitScale;
    private double zoomFactor;
    private int mouseX;
    private int mouseY;
    /**
     * Screen position of the unrotated image's top-left corner: 2 plus pan plus centring padding.
     * zoomByWheel and recordPressPosition use it as the origin for anchor fractions.
     */
    private int imageOffsetX;
    private int imageOffsetY;
    private int paddingX;
    private int paddingY;
    private int viewHeight;
    private int viewWidth;
    /**
     * Pointer position at the previous drag event. It is overwritten at the end of each drag, so
     * pan, window and zoom deltas are per event rather than cumulative from the press.
     */
    private int dragStartX;
    private int dragStartY;
    /**
     * Set by any move. Ctrl+wheel re-anchors the zoom point only after the pointer has moved, so
     * repeated wheel notches keep zooming about the same spot.
     */
    private boolean pointerMoved = false;
    /**
     * Screen point that wheel and drag zoom keep fixed. dragScaleX/Y hold where that point fell
     * within the displayed image as fractions of its width and height.
     */
    private int pressDeviceX;
    private int pressDeviceY;
    /**
     * Press location. mouseReleased compares it with the last pointer position to tell a click
     * from a drag in length-measure mode.
     */
    private int pressX;
    private int pressY;
    private double dragScaleX;
    private double dragScaleY;
    private boolean lensDragging = false;
    /**
     * Panel copies of the window. Drags and events keep them equal to the frame state, but
     * adjustWindowLevel changes only these copies, which the lens reads when it renders.
     */
    private int windowCenter;
    private int windowWidth;
    /**
     * Contrast (X) and brightness (Y) offsets accumulated by window/level drags on images that use
     * contrast/brightness instead of a VOI window. They are stored in the state via applyLevelX/Y
     * and passed to ImageRenderer.applyWindowing.
     */
    private float levelDeltaY = 0.0f;
    private float levelDeltaX = 0.0f;
    /**
     * Rescale terms used only by the lens. Zero for both gives an identity RescaleOp: factor 1 and
     * offset 0.
     */
    private float brightnessDelta = 0.0f;
    private float contrastDelta = 0.0f;
    /**
     * Image pixel under the pointer, found by inverting the transform of the last paint. Mouse
     * handlers therefore pass the position computed at the previous repaint to the tools.
     */
    private int imageX;
    private int imageY;
    private int frameIndex = 0;
    Series currentSeries;
    private Series overlaySeries;
    private DicomImage overlayImage;
    private ViewerMarker stackHandler;
    private JPopupMenu popupMenu;
    private String unitLabel;
    /**
     * volatile so the current image reference written here is seen by other threads that read it.
     */
    private volatile DicomImage image;
    /**
     * Maps image pixels to screen pixels. It stays null until the first paint with an image, and
     * mapPoint then returns coordinates unchanged.
     */
    private AffineTransform transform;
    /**
     * Left-button mode chosen through the leftMouseKeyActionChangeProperty event. The press, drag
     * and release handlers branch on these exact strings.
     */
    private String mouseMode = "stack";
    private Tool activeTool;
    private boolean needsLutRefresh = false;
    private int sourceIndex;
    /**
     * Windowed and optionally inverted frame. It is also stored in the viewer's cache under the
     * frame key so later paints can reuse it.
     */
    private BufferedImage sourceImage;
    /**
     * Viewport-sized image produced from sourceImage and the state; it is drawn at (0,0) on each
     * paint.
     */
    private BufferedImage renderedImage;
    /**
     * Created on first use by lutRenderer() and reused for every reference-line calculation.
     */
    private LabelPlacer lutRenderer;
    private boolean showStudyOverlay;
    private boolean showSeriesOverlay;
    private boolean showMprOverlays;
    private DicomViewerFrame frame;
    /**
     * zoomToTrueSize refuses to run unless this is set. showImage sets it from the presence of
     * window values, or sets it directly for calibrated frames.
     */
    private boolean magnificationReady = false;
    /**
     * Small rounded box in the lower-right corner. It is repositioned on every paint, and clicks
     * inside it toggle the frame's selection instead of reaching tools.
     */
    private RoundRectangle2D zoomHandle = new RoundRectangle2D.Double();
    private float fontScale = 1.0f;
    /**
     * Window-preset menu items. Other classes set and read them; setCurrentSeries drops them when
     * a different series is shown, and activate selects the first preset item.
     */
    private ButtonGroup windowMenuGroup;
    private List<JRadioButtonMenuItem> presetItems;
    private JRadioButtonMenuItem windowItem;
    private JRadioButtonMenuItem fitItem;
    private JRadioButtonMenuItem originalItem;
    /**
     * MoveTool over the first MPR plane handle. It sees press, drag, move and release before the
     * active tool and can consume presses and drags.
     */
    private Tool mprTool;
    /**
     * Lens source image held softly, so the garbage collector may drop it under memory pressure.
     * It is nulled whenever the lens contrast, brightness or window changes, which forces a
     * re-render.
     */
    private SoftReference<BufferedImage> cachedImage;

    /**
     * Scales the requested size down to fit the screen height minus 50, keeping the aspect ratio,
     * and adds 10 for the border. For example, 1000×2060 on a 1080-high screen gives ratio
     * 1030/2060 = 0.5 and a preferred size of 510×1040. The panel then registers itself for every
     * listener it implements.
     */
    public ImageViewPanel(SeriesViewPanel viewer, int width, int height, DicomViewerFrame frame) {
	super();
	this.frame = frame;
	this.viewer = viewer;
	Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
	int maxHeight = ss.height - 50;
	if (height > maxHeight) {
	    double ratio = (double) maxHeight / height;
	    height = (int) (height * ratio);
	    width = (int) (width * ratio);
	}
	setPreferredSize(new Dimension(width + 10, height + 10));
	updateBorder();
	this.setBackground(Color.BLACK);
	this.setCursor(defaultCursor);
	setFocusable(true);
	addFocusListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);
	addKeyListener(this);
	setFocusable(true);
	addMouseWheelListener(this);
	addComponentListener(this);
	fontScale = DicomViewer.getViewerConfig().getTextScale();
    }

    /**
     * Binds overlays to the frame's annotation list in the viewer map, creating and storing an
     * empty ArrayList when none exists; the cast requires the map to hold ArrayLists. The second
     * lookup serves only to detect absence, so an existing list is never replaced. Returns at once
     * without an image.
     */
    public final void refreshSeriesCache() {
	if (image == null) {
	    return;
	}
	final String key = ImageRenderer.frameKey(image, frameIndex);
	List<Annotation> list = (ArrayList<Annotation>) viewer.getAnnotationMap().get(key);

	if (list == null) {
	    list = new ArrayList<Annotation>();
	}
	List<Annotation> seriesOverlayData = list;
	final String key1 = ImageRenderer.frameKey(image, frameIndex);
	Object element = viewer.getAnnotationMap().get(key1);
	if (element == null) {
	    viewer.getAnnotationMap().put(key1, (ArrayList<Annotation>) seriesOverlayData);
	}
	overlays = list;
    }

    /**
     * Appends regions to the list for the current image's SOP instance UID, creating it on first
     * use; an image must be loaded.
     */
    public final void addRois(Vector<Region> rois2) {
	if (roisByKey.get(image.getSopInstanceUid()) == null) {
	    roisByKey.put(image.getSopInstanceUid(), new Vector<Region>());
	}
	roisByKey.get(image.getSopInstanceUid()).addAll(rois2);
	repaint();
    }

    public final void addAnnotations(Vector<ScreenText> annotations2) {
	if (annotationsByKey.get(image.getSopInstanceUid()) == null) {
	    annotationsByKey.put(image.getSopInstanceUid(), new Vector<ScreenText>());
	}
	annotationsByKey.get(image.getSopInstanceUid()).addAll(annotations2);
	repaint();
    }

    /**
     * Joins the non-empty patient fields. For example, name "A^B", sex M and id 7 with an empty
     * birth date give "A B, M, #7". An empty name leaves a leading ", ".
     */
    private static String patientLabel(Patient p) {
	StringBuffer sb = new StringBuffer(128);

	if (!p.getPatientName().isEmpty()) {
	    sb.append(p.getPatientName().replace('^', ' '));
	}
	if (!p.getPatientBirthDate().isEmpty()) {
	    sb.append(", ");
	    sb.append(QueryUtils.formatDicomDateDashed(p.getPatientBirthDate()));
	}
	if (!p.getPatientSex().isEmpty()) {
	    sb.append(", ");
	    sb.append(p.getPatientSex());
	}
	if (!p.getPatientId().isEmpty()) {
	    sb.append(", #");
	    sb.append(p.getPatientId());
	}
	return sb.toString();
    }

    /**
     * Adds a submenu for each patient other than patient2. The true flag is handed through
     * addStudyMenu to OpenEcgOrImageAction.
     */
    private void addPatientMenu(JMenu patientMenu, List<Patient> patients, Patient patient2) {
	JMenu studyMenu;
	String op;
	patientMenu.add("<html><b>" + Messages.patient + ":</b></html>");
	patientMenu.addSeparator();
	for (Patient patient : patients) {
	    if (!patient.equals(patient2)) {
		op = patientLabel(patient);
		studyMenu = new JMenu(op);
		addStudyMenu(studyMenu, patient, null, true);
		patientMenu.add(studyMenu);
	    }
	}
    }

    /**
     * Used when no series is shown and several patients are loaded: one submenu per patient, with
     * the add flag false.
     */
    private void buildPatientMenu(List<Patient> patients) {
	popupMenu.add("<html><b>" + Messages.patient + ":</b></html>");
	popupMenu.addSeparator();
	for (Patient patient : patients) {
	    String op;
	    op = patientLabel(patient);
	    JMenu studyMenu = new JMenu(op);
	    addStudyMenu(studyMenu, patient, null, false);
	    popupMenu.add(studyMenu);
	}
    }

    /**
     * Check-box item per series of the study; the item whose series equals currentSeries is
     * ticked.
     */
    private void buildSeriesMenu(Study study) {
	popupMenu.add("<html><b>" + Messages.series + ":</b></html>");
	popupMenu.addSeparator();
	JCheckBoxMenuItem m;
	for (Series series : study.getSeries()) {
	    String op;
	    op = seriesLabel(series);
	    m = new JCheckBoxMenuItem(new OpenSeriesAction(this, op, series, study));
	    if (series.equals(currentSeries)) {
		m.setSelected(true);
	    }
	    popupMenu.add(m);
	}
    }

    /**
     * Multi-frame series show number, description and modality; for example, series 7 "Echo" of US
     * gives "7: Echo,  Multiframe [US]" (the fixed text keeps its own leading space). Other series
     * append label, description and name, each with a leading space, skipping null or empty parts.
     */
    private static String seriesLabel(final Series series) {
	StringBuilder sb;
	sb = new StringBuilder(64);
	sb.append(String.format("%s:", series.getSeriesNumber()));
	if (series.isMultiFrame()) {
	    String op;
	    op = series.getDescription();
	    if (op != null && !op.isEmpty()) {
		sb.append(' ');
		sb.append(op);
		sb.append(", ");
	    }
	    sb.append(" Multiframe [");
	    sb.append(series.getModality());
	    sb.append(']');
	} else {
	    String op;
	    op = series.getLabel();
	    if (op != null && !op.isEmpty()) {
		sb.append(' ');
		sb.append(op);
	    }
	    op = series.getDescription();
	    if (op != null && !op.isEmpty()) {
		sb.append(' ');
		sb.append(op);
	    }
	    op = series.getName();
	    if (op != null && !op.isEmpty()) {
		sb.append(' ');
		sb.append(op);
	    }
	}
	return sb.toString();
    }

    /**
     * Builds one submenu per study of patient1 except s1, each listing its series. The current
     * series is ticked by UID comparison, which also matches a series loaded as a different
     * object.
     */
    private void addStudyMenu(JMenu studies, Patient patient1, Study s1, boolean add) {
	JMenu seriesMenu;
	JCheckBoxMenuItem m;
	studies.add("<html><b>" + Messages.study + ":</b></html>");
	studies.addSeparator();
	for (Study study : patient1.getSortedSeries()) {
	    String op;
	    if (!study.equals(s1)) {
		op = studyLabel(study);
		seriesMenu = new JMenu(op);
		seriesMenu.add("<html><b>" + Messages.series + ":</b></html>");
		seriesMenu.addSeparator();
		for (Series series : study.getSeries()) {
		    op = seriesLabel(series);
		    m = new JCheckBoxMenuItem(new OpenEcgOrImageAction(this, op, add, series, study));
		    if (currentSeries != null && currentSeries.getSeriesUid().equals(series.getSeriesUid())) {
			m.setSelected(true);
		    }
		    seriesMenu.add(m);
		}
		studies.add(seriesMenu);
	    }
	}
    }

    /**
     * Same layout as addStudyMenu but for every study and with OpenImageAction items; used when a
     * single patient with several studies is loaded and nothing is shown.
     */
    private void buildStudyMenu(Patient p) {
	popupMenu.add("<html><b>" + Messages.study + ":</b></html>");
	popupMenu.addSeparator();
	JCheckBoxMenuItem m1;
	for (Study study : p.getSeries()) {
	    String op;
	    op = studyLabel(study);
	    JMenu seriesMenu = new JMenu(op);
	    seriesMenu.add("<html><b>" + Messages.series + ":</b></html>");
	    seriesMenu.addSeparator();
	    for (Series series : study.getSeries()) {
		op = seriesLabel(series);
		m1 = new JCheckBoxMenuItem(new OpenImageAction(this, op, series, study));
		if (currentSeries != null && currentSeries.getSeriesUid().equals(series.getSeriesUid())) {
		    m1.setSelected(true);
		}
		seriesMenu.add(m1);
	    }
	    popupMenu.add(seriesMenu);
	}
    }

    /**
     * The separator depends on the previous part present. For example, date, accession A1,
     * modalities CT and description Chest give "<date>, #A1 [CT]: Chest", while a lone description
     * gives just "Chest".
     */
    private static String studyLabel(final Study study) {
	StringBuffer sb = new StringBuffer();
	String sep = "";
	if (study.getDate() != null && !study.getDate().isEmpty()) {
	    sb.append(QueryUtils.formatDicomDateDashed(study.getDate()));
	    sep = ", ";
	}
	if (study.getAccessionNumber() != null && !study.getAccessionNumber().isEmpty()) {
	    sb.append(sep);
	    sb.append('#');
	    sb.append(study.getAccessionNumber());
	    sep = " ";
	}
	if (study.getModalities() != null && !study.getModalities().isEmpty()) {
	    sb.append(sep);
	    sb.append('[');
	    sb.append(study.getModalities());
	    sb.append(']');
	    sep = ": ";
	}
	if (study.getDescription() != null && !study.getDescription().isEmpty()) {
	    sb.append(sep);
	    sb.append(study.getDescription());
	}
	return sb.toString();
    }

    /**
     * Clears the image and all per-image data, then gives overlays a fresh list. That detaches it
     * from the viewer's annotation map, so the stored annotations survive.
     */
    public final void resetView() {
	setImage((DicomImage) null);
	clearCaches();
	overlays = new ArrayList<Annotation>();
    }

    private void clearCaches() {
	if (roisByKey != null) {
	    roisByKey.clear();
	}
	if (annotationsByKey != null) {
	    annotationsByKey.clear();
	}
	repaint();
	clearRois();
    }

    public final void clearRois() {
	if (rois != null) {
	    rois.clear();
	}
	if (annotations != null) {
	    annotations.clear();
	}
	repaint();
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * sizeChanged is recorded even without an image; resized and a repaint follow only when an
     * image is shown.
     */
    @Override
    public void componentResized(ComponentEvent e) {
	sizeChanged = true;
	if (image != null) {
	    resized = true;
	    repaint();
	}
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    /**
     * Draws the live tool shapes. Line coordinates go through the transform only at ends flagged
     * with an arrow, otherwise they are used as given. Polygons other than zoomROI and lens are
     * always mapped. Each shape gets a dark-gray copy one pixel down and right under its colored
     * line.
     */
    private void drawRois(Graphics2D g2d, Vector<Region> regions) {
	if (regions == null) {
	    return;
	}
	for (Region region : regions) {
	    Region roi = region;
	    if (roi == null) {
		continue;
	    }
	    Color color = roi.getColor() != null ? roi.getColor() : Color.BLUE;
	    g2d.setColor(color);
	    g2d.setStroke(thinStroke);
	    if (roi instanceof LineShape) {
		LineShape line = (LineShape) roi;
		g2d.setColor(Color.DARK_GRAY);
		int sx = line.startX;
		int sy = line.startY;
		int ex = line.endX;
		int ey = line.endY;
		if (line.getStartArrow()) {
		    Point mp = mapPoint(sx, sy, transform);
		    sx = mp.x;
		    sy = mp.y;
		}
		if (line.getEndArrow()) {
		    Point mp = mapPoint(ex, ey, transform);
		    ex = mp.x;
		    ey = mp.y;
		}
		// Label-specific nudges lengthen tick lines by 4 px at the start and 5 at the end, or lift
		// "ref" lines by 5 and 8 px; "link" lines skip the shadow and are drawn dotted.
		if ("tickV".equals(line.getLabel())) {
		    sy -= 4;
		    ey += 5;
		} else if ("tickH".equals(line.getLabel())) {
		    sx -= 4;
		    ex += 5;
		} else if ("ref".equals(line.getLabel())) {
		    sy -= 5;
		    ey -= 8;
		}
		if (!"link".equals(line.getLabel())) {
		    g2d.drawLine(sx + 1, sy + 1, ex + 1, ey + 1);
		} else {
		    g2d.setStroke(dottedStroke);
		}
		g2d.setColor(color);
		g2d.drawLine(sx, sy, ex, ey);
		if ("ARROW".equals(line.getLabel())) {
		    ImageRenderer.drawArrowhead(g2d, new LineShape(sx, sy, ex, ey));
		}
		g2d.setStroke(thinStroke);
	    } else if (roi instanceof Region && roi.getLabel().equals("zoomROI")) {
		Polygon polygon = roi.toPolygon();
		g2d.setColor(roi.getColor());
		g2d.draw(polygon);
	    } else if (roi instanceof MaskCircle || roi instanceof EmptyShape || roi instanceof Region) {
		Polygon polygon = roi.toPolygon();
		// Lens branch: renders a magnified copy of the area around the image pixel under the mouse
		// into an offscreen LENS_WIDTH×LENS_HEIGHT image and pastes it centred on the pointer.
		if ("lens".equals(roi.getLabel())) {

		    BufferedImage lensSnapshot = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
			    .getDefaultConfiguration().createCompatibleImage(LENS_WIDTH, LENS_HEIGHT);
		    Graphics2D g = lensSnapshot.createGraphics();
		    Object label = roi.getLabel();
		    // The lens polygon's width comes from its first two x points and its height from its
		    // first and third y points; a zero extent skips rendering and leaves only the black
		    // box, border and text.
		    int width = Math.abs(polygon.xpoints[1] - polygon.xpoints[0]);
		    int height = Math.abs(polygon.ypoints[2] - polygon.ypoints[0]);
		    // Translating to the buffer centre, rotating and flipping like the view, then shifting
		    // by the image pixel under the mouse puts that pixel at the centre of the width×height
		    // buffer with the view's orientation.
		    AffineTransform at = new AffineTransform();
		    at.translate(width / 2, height / 2);
		    at.rotate(Math.toRadians(getRotation()));
		    if (isFlippedHorizontal()) {
			at.scale(-1.0, 1.0);
		    }
		    if (isFlippedVertical()) {
			at.scale(1.0, -1.0);
		    }
		    at.translate(-imageX, -imageY);
		    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		    g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		    g.setColor(Color.BLACK);
		    g.fillRect(0, 0, LENS_WIDTH, LENS_HEIGHT);
		    if (width > 0 && height > 0) {
			BufferedImage imageWrapper = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(width, height);
			Graphics2D g1 = imageWrapper.createGraphics();
			g1.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g1.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			BufferedImage bi = null;
			if (cachedImage != null) {
			    bi = cachedImage.get();
			}
			// Renders the lens source once and reuses it until something nulls cachedImage or the
			// garbage collector clears the soft reference.
			if (bi == null) {
			    if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi()) {
				// For contrast/brightness images the pixels are multiplied by a and offset by b.
				// For example, contrastDelta 10 and brightnessDelta 5 give a = 1.1 and b = 128 −
				// 0.9·128 = 12.8, and zero deltas leave the pixels unchanged.
				float a = (100.0f + contrastDelta) / 100.0f;
				float b = 128.0f - (50.0f - brightnessDelta) / 50.0f * 128.0f;
				bi = new RescaleOp(a, b, null).filter(
					ImageRenderer.toBufferedImage(getRaster(), image, frameIndex, getViewState()), null);
				cachedImage = new SoftReference<BufferedImage>(bi);
			    } else if (!image.isMonochrome()) {
				float a = (100 + contrastDelta) / 100;
				float b = 128 - (50 - brightnessDelta) / 50 * 128;
				float[] scales = { a, a, a };
				float[] offsets = { b, b, b };
				bi = new RescaleOp(scales, offsets, null).filter(
					ImageRenderer.toBufferedImage(getRaster(), image, frameIndex, getViewState()), null);
				cachedImage = new SoftReference<BufferedImage>(bi);
			    } else {
				bi = ImageRenderer.toBufferedImage(getRaster(), image, frameIndex, windowCenter,
					windowWidth);
				cachedImage = new SoftReference<BufferedImage>(bi);
			    }
			}
			g1.drawImage(bi, at, null);
			g1.dispose();
			BufferedImage lensSnapshot2 = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getDefaultScreenDevice().getDefaultConfiguration()
				.createCompatibleImage(LENS_WIDTH, LENS_HEIGHT);
			Graphics2D g2 = lensSnapshot2.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			// The magnified buffer is stretched to a LENS_HEIGHT square at the top-left of the
			// second snapshot; inversion is applied afterwards so the lens matches an inverted
			// view.
			g2.drawImage(imageWrapper, 0, 0, LENS_HEIGHT, LENS_HEIGHT, null);
			g2.dispose();
			if (isInverted()) {
			    lensSnapshot2 = ImageRenderer.invert(lensSnapshot2);
			}
			g.drawImage(lensSnapshot2, 0, 0, LENS_WIDTH, LENS_HEIGHT, null);
		    }
		    g.setColor(Color.GRAY);
		    g.drawRect(0, 0, LENS_WIDTH - 1, LENS_HEIGHT - 1);
		    if (image.isApplyVoi()) {
			drawText(g, String.format("W:%d L:%d", windowWidth, windowCenter), 10, LENS_HEIGHT - 5);
		    } else {
			// The lens caption shows remaining percentages: contrastDelta 0 and brightnessDelta 0
			// read as C:100.00% B:50.00%, and raising brightnessDelta lowers the B figure.
			float conValue = 100.0f - contrastDelta;
			float briValue = 50.0f - brightnessDelta;
			if (image.isMonochrome() && image.hasOriginalImages()) {
			    if ("VOI LUT".equals(lutName) && image.getOriginalDescriptions() != null
				    && image.getOriginalDescriptions().size() > 0) {
				lutName = (String) image.getOriginalDescriptions().get(0);
			    }
			    drawText(g, String.format("%s [C:%.2f%% B:%.2f%%]", lutName, conValue, briValue), 10,
				    LENS_HEIGHT - 5);
			} else {
			    // (0028,0004) Photometric Interpretation
			    drawText(g,
				    String.format("%s [C:%.2f%% B:%.2f%%]", image.getDicomObject().getString(2621444),
					    conValue, briValue),
				    10, LENS_HEIGHT - 5);
			}
		    }
		    drawText(g, label.toString(), LENS_WIDTH - 30, LENS_HEIGHT - 5);
		    g.setColor(Color.GREEN);
		    g.dispose();
		    // Centres the snapshot on the pointer. mouseX stays frozen during an Alt-drag in lens
		    // mode, so the lens stays put while its levels change.
		    g2d.drawImage(lensSnapshot, mouseX - (LENS_WIDTH / 2), mouseY - (LENS_HEIGHT / 2), null);
		} else {
		    g2d.setColor(Color.DARK_GRAY);
		    for (int i = 0; i < polygon.npoints; i++) {
			Point mp = mapPoint(polygon.xpoints[i], polygon.ypoints[i], transform);
			polygon.xpoints[i] = mp.x + 1;
			polygon.ypoints[i] = mp.y + 1;
		    }
		    g2d.drawPolygon(polygon);
		    polygon = roi.toPolygon();
		    g2d.setColor(color);
		    for (int i = 0; i < polygon.npoints; i++) {
			Point mp = mapPoint(polygon.xpoints[i], polygon.ypoints[i], transform);
			polygon.xpoints[i] = mp.x;
			polygon.ypoints[i] = mp.y;
		    }
		    g2d.drawPolygon(polygon);
		}
	    } else {
		System.out.println("Roi " + roi.getClass().getName() + " not implemented");
	    }
	}
    }

    private void drawText(Graphics2D g, String text, int x, int y) {
	drawOutlinedText(g, text, x, y, Color.WHITE);
    }

    /**
     * Draws a dark-gray copy one pixel down and right first, so the text stays legible on both
     * light and dark image areas; null text draws nothing.
     */
    private static void drawOutlinedText(Graphics2D g, String text, int x, int y, Color color) {
	if (text == null) {
	    return;
	}
	g.setColor(Color.DARK_GRAY);
	g.drawString(text, x + 1, y + 1);
	g.setColor(color);
	g.drawString(text, x, y);
    }

    /**
     * Right-aligns text border pixels from the panel's right edge using the current font's bounds.
     * For example, width 400, border 10 and a measured width of 53.2 place the text at x = 400 −
     * 10 − 54 = 336.
     */
    private void drawRightAlignedText(Graphics2D g2d, String content, int border, int ycoord) {
	Color color = Color.WHITE;
	if (content != null) {
	    FontRenderContext frc = new FontRenderContext(null, false, false);
	    Rectangle2D rc = g2d.getFont().getStringBounds(content, frc);
	    int xx = getWidth() - border - (int) Math.ceil(rc.getWidth());
	    drawOutlinedText(g2d, content, xx, ycoord, color);
	}
    }

    /**
     * Gaining focus makes this the active view, publishes its series and image to the registry,
     * and clears any reference-line overlay series and image held by this panel.
     */
    @Override
    public void focusGained(FocusEvent arg0) {
	updateTitle();
	ObjectRegistry.getInstance().notifyChanged(currentSeries);
	ObjectRegistry.getInstance().notifyWithDicom(currentSeries, image);
	setOverlayWithImage((Series) null, (Series) null, (DicomImage) null);
	setOverlay((Series) null, (Series) null);
    }

    /**
     * Runs at the start of every press, drag and wheel event, so whichever panel the user touches
     * becomes active before its input is handled.
     */
    public final void activateViewer() {
	requestFocus();
	updateTitle();
	viewer.updateLayout();
    }

    /**
     * Puts patient, series and study fields into the frame title (unchanged when no series is
     * shown), registers this view as active with both the series panel and the frame, binds the
     * active tool to it, and gives it the green selection border.
     */
    public final void updateTitle() {
	String title = null;
	if (currentSeries != null) {
	    Study study = currentSeries.getStudy();
	    Patient patient = study.getPatient();
	    StringBuilder sb = new StringBuilder(128);
	    sb.append(patient.getPatientName());
	    sb.append(", ");
	    sb.append(QueryUtils.formatDicomDateDashed(patient.getPatientBirthDate()));
	    sb.append(", ");
	    sb.append(patient.getPatientSex());
	    sb.append(", ");
	    sb.append(patient.getPatientId());
	    sb.append(", ");
	    sb.append(currentSeries.getDescription());
	    sb.append(", ");
	    sb.append(QueryUtils.formatDicomDateDashed(study.getDate()));
	    sb.append(", ");
	    sb.append(currentSeries.getModality());
	    sb.append(", ");
	    sb.append(study.getAccessionNumber());
	    title = sb.toString();
	}
	if (title != null) {
	    frame.setTitle(DicomViewer.getTitle() + " [" + title + "]");
	}
	frame.revalidateComponent(this);
	viewer.setActiveView(this);
	frame.setActiveImagePanel(this);
	attachTool();
	setBorder(BorderFactory.createLineBorder(SELECTED_BORDER_COLOR, 2));
	validate();
    }

    /**
     * Losing focus drops the live tool shapes and the selected annotation, then restores the gray
     * or orange border chosen by showBorder.
     */
    @Override
    public void focusLost(FocusEvent arg0) {
	clearRois();
	clearSelection();
	updateBorder();
	validate();
    }

    public final DicomImage getImage() {
	return image;
    }

    /**
     * Queues a popup refresh on the event thread for each new image, except while the animation
     * plays.
     */
    private void setImage(DicomImage image) {
	this.image = image;
	AnimationPanel controlPanel = viewer.getControlPanel();
	if (!controlPanel.isPlaying()) {
	    SwingUtilities.invokeLater(new RefreshPopupRunnable(frame));
	}
    }

    public final double getScaleX2() {
	return scaleX;
    }

    public final int getFrameIndex() {
	return frameIndex;
    }

    public final SeriesViewPanel getViewer() {
	return viewer;
    }

    public final int getSourceIndex() {
	return sourceIndex;
    }

    public final int getMouseX() {
	return mouseX;
    }

    public final int getMouseY() {
	return mouseY;
    }

    /**
     * Like the other view getters, prefers the frame's state and falls back to the series panel's
     * shared value when no state exists for the frame key.
     */
    private int getRotation() {
	ImageViewState state = getViewState();
	if (state == null) {
	    return viewer.getShift();
	} else {
	    return state.getRotation();
	}
    }

    /**
     * Requires a state for the current frame; transformChanged makes the next paint rebuild the
     * transform with the new angle.
     */
    public final void setRotation(int rotation) {
	ImageViewState state = getViewState();
	state.setRotation(rotation);
	transformChanged = true;
    }

    /**
     * Paints the whole component, text and overlays included, into an RGB image of its current
     * size; a zero-sized panel makes the BufferedImage constructor throw.
     */
    public final BufferedImage createSnapshot() {
	int w = getWidth();
	int h = getHeight();
	BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	Graphics2D g = bi.createGraphics();
	paint(g);
	g.dispose();
	return bi;
    }

    public final Series getCurrentSeries() {
	return currentSeries;
    }

    private int getPanX() {
	ImageViewState state = getViewState();
	if (state == null) {
	    return viewer.getPanX();
	} else {
	    return state.getPanX();
	}
    }

    private int getPanY() {
	ImageViewState state = getViewState();
	if (state == null) {
	    return viewer.getPanY();
	} else {
	    return state.getPanY();
	}
    }

    /**
     * Returns 0 without an image so callers never need the state of an empty view.
     */
    public final int getWindowCenter() {
	if (image == null) {
	    return 0;
	} else {
	    ImageViewState state = getViewState();
	    if (state == null) {
		return viewer.getWindowCenter();
	    } else {
		return state.getWindowCenter();
	    }
	}
    }

    public final int getWindowWidth() {
	if (image == null) {
	    return 0;
	} else {
	    ImageViewState state = getViewState();
	    if (state == null) {
		return viewer.getWindowWidth();
	    } else {
		return state.getWindowWidth();
	    }
	}
    }

    private double getZoom() {
	ImageViewState state = getViewState();
	if (state == null) {
	    return viewer.getZoom();
	} else {
	    return state.getZoom();
	}
    }

    /**
     * In lens mode, Up/Down change brightness and Left/Right change contrast by 0.03, or 1 with
     * Shift, for contrast/brightness images; other images move the window through
     * adjustWindowLevel by 3, or 45 with Shift. Outside lens mode, Up/Down step through the stack.
     * && binds tighter than ||, so the test reads (monochrome with originals and no VOI) or
     * colour.
     */
    @Override
    public void keyPressed(KeyEvent ke) {
	if (ke.getKeyCode() == KeyEvent.VK_UP) {
	    if ("lens".equals(mouseMode)) {
		if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi() || !image.isMonochrome()) {
		    float delta = ke.isShiftDown() ? 1f : 0.03f;
		    brightnessDelta += delta;
		    cachedImage = null;
		} else {
		    adjustWindowLevel(3, 0, ke.isShiftDown());
		}
	    } else {
		viewer.previousImage();
	    }
	}
	if (ke.getKeyCode() == KeyEvent.VK_DOWN) {
	    if ("lens".equals(mouseMode)) {
		if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi() || !image.isMonochrome()) {
		    float delta = ke.isShiftDown() ? 1f : 0.03f;
		    brightnessDelta -= delta;
		    cachedImage = null;
		} else {
		    adjustWindowLevel(-3, 0, ke.isShiftDown());
		}
	    } else {
		viewer.nextImage();
	    }
	}
	if (ke.getKeyCode() == KeyEvent.VK_LEFT) {
	    if ("lens".equals(mouseMode)) {
		if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi() || !image.isMonochrome()) {
		    float delta = ke.isShiftDown() ? 1f : 0.03f;
		    contrastDelta += delta;
		    cachedImage = null;
		} else {
		    adjustWindowLevel(0, -3, ke.isShiftDown());
		}
	    }
	}
	if (ke.getKeyCode() == KeyEvent.VK_RIGHT) {
	    if ("lens".equals(mouseMode)) {
		if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi() || !image.isMonochrome()) {
		    float delta = ke.isShiftDown() ? 1f : 0.03f;
		    contrastDelta -= delta;
		    cachedImage = null;
		} else {
		    adjustWindowLevel(0, 3, ke.isShiftDown());
		}
	    }
	}
	// Page keys jump by the number of views in the series panel, moving a whole page of tiles at a
	// time.
	if (ke.getKeyCode() == KeyEvent.VK_PAGE_UP) {
	    viewer.setImageIndexDown(viewer.getImageIndex() - viewer.getViews().size());
	}
	if (ke.getKeyCode() == KeyEvent.VK_PAGE_DOWN) {
	    viewer.setImageIndex(viewer.getImageIndex() + viewer.getViews().size());
	}
	// Every key press is also forwarded to the active tool, whatever branch ran above.
	if (activeTool != null) {
	    activeTool.onKeyTyped(ke);
	}
	repaint();
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    /**
     * 'r' or 'R' toggles annotation drawing and stores the choice in the frame state; a state must
     * exist for the frame.
     */
    @Override
    public void keyTyped(KeyEvent keyEvent) {
	if (keyEvent.getKeyChar() == 'r' || keyEvent.getKeyChar() == 'R') {
	    overlaysVisible = !overlaysVisible;
	    ImageViewState state = getViewState();
	    state.setOverlaysVisible(overlaysVisible);
	    repaint();
	}
    }

    /**
     * Records the pointer, lets the MPR tool see the click, toggles the frame's membership in the
     * frame-wide selected images when the corner box is hit, and then hands the click to the
     * active tool.
     */
    @Override
    public void mouseClicked(final MouseEvent me) {
	this.mouseX = me.getX();
	this.mouseY = me.getY();
	if (image == null) {
	    return;
	}
	if (mprTool != null) {
	    mprTool.onDoubleClick(me);
	}
	if (zoomHandle.contains(mouseX, mouseY)) {
	    final SelectedImage si = buildOverlay(getViewState());
	    if (DicomViewerFrame.isImageSelected(si)) {
		DicomViewerFrame.removeSelectedImage(si);
	    } else {
		DicomViewerFrame.addSelectedImage(si);
	    }
	}
	if (activeTool != null) {
	    activeTool.onDoubleClick(me);
	    activateViewer();
	}
    }

    @Override
    public void mouseDragged(MouseEvent e) {
	activateViewer();
	// During an Alt-drag without Ctrl in lens mode the pointer position is not updated, so the
	// lens stays fixed while the drag adjusts its levels.
	if (!"lens".equals(mouseMode) || !e.isAltDown() || e.isControlDown()) {
	    mouseX = e.getX();
	    mouseY = e.getY();
	}
	pointerMoved = true;
	// Drags act only with the left button and a loaded image. If the MPR tool reports that it
	// handled the drag, no mode branch runs.
	if (SwingUtilities.isLeftMouseButton(e) && image != null) {
	    boolean mprHandled = false;
	    if (mprTool != null) {
		mprHandled = mprTool.onDrag(imageX, imageY);
	    }
	    if (!mprHandled) {
		// Ctrl or pan mode moves the image by the per-event delta, five times faster with Shift.
		// For example, dragging down from y = 100 to 110 gives yd = −10 and raises panY by 10.
		if (e.isControlDown() || "panImage".equals(mouseMode)) {
		    setInterpolation(false);
		    int yd = dragStartY - e.getY();
		    int xd = e.getX() - dragStartX;
		    if (e.isShiftDown()) {
			xd = xd * 5;
			yd = yd * 5;
		    }
		    setPanX(getPanX() + xd);
		    setPanY(getPanY() - yd);
		    panChanged = true;
		    if (viewer.isSynchronizeImages()) {
			ImageViewState state = getViewState();
			viewer.setPanX(state.getPanX());
			viewer.setPanY(state.getPanY());
			viewer.firePropertyChange("panChangedProperty", null, this);
		    }
		    // In zoom mode with Ctrl held, the zoom anchor is re-recorded after the pan, so the
		    // next zoom drag keeps the new point still.
		    if ("zoomImage".equals(mouseMode)) {
			recordPressPosition(e);
		    }
		} else if ("zoomImage".equals(mouseMode)) {
		    setInterpolation(false);
		    // Vertical drag distance drives zoom. Moving up 10 px adds 1·2·10/100 = 0.2 to the
		    // zoom, and Shift multiplies the step by five.
		    zoomByWheel(1.0, dragStartY - e.getY(), e.isShiftDown());
		} else if ("zoomImageRoi".equals(mouseMode)) {
		    activeTool.onDrag(mouseX, mouseY);
		    if (viewer.isSynchronizeImages()) {
		    }
		} else if ("stack".equals(mouseMode)) {
		    // Stack mode steps exactly one image per drag event whatever the distance, going back
		    // when moving up, and stops any running playback first.
		    if (stackHandler != null) {
			if (viewer.getControlPanel().isPlaying()) {
			    viewer.getControlPanel().stop();
			}
			if (dragStartY - e.getY() > 0) {
			    viewer.previousImage();
			} else {
			    viewer.nextImage();
			}
		    }
		} else if ("windowLevel".equals(mouseMode)) {
		    if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi() || !image.isMonochrome()) {
			// contrast, brightness handling
			float contrast = (e.getX() - dragStartX) / 100.0f * 2.0f;
			float brightness = (dragStartY - e.getY()) / 100.0f * 2.0f;
			if (e.isShiftDown()) {
			    contrast *= 15;
			    brightness *= 15;
			}
			levelDeltaX -= contrast;
			levelDeltaY -= brightness;
			contrastDelta = levelDeltaX;
			brightnessDelta = levelDeltaY;
			applyLevelX();
			applyLevelY();
		    } else {
			// windowing
			int dW = dragStartY - e.getY();
			int dC = e.getX() - dragStartX;
			if (image != null) {
			    if (e.isShiftDown()) {
				dW *= 15;
				dC *= 15;
			    }
			    ImageViewState state = getViewState();
			    if (state != null) {
				state.setWindowCenter(state.getWindowCenter() + dW);
				state.setWindowWidth(state.getWindowWidth() + dC);
			    }
			    if (state.getWindowWidth() <= 0) {
				state.setWindowWidth(1);
			    }
			    windowCenter = state.getWindowCenter();
			    windowWidth = state.getWindowWidth();
			}
		    }
		    // In sync mode the shared window and levels follow the frame; the event telling other
		    // panels is fired on release.
		    if (viewer.isSynchronizeImages()) {
			ImageViewState state = getViewState();
			if (state != null) {
			    viewer.setWindowCenter(state.getWindowCenter());
			    viewer.setWindowWidth(state.getWindowWidth());
			    viewer.setBrightness(state.getBrightness());
			    viewer.setContrast(state.getContrast());
			}
		    }
		    // Forces the cached windowed frame to be discarded, since window values changed.
		    needsFullRedraw = true;
		} else if ("lens".equals(mouseMode)) {
		    // Lens Alt-drag adjusts the lens's own levels: contrast/brightness by 1/100 per pixel,
		    // or the window with the pixel deltas doubled by the shift so 5 px up moves the centre
		    // by 10. A plain drag moves the lens and hides the cursor.
		    if (lensDragging && e.isAltDown() && !e.isControlDown()) {
			setCursor(windowCursor);
			if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi()
				|| !image.isMonochrome()) {
			    float contrast = (e.getX() - dragStartX) / 100.0f;
			    float brightness = (dragStartY - e.getY()) / 100.0f;
			    if (e.isShiftDown()) {
				contrast *= 15;
				brightness *= 15;
			    }
			    contrastDelta -= contrast;
			    brightnessDelta -= brightness;
			    cachedImage = null;
			} else {
			    adjustWindowLevel((dragStartY - e.getY()) << 1, (e.getX() - dragStartX) << 1, e.isShiftDown());
			}
		    } else {
			lensDragging = true;
			setCursor(INVISIBLE_CURSOR);
			activeTool.onDrag(imageX, imageY);
		    }
		} else if ("arrow".equals(mouseMode)) {
		    activeTool.onDrag(imageX, imageY);
		} else if ("lengthMeasure".equals(mouseMode)) {
		    activeTool.onDrag(imageX, imageY);
		} else if ("angleMeasure".equals(mouseMode)) {
		    activeTool.onDrag(imageX, imageY);
		} else if ("angleChain".equals(mouseMode)) {
		    activeTool.onDrag(imageX, imageY);
		} else if ("rotate".equals(mouseMode)) {
		    if (activeTool instanceof RotateRightTool || activeTool instanceof RotateLeftTool) {
			activeTool.onDrag(imageX, imageY);
		    } else if (activeTool instanceof AngleTool) {
			activeTool.onDrag(mouseX, mouseY);
			if (viewer.isSynchronizeImages()) {
			    ImageViewState state = getViewState();
			    viewer.setRotation(state.getRotation());
			}
			viewer.firePropertyChange("rotationChangedProperty", null, this);
		    }
		} else if ("measureArea".equals(mouseMode)) {
		    activeTool.onDrag(imageX, imageY);
		}
	    }
	    // Storing the position here makes the next drag event's deltas relative to this one.
	    dragStartY = e.getY();
	    dragStartX = e.getX();
	}
	repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
	cursorInside = true;
    }

    @Override
    public void mouseExited(MouseEvent e) {
	cursorInside = false;
	repaint();
    }

    /**
     * Hovering binds the tool, records the pointer and feeds the MPR tool and the area and angle
     * tools through onPress. imageX/imageY still hold the position computed at the previous paint.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
	cursorInside = true;
	pointerMoved = true;
	attachTool();
	mouseX = e.getX();
	mouseY = e.getY();
	if (mprTool != null) {
	    mprTool.onPress(imageX, imageY);
	}
	if ("measureArea".equals(mouseMode) || "angleMeasure".equals(mouseMode)
		|| "angleChain".equals(mouseMode)) {
	    if (activeTool != null) {
		activeTool.onPress(imageX, imageY);
	    }
	}
	repaint();
    }

    @Override
    public void mousePressed(MouseEvent e) {
	// Press coordinates are stored before the image check, so a later drag has a start point even
	// when the press arrived on an empty view.
	activateViewer();
	dragStartY = e.getY();
	pressY = dragStartY;
	dragStartX = e.getX();
	pressX = dragStartX;
	if (image == null) {
	    return;
	}
	boolean mprHandled = false;
	if (mprTool != null) {
	    mprHandled = mprTool.onStartDraw(imageX, imageY);
	}
	// Anchors zoom at the press point, so a following zoom drag keeps the pressed spot still.
	recordPressPosition(e);
	// Presses on the selection box or taken by the MPR tool skip tool handling. Popup triggers are
	// checked here and again on release because AWT reports them at press on some platforms and at
	// release on others.
	if (!zoomHandle.contains(dragStartX, dragStartY) && !mprHandled) {
	    if (e.isPopupTrigger()) {
		showPopupMenu(e.getComponent(), e.getX(), e.getY());
	    } else if (SwingUtilities.isLeftMouseButton(e)) {
		if (e.isControlDown() || "panImage".equals(mouseMode)) {
		    setCursor(handCursor);
		} else if ("zoomImageRoi".equals(mouseMode)) {
		    activeTool.onStartDraw(mouseX, mouseY);
		} else if ("windowLevel".equals(mouseMode)) {
		    setCursor(windowCursor);
		} else if ("lens".equals(mouseMode)) {
		    activeTool.onStartDraw(imageX, imageY);
		    lensDragging = true;
		} else if ("arrow".equals(mouseMode)) {
		    e.getLocationOnScreen();
		} else if ("comment".equals(mouseMode)) {
		    e.getLocationOnScreen();
		} else if ("lengthMeasure".equals(mouseMode)) {
		    activeTool.onStartDraw(imageX, imageY);
		} else if ("angleMeasure".equals(mouseMode)) {
		    activeTool.onStartDraw(imageX, imageY);
		} else if ("angleChain".equals(mouseMode)) {
		    activeTool.onStartDraw(imageX, imageY);
		} else if ("rotate".equals(mouseMode)) {
		    activeTool.onStartDraw(imageX, imageY);
		    if (viewer.isSynchronizeImages()) {
			ImageViewState state = getViewState();
			viewer.setRotation(state.getRotation());
		    }
		    viewer.firePropertyChange("rotationChangedProperty", null, this);
		} else if ("measureArea".equals(mouseMode)) {
		    activeTool.onStartDraw(imageX, imageY);
		}
	    }
	}
	repaint();
    }

    public final boolean hasFullData() {
	return image.hasWindowValues();
    }

    /**
     * Restores interpolation (pan and zoom drags turn it off). Window and pan changes are
     * announced to other panels here, once per drag, and tool modes get onRelease with the image
     * coordinates.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
	if (image != null) {
	    setInterpolation(true);
	}
	if (viewer == null) {
	    return;
	}
	if (e.isPopupTrigger()) {
	    showPopupMenu(e.getComponent(), e.getX(), e.getY());
	} else if (image != null) {
	    if ("windowLevel".equals(mouseMode)) {
		if (viewer.isSynchronizeImages()) {
		    viewer.firePropertyChange("windowLevelChangedProperty", null, this);
		}
	    } else if ("panImage".equals(mouseMode)) {
		if (viewer.isSynchronizeImages()) {
		    ImageViewState state = getViewState();
		    viewer.setPanX(state.getPanX());
		    viewer.setPanY(state.getPanY());
		}
		viewer.firePropertyChange("panChangedProperty", null, this);
	    } else if ("lens".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
	    } else if ("arrow".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
	    } else if ("comment".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
	    } else if ("lengthMeasure".equals(mouseMode)) {
		// A length-measure release at the press spot counts as a click: it wipes the live shapes
		// and resets the calibration tool, so this mode requires a CalibrationTool as the active
		// tool.
		if (mouseX == pressX && mouseY == pressY) {
		    clearRois();
		    ((CalibrationTool) activeTool).reset();
		} else {
		    activeTool.onRelease(imageX, imageY);
		}
	    } else if ("zoomImageRoi".equals(mouseMode)) {
		activeTool.onRelease(mouseX, mouseY);
	    } else if ("angleMeasure".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
	    } else if ("angleChain".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
	    } else if ("rotate".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
		if (viewer.isSynchronizeImages()) {
		    ImageViewState state = getViewState();
		    viewer.setRotation(state.getRotation());
		}
		viewer.firePropertyChange("rotationChangedProperty", null, this);
	    } else if ("measureArea".equals(mouseMode)) {
		activeTool.onRelease(imageX, imageY);
	    }
	}
	// The cursor is reset only when no MPR tool exists; otherwise the MPR tool's release handles
	// it. Lens dragging always ends here.
	if (mprTool != null) {
	    mprTool.onRelease(imageX, imageY);
	} else {
	    setCursor(defaultCursor);
	}
	lensDragging = false;
	repaint();
    }

    /**
     * Ctrl+wheel zooms about the pointer; each notch changes zoom by scrollAmount·2·rotation/100,
     * for example 3 lines and rotation −1 give −0.06, or −0.3 with Shift. While the lens is held,
     * the wheel changes lens zoom by half a unit per notch. Otherwise the wheel steps the stack
     * when a stack handler is set.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent mwe) {
	activateViewer();
	if (viewer.getControlPanel().isPlaying()) {
	    viewer.getControlPanel().stop();
	}
	if (mwe.isControlDown()) {
	    if (pointerMoved) {
		recordPressPosition(mwe);
		pointerMoved = false;
	    }
	    zoomByWheel(mwe.getScrollAmount(), mwe.getWheelRotation(), mwe.isShiftDown());
	    if (lensDragging) {
		activeTool.onDrag(imageX, imageY);
	    }
	} else if (lensDragging) {
	    float rotation = mwe.getWheelRotation();
	    if (activeTool != null && activeTool instanceof LensTool) {
		LensTool lens = (LensTool) activeTool;
		float zoom = lens.getZoom() - rotation / 2f;
		lens.setZoom(zoom);
		lens.onDrag(mouseX, mouseY);
		lens.getZoom();
		frame.repaint();
	    }
	} else if (hasStackHandler && stackHandler != null) {
	    if (mwe.getWheelRotation() < 0) {
		viewer.previousImage();
	    } else {
		viewer.nextImage();
	    }
	}
	repaint();
    }

    /**
     * In sync mode only the shared flag is flipped here. The flip branches of propertyChange have
     * no self check, so a panel receiving its own event copies the shared value into its state.
     */
    public final void toggleFlipVertical() {
	if (viewer.isSynchronizeImages() && image != null) {
	    ImageViewState state = getViewState();
	    viewer.setFlipVertical(!state.isFlipVertical());
	} else {
	    boolean flip = !isFlippedVertical();
	    ImageViewState state = getViewState();
	    state.setFlipVertical(flip);
	}
	viewer.firePropertyChange("flipVerticalChangedProperty", null, this);
    }

    public final void toggleFlipHorizontal() {
	if (viewer.isSynchronizeImages() && image != null) {
	    ImageViewState state = getViewState();
	    viewer.setFlipHorizontal(!state.isFlipHorizontal());
	} else {
	    boolean flip = !isFlippedHorizontal();
	    ImageViewState state = getViewState();
	    state.setFlipHorizontal(flip);
	}
	viewer.firePropertyChange("flipHorizontalChangedProperty", null, this);
    }

    /**
     * Synchronized views flip the shared inversion and announce it. An unsynchronized view inverts
     * only its own frame state, which also marks the LUT for redraw.
     */
    public final void toggleInvert() {
	if (viewer.isSynchronizeImages() && image != null) {
	    ImageViewState state = getViewState();
	    viewer.setInverted(!state.isInverted());
	    viewer.firePropertyChange("invertChangedProperty", null, this);
	} else {
	    setInverted(!isInverted());
	}
    }

    /**
     * Removes the selected annotation from overlays, the shared list of the frame, so focus loss
     * and mode changes delete it rather than just deselecting it.
     */
    public final void clearSelection() {
	overlays.remove(selectedOverlay);
	selectedOverlay = null;
	repaint();
    }

    public final void setSelectedOverlay(final Annotation overlay) {
	this.selectedOverlay = overlay;
    }

    /**
     * Uses the viewer's filtered raster when the state carries filter operations, otherwise the
     * image's raw frame raster. A read failure is printed and yields null.
     */
    private Raster getRaster() {
	Raster raster = null;
	ImageViewState state = getViewState();
	if (state.hasFilterOps()) {
	    raster = viewer.getRaster(image, frameIndex, state);
	} else {
	    try {
		raster = image.getRaster(frameIndex);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
	return raster;
    }

    @Override
    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	// Without an image, only the clipped area is filled black; nothing else is drawn.
	if (this.image == null) {
	    final Rectangle clipBounds = g.getClipBounds();
	    g.setColor(Color.BLACK);
	    g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height);
	    return;
	}
	final Graphics2D g2d = (Graphics2D) g;
	// Drawable size is two pixels smaller than the component in each direction, and the state
	// records it for tools and renderers that lay out against the view.
	viewWidth = getWidth() - 2;
	viewHeight = getHeight() - 2;
	ImageViewState viewState = getViewState();
	if (viewState != null) {
	    viewState.setViewWidth(viewWidth);
	    viewState.setViewHeight(viewHeight);
	}
	double imageWidth = image.getWidth();
	double imageHeight = image.getRows();
	int drawWidth = viewWidth;
	int drawHeight = viewHeight;

	imageOffsetX = 2 + getPanX();
	imageOffsetY = 2 + getPanY();

	// fit to window
	double fit = ((double) viewHeight) / viewWidth;
	if (fitScale > fit) {
	    drawWidth = (int) (viewHeight / fitScale);
	} else {
	    drawHeight = (int) (viewWidth * fitScale);
	}

	// center in window
	if (!image.isMg()) {
	    paddingY = (viewHeight - drawHeight) / 2;
	    paddingX = (viewWidth - drawWidth) / 2;
	} else {
	    paddingY = (viewHeight - drawHeight) / 2;
	    paddingX = (viewWidth - drawWidth) / 2;
	    if ("L".equalsIgnoreCase(image.getImageLaterality())) {
		paddingX = 0;
	    } else {
		paddingX = paddingX << 1;
	    }
	}

	// Zoom scales the fitted size. At zoom 2 the example becomes 600×600, and scaleX = 600/512 ≈
	// 1.17 screen pixels per image pixel.
	int viewW = (int) (drawWidth * getZoom());
	int viewH = (int) (drawHeight * getZoom());

	imageOffsetY += paddingY;
	imageOffsetX += paddingX;

	scaleX = viewW / imageWidth;
	scaleY = viewH / imageHeight;

	if (viewState != null) {
	    viewState.setScale(scaleX);
	}

	// Updates the image pixel under the pointer from the previous transform; before the first
	// transform exists the old values are kept.
	Point mi = inverseMapPoint(mouseX, mouseY, transform);
	if (mi != null) {
	    imageX = mi.x;
	    imageY = mi.y;
	}

	final ImageViewState state = getViewState();
	// Any of these flags evicts both the viewer's cached frame and the lens source, so windowing
	// or inversion changes are re-rendered below.
	if (needsFullRedraw || needsLutRedraw || mprCursorActive || imagesDirty) {
	    viewer.removeCachedImage(ImageRenderer.frameKey(image, frameIndex));
	    cachedImage = null;
	}
	BufferedImage cached = viewer.getCachedImage(ImageRenderer.frameKey(image, frameIndex));
	boolean rebuilt = false;
	// Cache miss: pushes VOI mode and window into the image, renders the frame (MprImage frames
	// render themselves), applies contrast/brightness and inversion, and caches the result under
	// the frame key for the next paint.
	if (cached == null) {
	    rebuilt = true;
	    final ImageViewState st = getViewState();
	    try {
		image.setVoiLutFunction(viewer.getSeriesKey());
		image.setVoiEnabled(Boolean.valueOf(image.hasOriginalImages()));
		if (st == null) {
		    image.setWindow(frameIndex, viewer.getWindowCenter(), viewer.getWindowWidth());
		} else {
		    image.setWindow(frameIndex, st.getWindowCenter(), st.getWindowWidth());
		}
	    } catch (Exception e1) {
		e1.printStackTrace();
	    }
	    BufferedImage frameImage = null;
	    if (image instanceof MprImage) {
		try {
		    frameImage = ((MprImage) image).getImage(frameIndex);
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
	    } else {
		frameImage = ImageRenderer.toBufferedImage(getRaster(), image, frameIndex, state);
	    }
	    sourceImage = ImageRenderer.applyWindowing(frameImage, image, levelDeltaX, levelDeltaY);
	    if (isInverted()) {
		sourceImage = ImageRenderer.invert(sourceImage);
	    }
	    viewer.cacheImage(ImageRenderer.frameKey(image, frameIndex), sourceImage);
	} else {
	    sourceImage = cached;
	}

	// Rebuilds the image-to-screen transform. It translates to the image offset in screen pixels,
	// scales by the zoomed fit and unit scale, and rotates about the image centre in image pixels.
	// Each flip is a mirror followed by a shift, so x maps to width − x. A clone goes into the
	// state so other code can read the transform.
	if (transformChanged || panChanged || zoomChanged || resized || sizeChanged || needsOverlayRedraw
		|| needsLutRefresh || imagesDirty || rebuilt) {
	    final ImageViewState currentState = getViewState();
	    transform = new AffineTransform();
	    transform.translate(imageOffsetX, imageOffsetY);
	    transform.scale(scaleX * DicomImage.getUnitScale(), scaleY * DicomImage.getUnitScale());
	    transform.rotate(Math.toRadians(getRotation()), image.getWidth() / 2, image.getRows() / 2);
	    if (isFlippedHorizontal()) {
		transform.scale(-1.0, 1.0);
		transform.translate(-image.getWidth(), 0);
	    }
	    if (isFlippedVertical()) {
		transform.scale(1.0, -1.0);
		transform.translate(0, -image.getRows());
	    }
	    if (currentState != null) {
		currentState.setTransform((AffineTransform) transform.clone());
	    }
	    // The viewport image is regenerated from sourceImage and the state, then all dirty flags
	    // are cleared together so the next paint reuses it.
	    renderedImage = ImageRenderer.createViewportImage(sourceImage, state, interpolate);
	    needsFullRedraw = false;
	    panChanged = false;
	    zoomChanged = false;
	    resized = false;
	    transformChanged = false;
	    needsLutRedraw = false;
	    sizeChanged = false;
	    needsOverlayRedraw = false;
	    needsLutRefresh = false;
	    mprCursorActive = false;
	    imagesDirty = false;
	}
	g2d.drawImage(renderedImage, 0, 0, null);

	// Rulers are drawn only when overlay text is on and the image has window values or the frame
	// is calibrated.
	if (showOverlayText && this.image != null && (this.image.hasWindowValues() || state.isCalibrated())) {
	    int[] bounds = computeImageBounds();
	    int screenResolution = Toolkit.getDefaultToolkit().getScreenResolution();
	    // The pixels-per-mm terms cancel, leaving 10·scaleX/spacingX screen pixels per centimetre.
	    // For example, scale 1.5 and spacing 0.5 mm give ticks 30 px apart.
	    double pixelsPerMm = screenResolution / 25.4;
	    double lineLength = pixelsPerMm * 10.0
		    * (this.image.getWidth() * scaleX / (this.image.getWidth() * state.getPixelSpacingX() * pixelsPerMm));
	    String laterality = image.getImageLaterality();
	    // Right mammograms are mirrored, so the rulers move to the opposite side of the view.
	    boolean mirror = image.isMg() && "R".equalsIgnoreCase(laterality);
	    // Ruler margins are 5% of the view, capped at 20 px. The inset from the image edges is 15%
	    // of the displayed image size, capped at 200 px.
	    int marginX = (int) (viewWidth * 0.05);
	    int marginY = (int) (viewHeight * 0.05);
	    if (marginX > 20)
		marginX = 20;
	    if (marginY > 20)
		marginY = 20;
	    int halfW = (int) (this.image.getWidth() * scaleX * 0.15);
	    int halfH = (int) (this.image.getRows() * scaleY * 0.15);
	    if (halfW > 200)
		halfW = 200;
	    if (halfH > 200)
		halfH = 200;
	    drawHorizontalScale(g2d, bounds, marginY, marginX, lineLength, 10, 25, halfW, halfH, mirror, state);

	    drawVerticalScale(g2d, bounds, marginY, marginX, lineLength, 10, 25, halfW, halfH, mirror, state);
	}

	drawOverlays(g2d, transform);
	drawMprOverlays(g2d, transform);

	// Live tool shapes and labels are shown only while the pointer is over this panel.
	if (cursorInside) {
	    drawRois(g2d, rois);
	    // Live tool labels: screen coordinates in rotate mode (as AngleTool gets them), image pixels
	    // otherwise.
	    for (ScreenText label : annotations) {
		Point p = "rotate".equals(mouseMode) ? new Point(label.getX(), label.getY())
			: mapPoint(label.getX(), label.getY(), transform);
		g2d.setColor(label.getColor());
		g2d.drawString(label.getText(), p.x, p.y);
	    }
	}

	// Text is skipped on panels 200 px wide or narrower, and needs enableSync to have run.
	if (showText && getWidth() > 200) {
	    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
		    RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
	    if (syncEnabled) {
		if (showOverlayText && currentSeries != null) {
		    // Mammograms get corner text plus pixel value and coordinates, left-aligned for right
		    // laterality and right-aligned otherwise. They sit 8 and 6 font units above the
		    // bottom: with fontScale 1.2, fs is 12, so 96 and 72 px. The readout appears only
		    // while the pointer is inside the image bounds.
		    if ("MG".equalsIgnoreCase(currentSeries.getModality())) {
			ImageRenderer.drawCornerOverlay(g2d, image, viewer, state);
			DicomImage dicomImage = image;
			String laterality = dicomImage.getImageLaterality();
			int fs = (int) (10 * fontScale);
			if ("R".equalsIgnoreCase(laterality)) {
			    if (cursorInside && imageX >= 0 && imageY >= 0 && imageX < dicomImage.getWidth()
				    && imageY < dicomImage.getRows()) {
				if (unitLabel.length() > 0) {
				    drawText(g2d,
					    String.format("PV: %.0f %s", dicomImage.getRescaledPixel(imageX, imageY),
						    unitLabel),
					    5, viewHeight - (fs << 3));
				} else {
				    drawText(g2d, String.format("PV: %.0f", dicomImage.getRescaledPixel(imageX, imageY)),
					    5, viewHeight - (fs << 3));
				}
				drawText(g2d, String.format("X: %d Y: %d", imageX, imageY), 5, viewHeight - fs * 6);
			    }
			} else {
			    if (cursorInside && imageX >= 0 && imageY >= 0 && imageX < dicomImage.getWidth()
				    && imageY < dicomImage.getRows()) {
				if (unitLabel.length() > 0) {
				    drawRightAlignedText(g2d,
					    String.format("PV: %.0f %s", dicomImage.getRescaledPixel(imageX, imageY),
						    unitLabel),
					    5, viewHeight - (fs << 3));
				} else {
				    drawRightAlignedText(g2d,
					    String.format("PV: %.0f", dicomImage.getRescaledPixel(imageX, imageY)), 5,
					    viewHeight - (fs << 3));
				}
				drawRightAlignedText(g2d, String.format("X: %d Y: %d", imageX, imageY), 5,
					viewHeight - fs * 6);
			    }
			}
		    } else {
			// Other modalities get the standard overlay with the readout right-aligned 4 and 2
			// font units above the bottom; the unit label set in showImage (HU, Counts, OD or
			// none) follows the value.
			ImageRenderer.drawImageOverlay(g2d, image, frameIndex, currentSeries, viewer, state);
			final DicomImage dicomImage = image;
			if (dicomImage != null) {
			    final int fs = (int) (10 * fontScale);
			    if (cursorInside && imageX >= 0 && imageY >= 0 && imageX < dicomImage.getWidth()
				    && imageY < dicomImage.getRows()) {
				if (unitLabel.length() > 0) {
				    drawRightAlignedText(g2d,
					    String.format("PV: %.0f %s", dicomImage.getRescaledPixel(imageX, imageY),
						    unitLabel),
					    10, viewHeight - (fs << 2));
				} else {
				    drawRightAlignedText(g2d,
					    String.format("PV: %.0f", dicomImage.getRescaledPixel(imageX, imageY)), 10,
					    viewHeight - (fs << 2));
				}
				drawRightAlignedText(g2d, String.format("X: %d Y: %d", imageX, imageY), 10,
					viewHeight - (fs << 1));
			    }
			}
		    }
		} else {
		    ImageRenderer.drawPatientInfo(g2d, image, state);
		}
	    }
	    g2d.setColor(Color.WHITE);
	}
	drawMeasurements(g2d);
	g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	// The selection box is repositioned on every paint, so click hit-tests use the geometry of the
	// last paint.
	zoomHandle.setRoundRect(viewWidth - 18, viewHeight - 18, 16.0, 16.0, 8.0, 4.0);

	g2d.setColor(Color.ORANGE);
	// A selected frame gets a filled orange box with a black check mark, an unselected one an
	// outlined box. The selection key is built from the state stored for this frame.
	Map<String, ImageViewState> overlayMap = viewer.getOverlayMap();
	if (overlayMap != null && image != null) {
	    final SelectedImage si = buildOverlay(
		    (ImageViewState) overlayMap.get(ImageRenderer.frameKey(image, frameIndex)));
	    if (DicomViewerFrame.isImageSelected(si)) {
		g2d.fillRoundRect(viewWidth - 18, viewHeight - 18, 16, 16, 8, 4);
		g2d.setColor(Color.BLACK);
		g2d.drawLine(viewWidth - 15, viewHeight - 11, viewWidth - 11, viewHeight - 5);
		g2d.drawLine(viewWidth - 11, viewHeight - 5, viewWidth - 5, viewHeight - 15);
	    } else {
		g2d.drawRoundRect(viewWidth - 18, viewHeight - 18, 16, 16, 8, 4);
	    }
	}
	// The mammography laterality label is placed one eighth down the view, near the left for R and
	// near the right otherwise, on a translucent black box.
	if (frame.isLateralityLabelShown() && image != null && "MG".equals(image.getModality())) {
	    String laterality = image.getImageLaterality();
	    String projectionWord = image.getPositionerType();
	    String laterality2 = String.format("%s %s", laterality, projectionWord);
	    Font labelFont = new Font("Arial", Font.BOLD, 20);
	    FontMetrics fm = getFontMetrics(labelFont);
	    Rectangle2D rect = fm.getStringBounds(laterality2, null);
	    int rectW = (int) rect.getWidth() + 10;
	    int rectH = (int) rect.getHeight() + 5;
	    int rectY = viewHeight / 8 - rectH / 2;
	    int rectX = ("R".equals(laterality) ? viewWidth / 8 : viewWidth - rectW - viewWidth / 8);
	    int textX = rectX + 5;
	    int textY = rectY + (int) rect.getHeight() - 1;
	    g2d.setColor(new Color(0, 0, 0, 50));
	    g2d.fillRoundRect(rectX, rectY, rectW, rectH, 8, 8);
	    g2d.setColor(Color.WHITE);
	    g2d.drawRoundRect(rectX + 1, rectY + 1, rectW - 3, rectH - 3, 0, 0);
	    g2d.setFont(labelFont);
	    g2d.drawString(laterality2, textX, textY);
	}
    }

    /**
     * Each annotation paints itself with the current transform; the 'r' key or setOverlayVisible
     * hides all of them together.
     */
    private void drawOverlays(Graphics2D g2d, AffineTransform transform) {
	if (!overlaysVisible) {
	    return;
	}
	for (Annotation o : overlays) {
	    Annotation placer = o;
	    placer.paint(g2d, transform);
	}
    }

    /**
     * Draws both MPR plane handles when enabled; nothing is drawn before createMprViews has run.
     */
    private void drawMprOverlays(Graphics2D g2d, AffineTransform transform) {
	if (!showMprOverlays || mprViews == null) {
	    return;
	}
	for (Map.Entry<Axis, Annotation> entry : mprViews.entrySet()) {
	    entry.getValue().paint(g2d, transform);
	}
    }

    /**
     * Draws reference lines of other images on inactive panels only. Study mode uses the first and
     * last sorted images of overlaySeries, which must therefore be non-empty, and series mode uses
     * overlayImage.
     */
    private void drawMeasurements(Graphics2D g2d) {
	boolean selectedView = equals(frame.getActiveImagePanel());
	if (selectedView) {
	    return;
	}
	if (!showSeriesOverlay && !showStudyOverlay) {
	    return;
	}
	if (image == null || overlayImage == null || overlaySeries == null) {
	    return;
	}
	String[] position = image.getImagePosition();
	String[] orientation = image.getImageOrientation();
	String[] spacing = image.getFramePixelSpacing(frameIndex);
	int rows = image.getRows();
	int columns = image.getWidth();
	List<DicomImage> targetImages = new ArrayList<DicomImage>();
	if (showStudyOverlay) {
	    List images = overlaySeries.getSortedImages();
	    ImageInfo first = (ImageInfo) images.get(0);
	    ImageInfo last = (ImageInfo) images.get(images.size() - 1);
	    targetImages.add(first.getImage());
	    targetImages.add(last.getImage());
	}
	if (showSeriesOverlay) {
	    targetImages.add(overlayImage);
	}

	for (DicomImage targetImage : targetImages) {
	    String[] positionTarget = targetImage.getImagePosition();
	    String[] orientationTarget = targetImage.getImageOrientation();
	    String[] spacingTarget = targetImage.getFramePixelSpacing(frameIndex);
	    int rowsTarget = targetImage.getRows();
	    int columnsTarget = targetImage.getWidth();
	    // place decides from both images' position, orientation, spacing and size whether a
	    // reference line exists; getLine then gives it in this image's pixel coordinates, which is
	    // why it is mapped through the transform.
	    boolean intersects = lutRenderer().place(position, orientation, spacing, rows, columns, positionTarget,
		    orientationTarget, spacingTarget, rowsTarget, columnsTarget);
	    if (intersects) {
		LabelPlacer lineRenderer = lutRenderer();
		Line2D line = lineRenderer.getLine();
		int sx = (int) line.getX1();
		int ex = (int) line.getX2();
		int sy = (int) line.getY1();
		int ey = (int) line.getY2();
		Point startPos = mapPoint(sx, sy, transform);
		int p2x = startPos.x;
		int p2y = startPos.y;
		Point endPos = mapPoint(ex, ey, transform);
		int p3x = endPos.x;
		int p3y = endPos.y;
		g2d.setFont(new Font("Dialog", Font.PLAIN, 10));
		FontRenderContext frc = new FontRenderContext(null, false, false);
		String label = targetImage.getLabel();
		Rectangle2D bounds = g2d.getFont().getStringBounds(label, frc);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
			RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		g2d.setStroke(thickStroke);
		g2d.setColor(Color.DARK_GRAY);
		g2d.drawLine(p2x, p2y, p3x, p3y);
		g2d.setStroke(dashedStroke);
		g2d.setColor(Color.YELLOW);
		g2d.drawLine(p2x, p2y, p3x, p3y);
		float dx = Math.round(bounds.getWidth() / 2);
		float dy = Math.round(bounds.getHeight() / 2);
		// Endpoints are clamped into the view before the label is placed. Negative coordinates
		// become 1 and those past the edge are pulled back by the label's size, so the label stays
		// visible even when the line runs off screen.
		if (p2x < 0) {
		    p2x = 1;
		}
		if (p2y < 0) {
		    p2y = 1;
		}
		if (p3x < 0) {
		    p3x = 1;
		}
		if (p3y < 0) {
		    p3y = 1;
		}
		if (p2x > viewWidth) {
		    p2x = viewWidth - (int) bounds.getWidth();
		}
		if (p2y > viewHeight) {
		    p2y = viewHeight - (int) bounds.getHeight();
		}
		if (p3x > viewWidth) {
		    p3x = viewWidth - (int) bounds.getWidth();
		}
		if (p3y > viewHeight) {
		    p3y = viewHeight - (int) bounds.getHeight();
		}
		// xpos works out to p2x + dx whenever the segment has horizontal extent, so the label box
		// starts at the clamped start point. For example, label 40×12, p2 (100,50) and p3
		// (300,250) give a box at (100,53) and text at (101,62). A vertical segment gives ratioX
		// 0, which centres the box on p2x.
		double ratioX = 0.0;
		if (Math.abs(p3x - p2x) > 0) {
		    ratioX = dx / (p3x - p2x);
		}
		double ratioY = 0.0;
		if (Math.abs(p3y - p2y) > 0) {
		    ratioY = dy / (p3y - p2y);
		}
		int xpos = p2x + (int) (ratioX * (p3x - p2x));
		int ypos = p2y + (int) (ratioY * (p3y - p2y));
		float posx = xpos - dx;
		float posy = ypos - dy / 2f;
		float textX = posx + 1;
		float textY = posy + dy * 2 - 3;
		g2d.setStroke(thinStroke);
		// draw black background
		g2d.setColor(Color.BLACK);
		// The cast binds before the shift, so the background box is twice dx wide and twice dy
		// high, the label's rounded size.
		g2d.fillRect((int) posx, (int) posy, (int) dx << 1, (int) dy << 1);

		g2d.setColor(Color.WHITE);
		g2d.drawString(label, textX, textY);
	    }
	}
    }

    /**
     * Converts screen to image pixels and returns null when no transform exists yet or it cannot
     * be inverted. Casting truncates toward zero, so −0.5 becomes column 0.
     */
    private static Point inverseMapPoint(int x, int y, AffineTransform transform) {
	try {
	    if (transform == null) {
		return null;
	    }
	    Point2D dp = new Point2D.Double(x, y);
	    dp = transform.inverseTransform(dp, null);
	    return new Point((int) dp.getX(), (int) dp.getY());
	} catch (NoninvertibleTransformException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Without a transform, points pass through unchanged; otherwise results are truncated to ints.
     */
    private static Point mapPoint(int x, int y, AffineTransform transform) {
	if (transform != null) {
	    final Point2D dp = new Point2D.Double(x, y);
	    final Point2D t = transform.transform(dp, null);
	    return new Point((int) t.getX(), (int) t.getY());
	}
	return new Point(x, y);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
	String prop = evt.getPropertyName();
	// A mode change wipes the selection and live shapes, so half-drawn measurements from the old
	// tool do not linger.
	if ("leftMouseKeyActionChangeProperty".equals(prop)) {
	    String mouseMode = (String) evt.getNewValue();
	    this.mouseMode = mouseMode;

	    clearSelection();
	    clearRois();

	} else if ("rotationChangedProperty".equals(prop)) {

	    // The event's new value is the panel that made the change. If that panel's viewer is not
	    // synchronized, its angle is copied into the state this viewer keeps for the source's
	    // frame key, which updates other views of the same frame. Otherwise the shared angle goes
	    // into this panel's own state.
	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (equals(target)) {
		return;
	    }
	    if (target != null && !target.viewer.isSynchronizeImages()) {
		DicomImage masterImage = target.image;
		int masterFrame = target.frameIndex;
		if (masterImage == null) {
		    return;
		}
		ImageViewState state = (ImageViewState) viewer.getOverlayMap()
			.get(ImageRenderer.frameKey(masterImage, masterFrame));
		if (state != null) {
		    state.setRotation(target.getRotation());
		}
	    } else {
		if (image == null) {
		    return;
		}
		ImageViewState state = getViewState();
		state.setRotation(viewer.getShift());
	    }
	    transformChanged = true;
	    repaint();
	} else if ("panChangedProperty".equals(prop)) {
	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (equals(target)) {
		return;
	    }
	    if (target != null && !target.viewer.isSynchronizeImages()) {
		DicomImage masterImage = target.image;
		int masterFrame = target.frameIndex;
		if (masterImage == null) {
		    return;
		}
		ImageViewState state = (ImageViewState) viewer.getOverlayMap()
			.get(ImageRenderer.frameKey(masterImage, masterFrame));
		if (state != null) {
		    state.setPanX(target.getPanX());
		    state.setPanY(target.getPanY());
		}
	    } else {
		if (image == null) {
		    return;
		}
		ImageViewState state = getViewState();
		state.setPanX(viewer.getPanX());
		state.setPanY(viewer.getPanY());
	    }
	    panChanged = true;
	    repaint();
	} else if ("windowLevelChangedProperty".equals(prop)) {

	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (equals(target)) {
		return;
	    }
	    if (target == null || target.viewer.isSynchronizeImages()) {
		if (image == null) {
		    return;
		}
		ImageViewState state = getViewState();
		if (state != null) {
		    windowCenter = viewer.getWindowCenter();
		    windowWidth = viewer.getWindowWidth();
		    state.setWindowCenter(windowCenter);
		    state.setWindowWidth(windowWidth);

		    levelDeltaY = viewer.getBrightness();
		    levelDeltaX = viewer.getContrast();
		    state.setBrightness(levelDeltaY);
		    state.setContrast(levelDeltaX);
		}
	    }
	    needsFullRedraw = true;
	    repaint();
	} else if ("zoomChangedProperty".equals(prop)) {

	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (equals(target)) {
		return;
	    }
	    if (target != null && !target.viewer.isSynchronizeImages()) {
		DicomImage masterImage = target.image;
		int masterFrame = target.frameIndex;
		if (masterImage == null) {
		    return;
		}
		ImageViewState state = (ImageViewState) viewer.getOverlayMap()
			.get(ImageRenderer.frameKey(masterImage, masterFrame));
		if (state != null) {
		    state.setZoom(target.getZoom());
		    state.setPanX(target.getPanX());
		    state.setPanY(target.getPanY());
		}
	    } else {
		if (image == null) {
		    return;
		}
		ImageViewState state = getViewState();
		state.setZoom(viewer.getZoom());
		state.setPanX(viewer.getPanX());
		state.setPanY(viewer.getPanY());
	    }
	    zoomChanged = true;
	    repaint();
	} else if ("flipVerticalChangedProperty".equals(prop)) {
	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (target != null && !target.viewer.isSynchronizeImages()) {
		DicomImage masterImage = target.image;
		int masterFrame = target.frameIndex;
		if (masterImage == null) {
		    return;
		}
		ImageViewState state = (ImageViewState) viewer.getOverlayMap()
			.get(ImageRenderer.frameKey(masterImage, masterFrame));
		if (state != null) {
		    state.setFlipVertical(target.isFlippedVertical());
		}
	    } else {
		if (image == null) {
		    return;
		}
		getViewState().setFlipVertical(viewer.isFlipVertical());
	    }
	    needsLutRefresh = true;
	    repaint();
	} else if ("flipHorizontalChangedProperty".equals(prop)) {
	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (target != null && !target.viewer.isSynchronizeImages()) {
		DicomImage masterImage = target.image;
		int masterFrame = target.frameIndex;
		if (masterImage == null) {
		    return;
		}
		ImageViewState state = (ImageViewState) viewer.getOverlayMap()
			.get(ImageRenderer.frameKey(masterImage, masterFrame));
		if (state != null) {
		    state.setFlipHorizontal(target.isFlippedHorizontal());
		}
	    } else {
		if (image == null) {
		    return;
		}
		getViewState().setFlipHorizontal(viewer.isFlipHorizontal());
	    }
	    needsLutRefresh = true;
	    repaint();
	} else if ("invertChangedProperty".equals(prop)) {
	    ImageViewPanel target = (ImageViewPanel) evt.getNewValue();
	    if (target != null && !target.viewer.isSynchronizeImages()) {
		return;
	    }
	    if (image != null) {
		setInverted(viewer.isInverted());
	    }
	}
    }

    /**
     * Resets the current frame to defaults. It builds a fresh state with the image's window
     * (per-frame values for enhanced images), zoom 1, no pan, rotation, flips or inversion, and a
     * scale taken from the fitted transform. It also clears levels, filters, caches, live shapes
     * and the shared annotation list, and refreshes a selected entry with the new state.
     */
    public final void activate() {
	if (image == null) {
	    return;
	}

	if (image.isEnhanced()) {
	    windowCenter = ((Float) image.getWindowCenters().get(frameIndex)).intValue();
	    windowWidth = ((Float) image.getWindowWidths().get(frameIndex)).intValue();
	} else {
	    windowCenter = (int) image.getInitialCenter();
	    windowWidth = (int) image.getInitialWidth();
	}
	cachedImage = null;
	final ImageViewState state = new ImageViewState(windowCenter, windowWidth, 1.0, 0, 0, 0, false, false, false,
		getWidth() - 2, getHeight() - 2);
	state.setTransform(ImageRenderer.computeImageTransform(image, state.getViewWidth(), state.getViewHeight()));
	double x = state.getTransform().getScaleX();
	state.setScale(x / DicomImage.getUnitScale());
	viewer.getOverlayMap().put(ImageRenderer.frameKey(image, frameIndex), state);
	levelDeltaX = 0f;
	contrastDelta = 0f;
	levelDeltaY = 0f;
	brightnessDelta = 0f;
	applyLevelX();
	applyLevelY();
	// Synchronized views drop the whole image cache because every frame shares the reset values;
	// otherwise only this frame's cached render goes.
	if (viewer.isSynchronizeImages()) {
	    viewer.clearImageCache();
	} else {
	    viewer.removeCachedImage(ImageRenderer.frameKey(image, frameIndex));
	}
	resetFilters();
	clearCaches();
	overlays.clear();
	frame.updateToolButtons(this);
	final SelectedImage si = buildOverlay(state);
	if (DicomViewerFrame.isImageSelected(si)) {
	    DicomViewerFrame.removeSelectedImage(si);
	    DicomViewerFrame.addSelectedImage(si);
	}
	loadWindowPresets(image);
	sizeChanged = true;
	// Images with original renderings switch to VOI LUT and select the first preset, so
	// presetItems must already be set when such an image is activated.
	if (image.hasOriginalImages()) {
	    viewer.setUseVoiLut(Boolean.valueOf(true));
	    presetItems.get(0).setSelected(true);
	}
	repaint();
    }

    /**
     * Contrast/brightness images get zero levels; other images get the window stored in the image.
     * Synchronized views copy the result to the shared values and announce it.
     */
    public final void resetWindowLevel() {
	if (image == null) {
	    return;
	}

	if (image.isMonochrome() && image.hasOriginalImages() && !image.isApplyVoi() || !image.isMonochrome()) {
	    // reset contrast
	    viewer.setUseVoiLut(Boolean.valueOf(true));
	    contrastDelta = 0f;
	    brightnessDelta = 0f;
	    levelDeltaX = 0;
	    levelDeltaY = 0;
	    applyLevelX();
	    applyLevelY();
	    if (viewer.isSynchronizeImages()) {
		viewer.setBrightness(levelDeltaY);
		viewer.setContrast(levelDeltaX);
		viewer.firePropertyChange("windowLevelChangedProperty", null, this);
	    }
	} else {
	    if (image.isEnhanced()) {
		windowCenter = ((Float) image.getWindowCenters().get(frameIndex)).intValue();
		windowWidth = ((Float) image.getWindowWidths().get(frameIndex)).intValue();
	    } else {
		windowCenter = (int) image.getInitialCenter();
		windowWidth = (int) image.getInitialWidth();
	    }
	    ImageViewState state = getViewState();
	    state.setWindowCenter(windowCenter);
	    state.setWindowWidth(windowWidth);
	    if (viewer.isSynchronizeImages()) {
		viewer.setWindowCenter(windowCenter);
		viewer.setWindowWidth(windowWidth);
		viewer.firePropertyChange("windowLevelChangedProperty", null, this);
	    }
	}
	needsFullRedraw = true;
	repaint();
    }

    /**
     * Resets zoom to the fitted size with no pan and, in sync mode, publishes it.
     */
    public final void resetZoom() {
	if (image == null) {
	    return;
	}
	ImageViewState state = getViewState();
	if (state != null) {
	    state.setZoom(1.0);
	    state.setPanX(0);
	    state.setPanY(0);
	    if (viewer.isSynchronizeImages()) {
		publishZoom();
	    }
	}
	zoomChanged = true;
	repaint();
    }

    /**
     * Chooses a zoom where one image pixel fills one screen pixel. A 512×512 image in a 400×300
     * view is height-limited, so zoom = 512·1/300 ≈ 1.71 and the drawn height becomes 512.
     */
    public final void zoomToOriginalSize() {
	if (image == null) {
	    return;
	}
	resetZoom();
	double height = viewHeight;
	double width = viewWidth;
	double aspect = height / width;
	if (fitScale > aspect) {
	    setZoomLevel(image.getWidth() * fitScale / viewHeight);
	} else {
	    setZoomLevel((double) image.getWidth() / viewWidth);
	}
	repaint();
	if (viewer.isSynchronizeImages()) {
	    publishZoom();
	}
    }

    /**
     * Starts from the one-to-one zoom and multiplies it; factor 2 on the example above gives about
     * 3.41.
     */
    public final void zoomRelativeToOriginal(double factor) {
	if (image == null) {
	    return;
	}
	resetZoom();
	double height = viewHeight;
	double width = viewWidth;
	double aspect = height / width;
	if (fitScale > aspect) {
	    setZoomLevel(image.getWidth() * fitScale / viewHeight);
	} else {
	    setZoomLevel((double) image.getWidth() / viewWidth);
	}
	setZoomLevel(getZoom() * factor);
	if (viewer.isSynchronizeImages()) {
	    publishZoom();
	}
	zoomChanged = true;
	repaint();
    }

    /**
     * Shows the image at physical size. At 96 dpi, 3.78 px/mm, 512 rows of 0.5 mm cover 256 mm or
     * about 967 px, so a 300-px-high view needs zoom ≈ 3.22. Frames without magnification support
     * get an information dialog instead.
     */
    public final void zoomToTrueSize() {
	final Toolkit toolkit = Toolkit.getDefaultToolkit();
	final int screenResolution = toolkit.getScreenResolution();
	if (!magnificationReady) {
	    JideOptionPane.showMessageDialog(frame, Messages.magnification_error, Messages.magnification_error_title,
		    JideOptionPane.INFORMATION_MESSAGE);
	    return;
	}
	resetZoom();
	ImageViewState state = getViewState();
	final double spacing = state.getPixelSpacingX();
	double unit = screenResolution / 25.4;
	double height = viewHeight;
	double width = viewWidth;
	double aspect = height / width;
	if (fitScale > aspect) {
	    setZoomLevel(image.getRows() * spacing * unit / viewHeight);
	} else {
	    setZoomLevel(image.getWidth() * spacing * unit / viewWidth);
	}
	zoomChanged = true;
	if (viewer.isSynchronizeImages()) {
	    publishZoom();
	}
    }

    /**
     * Copies this frame's zoom and pan into the shared values and announces the change;
     * zoomByWheel calls it in unsynchronized views too.
     */
    private void publishZoom() {
	ImageViewState state = getViewState();
	viewer.setZoom(state.getZoom());
	viewer.setPanX(state.getPanX());
	viewer.setPanY(state.getPanY());
	viewer.firePropertyChange("zoomChangedProperty", null, this);
    }

    /**
     * Adds the shift and keeps the angle within (−360, 360) via the remainder: 270 + 180 gives 90,
     * while −90 stays −90.
     */
    public final void rotateBy(int shift) {
	int shift1 = getRotation();
	shift1 += shift;
	shift1 = shift1 % 360;
	setRotation(shift1);
	if (shift != 0) {
	    transformChanged = true;
	}
    }

    public final void attachTool() {
	if (activeTool != null && image != null) {
	    activeTool.setView(this);
	}
    }

    public final void setFrameIndex(int frameIndex2) {
	this.frameIndex = frameIndex2;
    }

    public final void setViewer(SeriesViewPanel panel) {
	this.viewer = panel;
    }

    /**
     * Shows a frame, creating its default state on first display. In sync mode b decides
     * direction: true pushes the frame's state to the shared values, false pulls them into the
     * state. The cached render is evicted only if window, levels or inversion differ from the
     * values stored before syncing.
     */
    public final void showImage(DicomImage dicomImage, boolean b) {
	if (dicomImage == null) {
	    setImage((DicomImage) null);
	    repaint();
	    return;
	}
	sizeChanged = true;
	final boolean multiframe = dicomImage.isMultiFrameClass();
	if (multiframe) {
	    viewer.getControlPanel().syncFpsFromSeries();
	}
	int oldCenter = 0;
	int oldWidth = 0;
	float oldLevelY = 0.0f;
	float oldLevelX = 0.0f;
	boolean old = false;
	ImageViewState state = (ImageViewState) viewer.getOverlayMap()
		.get(ImageRenderer.frameKey(dicomImage, frameIndex));
	try {
	    if (state == null) {
		if (dicomImage.isEnhanced()) {
		    windowCenter = ((Float) dicomImage.getWindowCenters().get(frameIndex)).intValue();
		    windowWidth = ((Float) dicomImage.getWindowWidths().get(frameIndex)).intValue();
		} else {
		    windowCenter = (int) dicomImage.getInitialCenter();
		    windowWidth = (int) dicomImage.getInitialWidth();
		}
		state = new ImageViewState(windowCenter, windowWidth, 1.0, 0, 0, 0, false, false, false, getWidth() - 2,
			getHeight() - 2);
		state.setTransform(ImageRenderer.computeImageTransform(dicomImage, state.getViewWidth(), state.getViewHeight()));
		state.setScale(state.getTransform().getScaleX() / DicomImage.getUnitScale());
		viewer.getOverlayMap().put(ImageRenderer.frameKey(dicomImage, frameIndex), state);
	    }
	    oldCenter = state.getWindowCenter();
	    oldWidth = state.getWindowWidth();
	    oldLevelY = state.getBrightness();
	    oldLevelX = state.getContrast();
	    old = state.isInverted();
	    if (viewer.isSynchronizeImages()) {
		if (b) {
		    viewer.setWindowCenter(state.getWindowCenter());
		    viewer.setWindowWidth(state.getWindowWidth());
		    viewer.setInverted(state.isInverted());
		    viewer.setBrightness(state.getBrightness());
		    viewer.setContrast(state.getContrast());
		    viewer.setPanX(state.getPanX());
		    viewer.setPanY(state.getPanY());
		    viewer.setRotation(state.getRotation());
		    viewer.setFlipHorizontal(state.isFlipHorizontal());
		    viewer.setFlipVertical(state.isFlipVertical());
		    viewer.setZoom(state.getZoom());
		} else {
		    state.setWindowCenter(viewer.getWindowCenter());
		    state.setWindowWidth(viewer.getWindowWidth());
		    state.setZoom(viewer.getZoom());
		    state.setPanX(viewer.getPanX());
		    state.setPanY(viewer.getPanY());
		    state.setRotation(viewer.getShift());
		    state.setFlipHorizontal(viewer.isFlipHorizontal());
		    state.setFlipVertical(viewer.isFlipVertical());
		    state.setInverted(viewer.isInverted());
		    state.setBrightness(viewer.getBrightness());
		    state.setContrast(viewer.getContrast());
		}
	    }
	    dicomImage.setWindow(frameIndex, state.getWindowCenter(), state.getWindowWidth());
	} catch (Exception e) {
	    e.printStackTrace();
	}
	cachedImage = null;
	windowCenter = state.getWindowCenter();
	windowWidth = state.getWindowWidth();
	levelDeltaY = state.getBrightness();
	levelDeltaX = state.getContrast();
	boolean inverted = state.isInverted();
	// Comparing with the pre-sync values means a frame whose settings did not change keeps its
	// cached render.
	if (oldCenter != windowCenter || oldWidth != windowWidth || old != inverted || oldLevelY != levelDeltaY
		|| oldLevelX != levelDeltaX) {
	    viewer.removeCachedImage(ImageRenderer.frameKey(dicomImage, frameIndex));
	}
	magnificationReady = dicomImage.hasWindowValues();
	final String modality = dicomImage.getModality();
	// Picks the unit shown after pixel values: HU for CT, Counts for NM and PT, OD for CR with
	// optical-density rescale, none otherwise.
	if ("CT".equals(modality)) {
	    unitLabel = "HU";
	} else if ("NM".equals(modality) || "PT".equals(modality)) {
	    unitLabel = "Counts";
	} else if ("CR".equals(modality) && "OD".equals(dicomImage.getRescaleType())) {
	    unitLabel = "OD";
	} else {
	    unitLabel = "";
	}
	setImage(dicomImage);
	if (!state.isCalibrated()) {
	    loadWindowPresets(dicomImage);
	} else {
	    magnificationReady = true;
	}
	// fitScale must be set before the next paint, since fitting, zoom anchors and zoom presets all
	// compare it with the view ratio.
	fitScale = ((double) dicomImage.getRows()) / dicomImage.getWidth();
	// Rebinds overlays to the new frame's list before each annotation is restyled and reset for
	// this panel.
	refreshSeriesCache();
	for (Annotation o : overlays) {
	    o.setStyle(this);
	    o.reset();
	}
	repaint();
    }

    public final void setActiveTool(Tool activeTool2) {
	this.activeTool = activeTool2;
    }

    public final void setSourceIndex(int sourceIndex) {
	this.sourceIndex = sourceIndex;
    }

    /**
     * Always marks the viewport for rebuild, even when the interpolation value is unchanged, so
     * pan and zoom drags redraw from the new state.
     */
    private void setInterpolation(boolean interpolation) {
	needsOverlayRedraw = true;
	if (interpolation == this.interpolate) {
	    return;
	}
	this.interpolate = interpolation;
	repaint();
    }

    public final void setMouseMode(String mode) {
	mouseMode = mode;
    }

    public final void markCursorOutside(boolean cursorInside) {
	this.cursorInside = false;
    }

    /**
     * Loads pixel spacing into the state: per-frame values for enhanced images, otherwise Imager
     * Pixel Spacing in preference to Pixel Spacing, and 1.0 when neither is present. A present tag
     * must hold two numeric values.
     */
    private void loadWindowPresets(DicomImage image2) {
	if (image2.isEnhanced()) {
	    final String[] spacingArray = image2.getFramePixelSpacing(frameIndex);
	    if (spacingArray != null) {
		ImageViewState state = getViewState();
		state.setRowSpacing(Double.parseDouble(spacingArray[0]));
		state.setColumnSpacing(Double.parseDouble(spacingArray[1]));
	    }
	    return;
	}
	// (0028,0030) Pixel Spacing
	final String[] pixelSpacing = image2.getDicomObject().getStrings(2621488);
	// (0018,1164) Imager Pixel Spacing
	final String[] imagerSpacing = image2.getDicomObject().getStrings(1577316);
	ImageViewState state = getViewState();
	if (imagerSpacing != null && imagerSpacing.length > 0) {
	    state.setRowSpacing(Double.parseDouble(imagerSpacing[0]));
	    state.setColumnSpacing(Double.parseDouble(imagerSpacing[1]));
	} else if (pixelSpacing != null && pixelSpacing.length > 0) {
	    state.setRowSpacing(Double.parseDouble(pixelSpacing[0]));
	    state.setColumnSpacing(Double.parseDouble(pixelSpacing[1]));
	} else {
	    state.setDefaultSpacing(1.0);
	}
    }

    /**
     * Moving to a series with a different UID drops the window-menu references held for the old
     * one; s must be non-null whenever a series is already set.
     */
    public final void setCurrentSeries(Series s) {
	if (this.currentSeries != null && !this.currentSeries.getSeriesUid().equals(s.getSeriesUid())) {
	    windowMenuGroup = null;
	    presetItems = null;
	    windowItem = null;
	    fitItem = null;
	    originalItem = null;
	}
	this.currentSeries = s;
    }

    private void setPanX(int panX) {
	final ImageViewState state = getViewState();
	state.setPanX(panX);
    }

    private void setPanY(int panY) {
	final ImageViewState state = getViewState();
	state.setPanY(panY);
    }

    public final boolean isInverted() {
	if (image == null) {
	    return false;
	}
	ImageViewState state = getViewState();
	if (state == null) {
	    return viewer.isInverted();
	} else {
	    return state.isInverted();
	}
    }

    private void setInverted(boolean inverted) {
	if (image != null) {
	    final ImageViewState state = getViewState();
	    state.setInverted(inverted);
	}
	needsLutRedraw = true;
	repaint();
    }

    /**
     * Enables the text overlay drawn in paintComponent and records it in the frame state.
     */
    public final void enableSync(boolean updateWL) {
	syncEnabled = true;
	if (image != null) {
	    final ImageViewState state = getViewState();
	    state.setTextOverlayEnabled(true);
	}
    }

    public final void setStackHandler(ViewerMarker handler) {
	this.stackHandler = handler;
	hasStackHandler = true;
    }

    public final void setShowBorder(boolean hasSR) {
	this.showBorder = hasSR;
    }

    public final void setRois(Vector<Region> vector) {
	this.rois = vector;
	repaint();
    }

    public final void setAnnotations(Vector<ScreenText> vector) {
	this.annotations = vector;
	repaint();
    }

    public final void setShowText(boolean showText, boolean showOverlay) {
	this.showText = showText;
	this.showOverlayText = showOverlay;
	if (image != null) {
	    final ImageViewState state = getViewState();
	    state.setShowText(this.showText);
	    state.setShowOverlayText(showOverlay);
	}
	repaint();
    }

    public final void updateBorder() {
	if (showBorder) {
	    setBorder(BorderFactory.createLineBorder(UNSELECTED_BORDER_COLOR, 2));
	} else {
	    setBorder(BorderFactory.createLineBorder(Color.ORANGE, 1));
	}
    }

    /**
     * A zero width becomes 1. The change is always announced, but other panels apply it only when
     * this panel's viewer is synchronized.
     */
    public final void setWindow(int width, int center) {
	if (width == 0) {
	    width = 1;
	}
	if (image != null) {
	    ImageViewState state = getViewState();
	    if (state != null) {
		state.setWindowWidth(width);
	    }
	}
	if (image != null) {
	    ImageViewState state = getViewState();
	    if (state != null) {
		state.setWindowCenter(center);
	    }
	}
	needsFullRedraw = true;
	if (viewer.isSynchronizeImages()) {
	    ImageViewState state = getViewState();
	    if (state != null) {
		viewer.setWindowCenter(state.getWindowCenter());
		viewer.setWindowWidth(state.getWindowWidth());
	    }
	}
	viewer.firePropertyChange("windowLevelChangedProperty", null, this);
	repaint();
    }

    private boolean isFlippedVertical() {
	if (image == null) {
	    return viewer.isFlipVertical();
	} else {
	    ImageViewState state = getViewState();
	    if (state == null) {
		return viewer.isFlipVertical();
	    } else {
		return state.isFlipVertical();
	    }
	}
    }

    private boolean isFlippedHorizontal() {
	if (image == null) {
	    return viewer.isFlipHorizontal();
	} else {
	    ImageViewState state = getViewState();
	    if (state == null) {
		return viewer.isFlipHorizontal();
	    } else {
		return state.isFlipHorizontal();
	    }
	}
    }

    public final void setNeedsFullRedraw(boolean needsFullRedraw) {
	this.needsFullRedraw = needsFullRedraw;
    }

    private void setZoomLevel(double zoom) {
	ImageViewState state = getViewState();
	state.setZoom(zoom);
    }

    /**
     * Dumps the image file into a dialog created once and reused; MPR images are not dumped.
     */
    public final void showInfoDialog(Component component) {
	if (image == null) {
	    return;
	}
	if (image instanceof MprImage) {
	    return;
	}
	if (infoDialog == null) {
	    infoDialog = new ExportDialog(null);
	}
	infoDialog.setLocationRelativeTo(component);
	try {
	    infoDialog.setData(new DicomDumper().dump(image.getFile()));
	} catch (Exception e) {
	    e.printStackTrace();
	}
	infoDialog.setVisible(true);
    }

    /**
     * Rebuilds the popup each time. With nothing shown it lists patients, a single patient's
     * studies, or a single study's series. With a series it adds context tools, copy, the sync
     * toggle, this study's series and the other studies and patients.
     */
    private void showPopupMenu(Component component, int x, int y) {
	popupMenu = new JPopupMenu();
	List<Patient> patients = StudyManager.getInstance().getPatients();
	if (currentSeries == null) {
	    if (patients.size() > 1) {
		buildPatientMenu(patients);
	    } else if (patients.size() == 1) {
		Patient p = patients.get(0);
		if (p.getSeries().size() == 1) {
		    Study s = (Study) p.getSeries().get(0);
		    buildSeriesMenu(s);
		} else {
		    buildStudyMenu(p);
		}
	    }
	} else {
	    frame.addContextMenuTools(popupMenu, currentSeries.getModality());

	    ExportAction copyItem = new ExportAction(this, Messages.copy_to_clipboard);
	    popupMenu.add(copyItem);
	    popupMenu.addSeparator();

	    JCheckBoxMenuItem cmi;
	    if (currentSeries.getStudy().getSeries().size() > 0) {
		cmi = new JCheckBoxMenuItem(new ToggleStateAction(this, Messages.synch_images_for_series));
		if (viewer.isSynchronizeImages()) {
		    cmi.setState(viewer.isSynchronizeImages());
		}
		popupMenu.add(cmi);
		popupMenu.addSeparator();
	    }
	    Study study = currentSeries.getStudy();
	    Patient p = study.getPatient();
	    buildSeriesMenu(study);
	    if (p.getSeries().size() > 1) {
		JMenu studyMenu;
		studyMenu = new JMenu(Messages.other_patient_studies);
		popupMenu.addSeparator();
		popupMenu.add(studyMenu);
		addStudyMenu(studyMenu, p, study, false);
	    }

	    if (patients.size() > 1) {
		JMenu patientsMenu;
		patientsMenu = new JMenu(Messages.other_patients);
		popupMenu.addSeparator();
		popupMenu.add(patientsMenu);
		addPatientMenu(patientsMenu, patients, p);
	    }
	}
	popupMenu.show(component, x, y);
    }

    /**
     * Changes only this panel's window copies, 15 times faster with smart set, keeps width at
     * least 1, and drops the lens source so the lens re-renders with them.
     */
    private void adjustWindowLevel(final int deltaY, final int deltaX, boolean smart) {
	if (image == null) {
	    return;
	}
	int deltaYChange = deltaY;
	int deltaXChange = deltaX;
	if (smart) {
	    deltaYChange *= 15;
	    deltaXChange *= 15;
	}
	windowCenter += deltaYChange;
	windowWidth += deltaXChange;
	if (windowWidth <= 0) {
	    windowWidth = 1;
	}
	this.cachedImage = null;
	repaint();
    }

    /**
     * Zoom changes by zf·2·shiftValue/100, capped at 100 and held at 0.3 when shrinking. Pan is
     * then shifted so the anchor stays under the pointer: with anchor x = 250, offset 50 and width
     * 300 (fraction 0.667), a new width of 450 puts the point at 350, so pan moves −100.
     */
    private void zoomByWheel(double zf, double shiftValue, boolean smart) {
	setCursor(zoomCursor);
	if (smart) {
	    zf *= 5;
	}
	zoomFactor = getZoom();
	double zoom = zoomFactor + zf * 2.0 * shiftValue / 100.0;
	if (shiftValue < 0.0 && zoom < 0.3) {
	    zoom = 0.3;
	} else if (zoom > 100.0) {
	    zoom = 100.0;
	}
	double aspect = (double) viewHeight / viewWidth;
	int w;
	int h;
	if (fitScale > aspect) {
	    w = (int) (viewHeight / fitScale * zoom);
	    h = (int) (viewHeight * zoom);
	} else {
	    h = (int) (viewWidth * fitScale * zoom);
	    w = (int) (viewWidth * zoom);
	}

	int nxOff = pressDeviceX - (int) (imageOffsetX + w * dragScaleX);
	int nyOff = pressDeviceY - (int) (imageOffsetY + h * dragScaleY);
	setPanX(getPanX() + nxOff);
	setPanY(getPanY() + nyOff);
	setZoomLevel(zoom);
	// Offsets are recomputed at once so a further wheel event before the next paint anchors on the
	// new position.
	imageOffsetX = 2 + getPanX() + paddingX;
	imageOffsetY = 2 + getPanY() + paddingY;
	zoomChanged = true;
	repaint();
	publishZoom();
    }

    /**
     * Keeps the overlay series only when the reference series is the one this panel shows.
     */
    public final void setOverlay(Series overlay, Series reference) {
	if (reference != null && currentSeries != null
		&& reference.getSeriesUid().equals(currentSeries.getSeriesUid())) {
	    this.overlaySeries = overlay;
	} else {
	    this.overlaySeries = null;
	}
	repaint();
    }

    /**
     * Stores the reference image and series only when oldOverlay is this panel's series, otherwise
     * clears both, so drawMeasurements stops drawing.
     */
    public final void setOverlayWithImage(Series s, Series oldOverlay, DicomImage dicomImage) {
	if (oldOverlay != null && currentSeries != null
		&& oldOverlay.getSeriesUid().equals(currentSeries.getSeriesUid())) {
	    this.overlayImage = dicomImage;
	    this.overlaySeries = s;
	} else {
	    this.overlayImage = null;
	    this.overlaySeries = null;
	}
	repaint();
    }

    private LabelPlacer lutRenderer() {
	if (lutRenderer == null) {
	    lutRenderer = new LabelPlacer();
	}
	return lutRenderer;
    }

    public final void setShowStudyOverlay(boolean showOverlay) {
	this.showStudyOverlay = showOverlay;
	repaint();
    }

    public final void setShowSeriesOverlay(boolean showMeasurements) {
	this.showSeriesOverlay = showMeasurements;
	repaint();
    }

    public final void setOverlayVisible(boolean visible) {
	overlaysVisible = visible;
    }

    /**
     * Creates two plane handles: a red vertical line at the centre column for YZ and a green
     * horizontal line at the centre row for XZ. For a 512×256 image they run (256,0)-(256,256) and
     * (0,128)-(512,128). The move tool drives the YZ handle, and an image must be loaded.
     */
    public final void createMprViews() {
	final int columns = image.getWidth();
	final int rows = image.getRows();
	Point3D line1 = new Point3D(columns / 2, 0, columns / 2, rows);
	line1.setAxis(Axis.YZ);
	line1.setColor(Color.RED);
	line1.setHighlightColor(new Color(255, 75, 75));
	Point3D line2 = new Point3D(0, rows / 2, columns, rows / 2);
	line2.setAxis(Axis.XZ);
	line2.setColor(Color.GREEN);
	line2.setHighlightColor(new Color(55, 180, 55));
	mprViews = new HashMap<Axis, Annotation>(2);
	PlaneHandle mpr1 = new PlaneHandle(Axis.YZ, "MPR1", line1, columns);
	mprViews.put(Axis.YZ, mpr1);
	PlaneHandle mpr2 = new PlaneHandle(Axis.XZ, "MPR2", line2, rows);
	mprViews.put(Axis.XZ, mpr2);
	mprTool = new MoveTool(mpr1);
	mprTool.setView(this);
	repaint();
    }

    public final void setShowMprOverlays(boolean visible) {
	this.showMprOverlays = visible;
    }

    public final boolean isShowMprOverlays() {
	return showMprOverlays;
    }

    public final List<Annotation> getOverlays() {
	return overlays;
    }

    public final Map<Axis, Annotation> getMprViews() {
	return mprViews;
    }

    public final AffineTransform getTransform() {
	return transform;
    }

    /**
     * Zooms so a screen rectangle fills the view along its limiting side. In a 400×300 view, a
     * 100×50 region starting at (150,100) with padding 50 and pan 0 gives scale 4 and panX =
     * −100·4 − 50 + 0 = −450, placing the region's left edge at about x = 0.
     */
    public final void zoomToRegion(int x1, int y1, int x2, int y2) {
	if (x1 != x2 && y1 != y2) {
	    Point start = new Point(x1, y1);
	    Point end = new Point(x2, y2);
	    int regionHeight = end.y - start.y;
	    int regionWidth = end.x - start.x;
	    double scale;
	    if ((double) viewHeight / viewWidth < (double) regionHeight / regionWidth) {
		scale = (double) viewHeight / regionHeight;
	    } else {
		scale = (double) viewWidth / regionWidth;
	    }
	    double zoom = getZoom() * scale;
	    // When the zoom hits a clamp, scale is recomputed from the clamped zoom, so the centring
	    // below matches the zoom actually applied.
	    if (zoom > 100.0) {
		zoom = 100.0;
		scale = 100.0 / getZoom();
	    } else if (zoom < 0.3) {
		zoom = 0.3;
		scale = 0.3 / getZoom();
	    }
	    setZoomLevel(zoom);
	    int offsetX = start.x - (paddingX + getPanX());
	    int offsetY = start.y - (paddingY + getPanY());
	    double centerX = viewWidth / 2 - regionWidth / 2 * scale;
	    double centerY = viewHeight / 2 - regionHeight / 2 * scale;
	    setPanX((int) (-offsetX * scale - paddingX + centerX));
	    setPanY((int) (-offsetY * scale - paddingY + centerY));
	    if (viewer.isSynchronizeImages()) {
		ImageViewState state = getViewState();
		viewer.setZoom(state.getZoom());
		viewer.setPanX(state.getPanX());
		viewer.setPanY(state.getPanY());
		viewer.firePropertyChange("zoomChangedProperty", null, this);
	    }
	}
    }

    public final void setMprCursorActive(boolean cursorActive) {
	this.mprCursorActive = cursorActive;
    }

    public final float getFontScale() {
	return fontScale;
    }

    public final ButtonGroup getWindowMenuGroup() {
	return windowMenuGroup;
    }

    public final void setWindowMenuGroup(ButtonGroup windowMenuGroup) {
	this.windowMenuGroup = windowMenuGroup;
    }

    public final JRadioButtonMenuItem getWindowItem() {
	return windowItem;
    }

    public final void setWindowItem(JRadioButtonMenuItem windowItem) {
	this.windowItem = windowItem;
    }

    public final JRadioButtonMenuItem getFitItem() {
	return fitItem;
    }

    public final void setFitItem(JRadioButtonMenuItem fitItem) {
	this.fitItem = fitItem;
    }

    public final JRadioButtonMenuItem getOriginalItem() {
	return originalItem;
    }

    public final void setOriginalItem(JRadioButtonMenuItem originalItem) {
	this.originalItem = originalItem;
    }

    public final List<JRadioButtonMenuItem> getPresetItems() {
	return presetItems;
    }

    public final void setPresetItems(List<JRadioButtonMenuItem> presetItems) {
	this.presetItems = presetItems;
    }

    public final void refreshFrame() {
	frame.updateToolButtons(this);
    }

    public final void setLutName(String lutName) {
	this.lutName = lutName;
	final ImageViewState state = getViewState();
	state.setLutName(lutName);
    }

    public final boolean isMagnificationReady() {
	return magnificationReady;
    }

    public final void enableMagnification(boolean magnificationReady) {
	this.magnificationReady = true;
	final ImageViewState state = getViewState();
	state.setMagnificationEnabled(true);
    }

    /**
     * Copies the accumulated contrast offset into the frame state, where rendering and
     * synchronization read it.
     */
    private void applyLevelX() {
	final ImageViewState state = getViewState();
	state.setContrast(levelDeltaX);
    }

    private void applyLevelY() {
	final ImageViewState state = getViewState();
	state.setBrightness(levelDeltaY);
    }

    // Remembers where the zoom started, relative to the displayed image size
    private void recordPressPosition(MouseEvent e) {
	pressDeviceX = e.getX();
	pressDeviceY = e.getY();
	// Uses the same fit rule as paintComponent to get the displayed size, then stores how far into
	// it the pointer lies. For example, x = 250 with offset 50 and width 300 gives 0.667.
	double fit = (double) viewHeight / viewWidth;
	int h;
	int w;
	if (fitScale > fit) {
	    w = (int) (viewHeight / fitScale * getZoom());
	    h = (int) (viewHeight * getZoom());
	} else {
	    h = (int) (viewWidth * fitScale * getZoom());
	    w = (int) (viewWidth * getZoom());
	}
	dragScaleX = (double) (pressDeviceX - imageOffsetX) / w;
	dragScaleY = (double) (pressDeviceY - imageOffsetY) / h;
    }

    /**
     * Rotates the four corners of the displayed image about its centre by the view angle and
     * returns {minX, minY, maxX, maxY}. For a 400×200 image at (0,100) rotated 90°, x spans
     * 100..300 and y spans 0..400. The seeds view+50 and −50 only start the minimum and maximum
     * searches.
     */
    private int[] computeImageBounds() {
	int w = (int) (image.getWidth() * scaleX);
	int h = (int) (image.getRows() * scaleY);
	int centerX = (int) (imageOffsetX + w / 2.0);
	int centerY = (int) (imageOffsetY + h / 2.0);
	int[] bounds = new int[4];
	bounds[0] = viewWidth + 50;
	bounds[1] = viewHeight + 50;
	bounds[2] = -50;
	bounds[3] = -50;

	List<Integer> xcoords = new ArrayList<Integer>();
	List<Integer> ycoords = new ArrayList<Integer>();
	double radian = Math.toRadians(getRotation());
	int edgeLeft = (int) ((imageOffsetX - centerX) * Math.cos(radian)
		- (imageOffsetY - centerY) * Math.sin(radian)) + centerX;
	int edgeTop = (int) ((imageOffsetX - centerX) * Math.sin(radian)
		+ (imageOffsetY - centerY) * Math.cos(radian)) + centerY;
	xcoords.add(edgeLeft);
	ycoords.add(edgeTop);

	int edgeRight = (int) ((imageOffsetX + w - centerX) * Math.cos(radian)
		- (imageOffsetY - centerY) * Math.sin(radian)) + centerX;
	int edgeTop2 = (int) ((imageOffsetX + w - centerX) * Math.sin(radian)
		+ (imageOffsetY - centerY) * Math.cos(radian)) + centerY;
	xcoords.add(edgeRight);
	ycoords.add(edgeTop2);

	int edgeLeft2 = (int) ((imageOffsetX - centerX) * Math.cos(radian)
		- (imageOffsetY + h - centerY) * Math.sin(radian)) + centerX;
	int edgeBottom = (int) ((imageOffsetX - centerX) * Math.sin(radian)
		+ (imageOffsetY + h - centerY) * Math.cos(radian)) + centerY;
	xcoords.add(edgeLeft2);
	ycoords.add(edgeBottom);

	int edgeRight2 = (int) ((imageOffsetX + w - centerX) * Math.cos(radian)
		- (imageOffsetY + h - centerY) * Math.sin(radian)) + centerX;
	int edgeBottom2 = (int) ((imageOffsetX + w - centerX) * Math.sin(radian)
		+ (imageOffsetY + h - centerY) * Math.cos(radian)) + centerY;
	xcoords.add(edgeRight2);
	ycoords.add(edgeBottom2);
	for (Integer v : xcoords) {
	    if (v < bounds[0])
		bounds[0] = v;
	    if (v > bounds[2])
		bounds[2] = v;
	}
	for (Integer v : ycoords) {
	    if (v < bounds[1])
		bounds[1] = v;
	    if (v > bounds[3])
		bounds[3] = v;
	}
	return bounds;
    }

    /**
     * Draws the horizontal centimetre ruler along the bottom, limited by the view margins, the
     * rotated image bounds and a 32-px gap on one side. It gives up when less than one tick fits
     * or the image top is below the ruler line.
     */
    private void drawHorizontalScale(Graphics2D g2d, int[] bounds, int top, int left, double lineLength, int largeEvery,
	    int largeLen, int shiftX, int shiftY, boolean mirror, ImageViewState state) {
	int lineBottom = viewHeight - top;
	int lineLeft;
	int lineRight;
	if (mirror) {
	    lineLeft = left + 32;
	    lineRight = viewWidth - left;
	} else {
	    lineLeft = left;
	    lineRight = viewWidth - left - 32;
	}
	int boundLeft;
	if (mirror) {
	    boundLeft = (int) (bounds[0] + shiftX + 32.5);
	} else {
	    boundLeft = bounds[0] + shiftX;
	}
	if (boundLeft > lineLeft) {
	    lineLeft = boundLeft;
	}
	int boundRight;
	if (mirror) {
	    boundRight = bounds[2] - shiftX;
	} else {
	    boundRight = (int) (bounds[2] - shiftX - 32.5);
	}
	if (boundRight < lineRight) {
	    lineRight = boundRight;
	}
	int boundBottom = bounds[3] - 20;
	if (boundBottom < lineBottom) {
	    lineBottom = boundBottom;
	}
	if (lineLeft + lineLength >= lineRight || bounds[1] + shiftY >= lineBottom) {
	    return;
	}
	double centerX = (lineLeft + lineRight) / 2;
	// Tick count is the number of centimetres from the ruler centre to the image's right bound
	// plus one. Ticks are laid out symmetrically from the centre and only those inside the line
	// are drawn; every fifth is long (largeLen) and the rest short.
	int ticks = (int) ((bounds[2] - (lineLeft + lineRight) / 2) / scaleX * state.getPixelSpacingX()
		/ (double) 10) + 1;
	for (int i = 0; i < ticks; i++) {
	    if (centerX + i * lineLength < lineLeft || centerX + i * lineLength > lineRight) {
		continue;
	    }
	    if (i % 5 == 0) {
		drawTickH(g2d, (int) (centerX + i * lineLength), lineBottom - 1, (int) (centerX + i * lineLength),
			lineBottom - 1 - largeLen);
		drawTickH(g2d, (int) (centerX - i * lineLength), lineBottom - 1, (int) (centerX - i * lineLength),
			lineBottom - 1 - largeLen);
	    } else {
		drawTickH(g2d, (int) (centerX + i * lineLength), lineBottom - 1, (int) (centerX + i * lineLength),
			lineBottom - 1 - largeEvery);
		drawTickH(g2d, (int) (centerX - i * lineLength), lineBottom - 1, (int) (centerX - i * lineLength),
			lineBottom - 1 - largeEvery);
	    }
	}
	drawTickV(g2d, lineLeft, lineBottom, lineRight, lineBottom);
    }

    /**
     * Draws the vertical ruler near the right image edge, or the left one when mirrored, placed at
     * most 20 px inside the image bounds. It gives up when the span holds less than one tick or
     * the ruler would fall outside the image.
     */
    private void drawVerticalScale(Graphics2D g2d, int[] bounds, int top, int left, double lineLength, int largeStep,
	    int largeLen, int shiftX, int shiftY, boolean mirror, ImageViewState state) {
	int lineTop = top;
	int lineBottom = viewHeight - top - 32;
	int xMax = viewWidth - left;
	if (mirror) {
	    xMax = left;
	}
	int y1 = bounds[1] + shiftY;
	if (y1 > lineTop) {
	    lineTop = y1;
	}
	int z2 = (int) (bounds[3] - shiftY - 32.5);
	if (z2 < lineBottom) {
	    lineBottom = z2;
	}
	int x1 = bounds[0] + shiftX;
	if (mirror) {
	    int edge = bounds[0] + shiftX;
	    if (edge > bounds[0] + 20) {
		edge = bounds[0] + 20;
	    }
	    if (edge > xMax) {
		xMax = edge;
	    }
	    x1 = bounds[2] - shiftX;
	} else {
	    int edge = bounds[2] - shiftX;
	    if (edge < bounds[2] - 20) {
		edge = bounds[2] - 20;
	    }
	    if (edge < xMax) {
		xMax = edge;
	    }
	}
	if (lineTop + lineLength >= lineBottom) {
	    return;
	}
	if (!mirror && x1 < xMax || mirror && x1 > xMax) {
	    double pc = (lineTop + lineBottom) / 2;
	    int ticks = (int) ((bounds[3] - (lineTop + lineBottom) / 2) / scaleY * state.getPixelSpacingY()
		    / (double) 10)
		    + 1;
	    for (int i = 0; i < ticks; i++) {
		if (pc + i * lineLength < lineTop || pc + i * lineLength > lineBottom) {
		    continue;
		}
		if (mirror) {
		    if (i % 5 == 0) {
			drawTickV(g2d, xMax, (int) (pc + i * lineLength), xMax + largeLen,
				(int) (pc + i * lineLength));
			drawTickV(g2d, xMax, (int) (pc - i * lineLength), xMax + largeLen,
				(int) (pc - i * lineLength));
		    } else {
			drawTickV(g2d, xMax, (int) (pc + i * lineLength), xMax + largeStep,
				(int) (pc + i * lineLength));
			drawTickV(g2d, xMax, (int) (pc - i * lineLength), xMax + largeStep,
				(int) (pc - i * lineLength));
		    }
		} else {
		    if (i % 5 == 0) {
			drawTickV(g2d, xMax, (int) (pc + i * lineLength), xMax - largeLen,
				(int) (pc + i * lineLength));
			drawTickV(g2d, xMax, (int) (pc - i * lineLength), xMax - largeLen,
				(int) (pc - i * lineLength));
		    } else {
			drawTickV(g2d, xMax, (int) (pc + i * lineLength), xMax - largeStep,
				(int) (pc + i * lineLength));
			drawTickV(g2d, xMax, (int) (pc - i * lineLength), xMax - largeStep,
				(int) (pc - i * lineLength));
		    }
		}
	    }
	    drawTickH(g2d, xMax, lineTop, xMax, lineBottom);
	}
    }

    /**
     * White line with a black copy one pixel lower, which keeps horizontal lines visible on any
     * background.
     */
    private static void drawTickV(Graphics2D g2d, int x1, int y1, int x2, int y2) {
	g2d.setColor(Color.WHITE);
	g2d.drawLine(x1, y1, x2, y2);
	g2d.setColor(Color.BLACK);
	g2d.drawLine(x1, y1 + 1, x2, y2 + 1);
    }

    /**
     * White line with a black copy one pixel to the right, the counterpart for vertical lines.
     */
    private static void drawTickH(Graphics2D g2d, int x1, int y1, int x2, int y2) {
	g2d.setColor(Color.WHITE);
	g2d.drawLine(x1, y1, x2, y2);
	g2d.setColor(Color.BLACK);
	g2d.drawLine(x1 + 1, y1, x2 + 1, y2);
    }

    /**
     * Acts only for SlabView series. It writes the image's window, the angle, the projection and
     * the range into the slab state, shows the slab's first image, moves the index to the slice
     * count of the projection axis, and stops playback when invalidate is set.
     */
    @Override
    public final void onRangeChanged(double pos, double min, double max, boolean invalidate) {
	if (this.currentSeries == null) {
	    return;
	}
	if (this.currentSeries instanceof SlabView) {
	    imagesDirty = true;
	    SlabView slab = (SlabView) this.currentSeries;
	    slab.getViewState().withWindowLevel((int) image.getWindowWidth(), (int) image.getWindowCenter()).withAngle(pos)
		    .withProjection(slab.getProjection()).withCenter(min, max);
	    setImage(slab.getFirstImage());
	    int index = slab.computeSliceCount(Axis.valueOf(slab.getProjectionName()));
	    viewer.setImageIndexClamped(index);
	    if (viewer.getControlPanel().isPlaying() && invalidate) {
		viewer.getControlPanel().stop();
	    }
	    repaint();
	}
    }

    /**
     * For the XY plane, the position is taken as the slice index. Other planes move their handle
     * to position·index/max (50 of 100 on a 512 handle gives 256) and dispatch coordinates
     * measured from the image centre.
     */
    @Override
    public final void onCenterChanged(Axis plane, double position, double maxPosition) {
	imagesDirty = true;
	if (plane.equals(Axis.XY)) {
	    final int i = (int) position;
	    viewer.setImageIndexClamped(i);
	    SlabView slab = (SlabView) this.currentSeries;
	    double pos = slab.getSlicePosition(i);
	    slab.getViewState().withSlice(pos);
	    setImage(slab.getFirstImage());
	} else {
	    PlaneHandle mpr = (PlaneHandle) mprViews.get(plane);
	    mpr.setZ(position * mpr.getIndex() / maxPosition);
	    double y = -(image.getWidth() / 2 - mpr.getY());
	    double z = image.getRows() / 2 - mpr.getZ();
	    SliceEventHub.getInstance().dispatchSliceUpdate(mpr.getPlane(), mpr.getX(), y, z, false);
	}
	repaint();
    }

    /**
     * Changing blend mode or thickness marks images dirty and reloads the slab's first image, so
     * the next paint renders the new projection.
     */
    @Override
    public final void onBlendModeChanged(BlendMode mode) {
	imagesDirty = true;
	SlabView slab = (SlabView) this.currentSeries;
	slab.getViewState().withSlabMode(mode);
	setImage(slab.getFirstImage());
	repaint();
    }

    @Override
    public final void onThicknessChanged(double thickness) {
	imagesDirty = true;
	SlabView slab = (SlabView) this.currentSeries;
	slab.getViewState().withSlabThickness(thickness).withProjection(slab.getProjection());
	setImage(slab.getFirstImage());
	repaint();
    }

    /**
     * Builds the selection descriptor of the current frame with its annotations.
     */
    final SelectedImage buildOverlay(ImageViewState st) {
	// The annotation list may be null when the frame has none yet, and st may be null when the
	// overlay map lacks the key.
	String key = ImageRenderer.frameKey(image, frameIndex);
	List<Annotation> objects = (List<Annotation>) viewer.getAnnotationMap().get(key);
	annotationsByKey.get(image.getSopInstanceUid());
	SelectedImage selectedImage = new SelectedImage(image, frameIndex, currentSeries, st, viewer);
	selectedImage.setAnnotations(objects);
	return selectedImage;
    }

    /**
     * Clears the filters of the current frame's view state.
     */
    public final void resetFilters() {
	final ImageViewState state = getViewState();
	state.clearFilterOps();
	// Also drops the viewer's filtered raster so getRaster falls back to the raw frame.
	viewer.removeRaster(image, frameIndex);
    }

    public final void applyFilter(BufferedImageOp op) {
	// MprImage frames are not filtered. The filter is kept in the state, so getRaster then
	// reads the viewer's filtered raster.
	if (image instanceof MprImage) {
	    return;
	}
	final ImageViewState state = getViewState();
	state.addFilterOp(op);
	viewer.applyFilter(op, image, frameIndex);
    }

    /**
     * Every state read and write goes through this lookup, so the state belongs to the frame key,
     * and panels of one series panel showing the same frame share one ImageViewState. The result
     * is null until showImage or activate has created it.
     */
    public final ImageViewState getViewState() {
	return (ImageViewState) viewer.getOverlayMap().get(ImageRenderer.frameKey(image, frameIndex));
    }

}
