/*
 * Displays a twelve-lead ECG as one Swing panel that holds twelve child chart panels, draws the
 * trace through an EcgPainter and lays a translucent info box over the selected measurement
 * figure. The painter is installed with setRenderer. Zoom, layout-mode and fit-to-window changes
 * go through the painter and then through updateLayout, which sizes this panel and places each
 * child at the painter's layout points. Annotations are added to or removed from all twelve
 * children at once, and getChannelAnnotations collects them by lead name. Much display state is
 * static (flags, drag origin, active item, painter calibration and offsets), so it is shared by
 * every panel. The info box in paint depends on the repaintRequested and selectionChanged flags
 * being set before a repaint.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JViewport;

import pl.rentazo.netraad.diagraad.callback.Listener;
import pl.rentazo.netraad.diagraad.ecg.ColorScheme;
import pl.rentazo.netraad.diagraad.ecg.EcgLead;
import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.RepresentativePainter;
import pl.rentazo.netraad.diagraad.ecg.LayoutMode;
import pl.rentazo.netraad.diagraad.ecg.WaveformView;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;
import pl.rentazo.netraad.diagraad.measure.MeasureTable;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalItem;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.cursor.VoltageCursor;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tool.EditTool;

/**
 * Acts as the parent of the chart panels, as a PropertyChangeListener that tracks the left mouse
 * key action, and as a progress Listener whose onProgress shifts the painter's x offset; each
 * ChartPanel is built with this panel as both its owner and its listener argument.
 */
public final class LeadChartsPanel
        extends JPanel
        implements PropertyChangeListener, Listener {
    /**
     * Both cursors are static and so shared by every instance; handCursor holds the move cursor,
     * not a hand shape.
     */
    static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    static Cursor handCursor = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
    /**
     * These display flags are static, so changing one affects every LeadChartsPanel instance.
     */
    public static boolean showLabels = true;
    public static boolean showMarkers = true;
    /**
     * When true, paintComponent draws the calibration bar at the visible corner of the enclosing
     * viewport, so the panel must then be the view of a JViewport.
     */
    public static boolean followViewport = true;
    public static boolean showTicks = false;
    public static boolean showGridLines = false;
    public static boolean showCrosshair = false;
    public static boolean showDistance = false;
    public static boolean showFlags = false;
    public static boolean snapToGrid = false;
    public static boolean showAmplitude = false;
    public static boolean showCursors = false;
    /**
     * Used both to measure the info box's line height and to lay out each of its lines, so
     * changing it resizes the box.
     */
    private static Font labelFont = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Fill of the info box, drawn through overlayComposite so it is partly transparent.
     */
    private static Color highlightColor = new Color(16777152);
    /**
     * No transform, no antialiasing, fractional metrics on; every TextLayout in the info box and
     * in wrapText is measured with this one context.
     */
    private FontRenderContext textContext = new FontRenderContext(null, false, true);
    /**
     * Rebuilt on each paint that shows the box: cleared, then filled in display order, so its size
     * sets the box height.
     */
    private ArrayList<TextLayout> textLayouts = new ArrayList<>();
    /**
     * The list that the heart-rate scan in paint walks; getAnnotations exposes it, and
     * addAnnotation does not add to it.
     */
    ArrayList<Annotation> annotations = new ArrayList<>();
    ArrayList<Annotation> pendingAnnotations = new ArrayList<>();
    /**
     * Every item passed to addAnnotation, kept alongside the copies handed to the twelve children.
     */
    ArrayList<Annotation> allAnnotations = new ArrayList<>();
    /**
     * Source-over at 0.75 alpha, so the opaque highlight color lets a quarter of the trace beneath
     * show through.
     */
    private AlphaComposite overlayComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75F);
    /**
     * setZoom replaces this with a fresh identity transform scaled by the new zoom, so scaling
     * never accumulates.
     */
    AffineTransform transform = new AffineTransform();
    BasicStroke outlineStroke = new BasicStroke(1.0F);
    Color gridColor = new Color(5, 50, 100);
    Color measureColor = new Color(77, 170, 246, 50);
    /**
     * When non-null, paintComponent draws the painter's zoom window from this point instead of the
     * normal frame; setFitToWindow(false) clears it, and since it is static that affects every
     * panel.
     */
    static Point dragOrigin;
    static int markerSize = 10;
    static int offsetX;
    static int activeIndex = 1;
    /**
     * Read by updateCursors, which needs its figure to be a VoltageCursor.
     */
    public static LabeledFigure activeItem;
    /**
     * Kept even while no painter is set, so setRenderer can apply it later.
     */
    private LayoutMode layoutMode = LayoutMode.MODE_3x4;
    Ellipse2D.Double ellipse = new Ellipse2D.Double();
    /**
     * These three feed the fallback info-box text, which is shown only when all three are
     * non-null.
     */
    UncertainValue timeMeasurement;
    UncertainValue distanceMeasurement;
    UncertainValue potentialMeasurement;
    private ChartMouseHandler mouseHandler;
    /**
     * Supplies the waveform width and height for every painter layout update and receives the span
     * sent by updateCursors.
     */
    EcgWorkspacePanel callback;
    ChartPanel channelPanel;
    private ChartPanel channelPanel0;
    private ChartPanel channelPanel1;
    private ChartPanel channelPanel2;
    private ChartPanel channelPanel3;
    private ChartPanel channelPanel4;
    private ChartPanel channelPanel5;
    private ChartPanel channelPanel6;
    private ChartPanel channelPanel7;
    private ChartPanel channelPanel8;
    private ChartPanel channelPanel9;
    private ChartPanel channelPanel10;
    private ChartPanel channelPanel11;
    /**
     * Set through setSelectionListener; updateCursors publishes cursor ranges only when it is
     * non-null.
     */
    RepresentativePanel representativePanel;
    EcgPainter renderer;
    /**
     * Anchor of the info box; while it is null, paint draws no box.
     */
    Point tooltipPoint;
    Point anchorPoint;
    Point clickPoint;
    private Listener dataListener;
    public static ChartPanel primaryChannel;
    /**
     * Replaced whenever a leftMouseKeyActionChangeProperty event arrives; other property names
     * leave it unchanged.
     */
    String leftMouseKeyAction = "";
    /**
     * Passed as both margins to drawZoomWindow.
     */
    int margin = 20;
    /**
     * Set by refreshDisplay and consumed by the next paintComponent that has a waveform, which
     * then calls the data listener and rebuilds the painter layout.
     */
    private boolean needsRefresh = false;
    boolean fitToWindow = false;
    boolean showTrace;
    boolean showPoints;
    boolean showHelp;
    boolean showBaseline;
    boolean showGuides;
    boolean showAllGuides;
    /**
     * One-shot request for the fallback measurement text; paint clears it at the point where it
     * uses it.
     */
    boolean selectionChanged;
    /**
     * One-shot request for figure details; paint clears it before reading the selection, so each
     * request fills the box for one paint only.
     */
    boolean repaintRequested;
    boolean showReference;
    boolean showDiagnostics;
    boolean showHeartRate;
    boolean showLegend;
    boolean updatePending;
    EditTool selection;
    final Container container = this;
    /**
     * Holds the twelve children in index order; primaryChannel is not in it.
     */
    private ArrayList<ChartPanel> channelPanels = new ArrayList<>();
    private final KeyShortcutDispatcher keyDispatcher;
    HashMap<EcgLead, ArrayList<Annotation>> channelsByType = new HashMap<>();

    /**
     * Builds twelve children for channel indices 0 to 11, each wired to one shared
     * ChartMouseHandler, plus a static primaryChannel; the panel itself gets a separate
     * zoom-and-pan handler and a resize listener.
     */
    public LeadChartsPanel(EcgWorkspacePanel _dataListener) {
        this.callback = _dataListener;

        setFocusable(true);
        // Children are later positioned directly with setBounds in layoutChannel from the
        // painter's layout points.
        setLayout(new GroupLayout(this));

        ZoomPanHandler panelMouseListener = new ZoomPanHandler(this);
        addMouseListener(panelMouseListener);
        addMouseMotionListener(panelMouseListener);
        addComponentListener(new LeadChartsResizeListener(this));

        // The dispatcher is registered with the application-wide focus manager while the panel is
        // displayable, so it receives key events before whichever component has focus.
        this.keyDispatcher = new KeyShortcutDispatcher(this);

        // One handler instance serves all thirteen chart panels, so any state it keeps is shared
        // among them.
        this.mouseHandler = new ChartMouseHandler(this);

        // The index picks the lead through EcgPainter.standardLeads[channelIndex] in
        // collectChannel and layoutChannel.
        this.channelPanel0 = new ChartPanel(this, 0, this);
        this.channelPanel0.addMouseListener(this.mouseHandler);
        this.channelPanel0.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel0);
        this.channelPanels.add(this.channelPanel0);

        this.channelPanel1 = new ChartPanel(this, 1, this);
        this.channelPanel1.addMouseListener(this.mouseHandler);
        this.channelPanel1.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel1);
        this.channelPanels.add(this.channelPanel1);

        this.channelPanel2 = new ChartPanel(this, 2, this);
        this.channelPanel2.addMouseListener(this.mouseHandler);
        this.channelPanel2.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel2);
        this.channelPanels.add(this.channelPanel2);

        this.channelPanel3 = new ChartPanel(this, 3, this);
        this.channelPanel3.addMouseListener(this.mouseHandler);
        this.channelPanel3.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel3);
        this.channelPanels.add(this.channelPanel3);

        this.channelPanel4 = new ChartPanel(this, 4, this);
        this.channelPanel4.addMouseListener(this.mouseHandler);
        this.channelPanel4.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel4);
        this.channelPanels.add(this.channelPanel4);

        this.channelPanel5 = new ChartPanel(this, 5, this);
        this.channelPanel5.addMouseListener(this.mouseHandler);
        this.channelPanel5.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel5);
        this.channelPanels.add(this.channelPanel5);

        this.channelPanel6 = new ChartPanel(this, 6, this);
        this.channelPanel6.addMouseListener(this.mouseHandler);
        this.channelPanel6.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel6);
        this.channelPanels.add(this.channelPanel6);

        this.channelPanel7 = new ChartPanel(this, 7, this);
        this.channelPanel7.addMouseListener(this.mouseHandler);
        this.channelPanel7.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel7);
        this.channelPanels.add(this.channelPanel7);

        this.channelPanel8 = new ChartPanel(this, 8, this);
        this.channelPanel8.addMouseListener(this.mouseHandler);
        this.channelPanel8.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel8);
        this.channelPanels.add(this.channelPanel8);

        this.channelPanel9 = new ChartPanel(this, 9, this);
        this.channelPanel9.addMouseListener(this.mouseHandler);
        this.channelPanel9.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel9);
        this.channelPanels.add(this.channelPanel9);

        this.channelPanel10 = new ChartPanel(this, 10, this);
        this.channelPanel10.addMouseListener(this.mouseHandler);
        this.channelPanel10.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel10);
        this.channelPanels.add(this.channelPanel10);

        this.channelPanel11 = new ChartPanel(this, 11, this);
        this.channelPanel11.addMouseListener(this.mouseHandler);
        this.channelPanel11.addMouseMotionListener(this.mouseHandler);
        add(this.channelPanel11);
        this.channelPanels.add(this.channelPanel11);

        // primaryChannel is static and is replaced by every new LeadChartsPanel. It reuses index 0 but
        // is not added to this panel or to channelPanels.
        primaryChannel = new ChartPanel(this, 0, this);
        // It gets the same mouse handler as the twelve children.
        primaryChannel.addMouseListener(this.mouseHandler);
        primaryChannel.addMouseMotionListener(this.mouseHandler);

        new MeasureTable();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Registering here and removing in removeNotify keeps the global focus manager from
        // holding this dispatcher once the panel leaves a displayable hierarchy.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyDispatcher);
    }

    @Override
    public void removeNotify() {
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this.keyDispatcher);
        super.removeNotify();
    }

    @Override
    public final void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (this.renderer != null) {
            Graphics2D g2 = (Graphics2D) g;
            if (!this.renderer.hasWaveform()) {
                this.renderer.paintFrameSized(g2, getWidth(), getHeight());
            } else {
                // Handling a refresh calls dataListener.onFinish, so setDataListener must have
                // been called before refreshDisplay; the flag is cleared before the layout update
                // so the refresh runs once.
                if (this.needsRefresh) {
                    this.dataListener.onFinish();
                    this.needsRefresh = false;
                    this.renderer.updateLayout(this.callback.getWaveformWidth(), this.callback.getWaveformHeight());
                }
                // Static, so whichever panel paints last sets it for all users of EcgPainter.
                EcgPainter.displayOffset = getHeight();
                if (dragOrigin != null) {
                    this.renderer.drawZoomWindow(g2, dragOrigin, this.margin, this.margin);
                } else {
                    this.renderer.paintFrame(g2, getWidth());
                    if (followViewport) {
                        // Example: view position (100, 50) in an 800 by 600 viewport puts the bar
                        // corner at (900, 650), the bottom-right of what is visible.
                        JViewport jViewport = (JViewport) getParent();
                        Point point = jViewport.getViewPosition();
                        int visibleRight = point.x + jViewport.getWidth();
                        int visibleBottom = point.y + jViewport.getHeight();
                        this.renderer.drawCalibrationBar(g2, visibleRight, visibleBottom);
                    }
                }
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        Graphics2D g2d = (Graphics2D) g;
        String timeText = null;
        String distanceText = null;
        String potentialText = null;
        String differenceText = null;
        String labelText = null;
        String heartRateText = null;
        String typeText = null;
        if (this.repaintRequested) {
            this.repaintRequested = false;
            // selection must be set whenever repaintRequested is true, or this call throws
            // NullPointerException.
            Annotation item = this.selection.getSelected();
            if (item instanceof LabeledFigure) {
                LabeledFigure labeledFigure = (LabeledFigure) item;
                Annotation figure = labeledFigure.getFigure();
                if (figure instanceof DotHandle) {
                    DotHandle node = (DotHandle) figure;
                    if (node.getStyle().equals(EcgAction.ACTION_R)) {
                        // shortest distance to a preceding R point on the same channel
                        double shortestGap = 0.0D;
                        // The scan starts from the selected point's own position. Only R points
                        // strictly before it count, so the selected point is skipped. A gap of 0
                        // can never be recorded, which lets shortestGap == 0 mean that no earlier R
                        // point was found.
                        double selectedValue = node.getValueBPer40();
                        // Example: a selected R at 120 with earlier R points of the same getOrder
                        // value at 100 and 60 gives gaps 20 and 60, so shortestGap ends at 20; an
                        // R at 130 is skipped because it is not before the selected one.
                        int annotationCount = this.annotations.size();
                        for (int i = 0; i < annotationCount; i++) {
                            if (this.annotations.get(i) instanceof LabeledFigure) {
                                LabeledFigure lf = (LabeledFigure) this.annotations.get(i);
                                if (lf.getFigure() instanceof DotHandle) {
                                    DotHandle otherNode = (DotHandle) lf.getFigure();
                                    // Only R-style points with the same getOrder value as the
                                    // selected point count.
                                    if (otherNode.getStyle().equals(EcgAction.ACTION_R) && otherNode.getOrder() == node.getOrder()) {
                                        double otherValue = otherNode.getValueBPer40();
                                        if (selectedValue > otherValue) {
                                            double gap = selectedValue - otherValue;
                                            // shortestGap == 0 takes the first gap found. After that,
                                            // only a smaller gap replaces it.
                                            if (gap < shortestGap || shortestGap == 0.0D) {
                                                shortestGap = gap;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (shortestGap != 0.0D) {
                            StringBuilder builder = new StringBuilder(24);
                            // The int cast truncates: a gap of 20 gives 1500 / 20 = 75, a gap of
                            // 23 gives 65.2 shown as 65, and a gap above 1500 shows 0.
                            builder.append(Messages.ecg_hr).append(": ").append((int) (1500.0D / shortestGap));
                            heartRateText = builder.toString();
                        }
                    }
                    // timeLabel and its siblings never return null, so a selected point always
                    // meets the box's three-text condition once tooltipPoint is set.
                    timeText = timeLabel(node.formatValueBPer1000());
                    distanceText = distanceLabel(node.formatValueBPer40());
                    potentialText = potentialLabel(node.formatValueA());
                    typeText = node.getStyle().getText();
                } else if (figure instanceof IntervalCursor) {
                    IntervalCursor measureCursor = (IntervalCursor) figure;
                    timeText = timeLabel(measureCursor.getSecondsText());
                    distanceText = distanceLabel(measureCursor.getRateText());
                    potentialText = potentialLabel(measureCursor.getRawText());
                    typeText = measureCursor.getLabel().getText();
                    // The difference line is added only when the cursor reports non-empty
                    // difference text, and it reuses the distance label and mm unit.
                    if (!"".equals(measureCursor.getDifferenceText())) {
                        differenceText = distanceLabel(measureCursor.getDifferenceText());
                    }
                } else if (figure instanceof IntervalItem) {
                    IntervalItem intervalItem = (IntervalItem) figure;
                    timeText = timeLabel(intervalItem.getTimeText());
                    distanceText = distanceLabel(intervalItem.getDistanceText());
                    potentialText = potentialLabel(intervalItem.getPotentialText());
                    typeText = intervalItem.getLabel().getText();
                    // When the item has no stored values at all, the three lines switch to the
                    // panel's measurements, each formatted as 0.00 if that measurement is null.
                    if ("".equals(intervalItem.getTimeText()) && "".equals(intervalItem.getDistanceText()) && "".equals(intervalItem.getPotentialText())) {
                        timeText = measuredTimeText();
                        distanceText = measuredDistanceText();
                        potentialText = measuredPotentialText();
                    }
                } else if (this.selectionChanged) {
                    this.selectionChanged = false;
                    if (this.timeMeasurement != null && this.distanceMeasurement != null && this.potentialMeasurement != null) {
                        timeText = measuredTimeText();
                        distanceText = measuredDistanceText();
                        potentialText = measuredPotentialText();
                    }
                }
                // A non-empty label adds wrapped lines at the end of the box.
                if (!"".equals(labeledFigure.getText())) {
                    labelText = labeledFigure.getText();
                }
            }
        } else if (this.selectionChanged) {
            this.selectionChanged = false;
            if (this.timeMeasurement != null && this.distanceMeasurement != null && this.potentialMeasurement != null) {
                timeText = measuredTimeText();
                distanceText = measuredDistanceText();
                potentialText = measuredPotentialText();
            }
        }
        // The box appears only when time, distance and potential all have text and a move has
        // placed it. The other lines are optional.
        if (timeText != null && distanceText != null && potentialText != null && this.tooltipPoint != null) {
            // The box position adds the x and y of these bounds; lineHeight sets both the line
            // spacing and the box height.
            Rectangle2D dim = labelFont.getStringBounds("", this.textContext);
            FontMetrics fontMetrics = g2d.getFontMetrics(labelFont);
            int lineHeight = fontMetrics.getHeight();
            this.textLayouts.clear();
            // Lines go in this order: point type, time, distance, potential, difference, heart
            // rate, then wrapped label lines.
            if (typeText != null && !typeText.isEmpty()) {
                TextLayout tempText = new TextLayout(Messages.ecg_point_type.concat(typeText), labelFont, this.textContext);
                this.textLayouts.add(tempText);
            }
            TextLayout textLayout = new TextLayout(timeText, labelFont, this.textContext);
            this.textLayouts.add(textLayout);
            TextLayout textLayout2 = new TextLayout(distanceText, labelFont, this.textContext);
            this.textLayouts.add(textLayout2);
            TextLayout textLayout3 = new TextLayout(potentialText, labelFont, this.textContext);
            this.textLayouts.add(textLayout3);
            if (differenceText != null) {
                TextLayout textLayout4 = new TextLayout(differenceText, labelFont, this.textContext);
                this.textLayouts.add(textLayout4);
            }
            if (heartRateText != null) {
                TextLayout textLayout5 = new TextLayout(heartRateText, labelFont, this.textContext);
                this.textLayouts.add(textLayout5);
            }
            if (labelText != null) {
                // Each wrapped line is one more TextLayout, so a long label grows the box
                // downward.
                wrapText(labelText, 130);
            }
            // Example: a line height of 15 with type, three values and a heart rate gives 5 lines,
            // 75 pixels of text and a box 79 pixels tall and 136 wide.
            int labelHeight = lineHeight * this.textLayouts.size();
            // Text is drawn 20 pixels right of tooltipPoint and, apart from the bounds offset, the
            // box starts 3 pixels left of it, leaving 3 pixels on each side of a 130-pixel wrap
            // width.
            Rectangle2D tooltipRect = new Rectangle2D.Double(dim.getX() + this.tooltipPoint.x + 20.0D - 3.0D, dim.getY() + this.tooltipPoint.y - 2.0D, 136.0D, labelHeight + 4);
            g2d.setPaint(highlightColor);
            // The previous composite is restored right after the fill so the text and outline are
            // drawn opaque.
            Composite oldComposite = g2d.getComposite();
            g2d.setComposite(this.overlayComposite);
            g2d.fill(tooltipRect);
            g2d.setComposite(oldComposite);
            g2d.setPaint(Color.black);
            int y = 0;
            for (TextLayout layout : this.textLayouts) {
                // The first baseline sits at tooltipPoint.y and each later one a line height
                // lower.
                layout.draw(g2d, this.tooltipPoint.x + 20, (float) (this.tooltipPoint.y + y));
                y += lineHeight;
            }
            g2d.setPaint(Color.black);
            g2d.draw(tooltipRect);
        }
    }

    @Override
    public final void onProgress(int progress) {
        EcgPainter.setXOffset(progress);
        repaint();
    }

    @Override
    public final void onFinish() {
    }

    /**
     * Wraps already formatted text as label, colon, value and the seconds unit; empty text still
     * gives the label with no number.
     */
    private static String timeLabel(String text) {
        StringBuilder builder = new StringBuilder(24);
        builder.append(Messages.ecg_time).append(": ").append(text).append(" s");
        return builder.toString();
    }

    /**
     * Divides the stored time by 1000 and keeps two decimals, so 1234 becomes 1.23 s;
     * String.format uses the default locale, so the separator may be a comma, and a null
     * measurement shows 0.00.
     */
    private String measuredTimeText() {
        double time = 0.0D;
        if (this.timeMeasurement != null) {
            time = this.timeMeasurement.getValue() / 1000.0D;
        }
        StringBuilder builder = new StringBuilder(24);
        builder.append(Messages.ecg_time).append(": ").append(String.format("%.2f", new Object[]{time})).append(" s");
        return builder.toString();
    }

    private static String potentialLabel(String text) {
        StringBuilder builder = new StringBuilder(24);
        builder.append(Messages.ecg_potential).append(": ").append(text).append(" mV");
        return builder.toString();
    }

    /**
     * Shows the stored potential with two decimals and a mV unit, or 0.00 when none is stored.
     */
    private String measuredPotentialText() {
        double potential = 0.0D;
        if (this.potentialMeasurement != null) {
            potential = this.potentialMeasurement.getValue();
        }
        StringBuilder builder = new StringBuilder(24);
        builder.append(Messages.ecg_potential).append(": ").append(String.format("%.2f", new Object[]{potential})).append(" mV");
        return builder.toString();
    }

    private static String distanceLabel(String text) {
        StringBuilder builder = new StringBuilder(24);
        builder.append(Messages.ecg_distance).append(": ").append(text).append(" mm");
        return builder.toString();
    }

    /**
     * Shows the stored distance with two decimals and an mm unit, or 0.00 when none is stored.
     */
    private String measuredDistanceText() {
        double distance = 0.0D;
        if (this.distanceMeasurement != null) {
            distance = this.distanceMeasurement.getValue();
        }
        StringBuilder builder = new StringBuilder(24);
        builder.append(Messages.ecg_distance).append(": ").append(String.format("%.2f", new Object[]{distance})).append(" mm");
        return builder.toString();
    }

    /**
     * Splits a non-empty label into TextLayouts no wider than the smaller of this panel's width
     * and 130 pixels, appending each after the lines already in textLayouts.
     */
    private void wrapText(String text, int width) {
        int textLength = text.length();
        if (textLength > 0) {
            AttributedString styledText;
            (styledText = new AttributedString(text)).addAttribute(TextAttribute.FONT, labelFont);
            LineBreakMeasurer measurer = new LineBreakMeasurer(styledText.getIterator(), this.textContext);
            TextLayout layout = measurer.nextLayout(Math.min(getWidth(), 130));
            // The do-while appends the first layout before asking for the next and stops once the
            // measurer returns null at the end of the text.
            do {
                this.textLayouts.add(layout);
            } while ((layout = measurer.nextLayout(Math.min(getWidth(), 130))) != null);
        }
    }

    /**
     * Applies the stored layout mode at once, so a mode chosen before any painter existed still
     * takes effect; the argument must not be null.
     */
    public final void setRenderer(EcgPainter renderer) {
        this.renderer = renderer;
        renderer.setLayoutMode(this.layoutMode);
    }

    public final EcgPainter getRenderer() {
        return this.renderer;
    }

    /**
     * The calibration is static on EcgPainter, so it changes for all panels; without a painter in
     * this panel the call does nothing.
     */
    public final void setDisplaySettings(ColorScheme displaySettings) {
        if (this.renderer != null) {
            EcgPainter.setCalibration(displaySettings);
            this.repaint();
        }
    }

    /**
     * Returns null until this panel has a painter, even though the calibration itself is held
     * statically.
     */
    public final ColorScheme getDisplaySettings() {
        if (this.renderer != null) {
            return EcgPainter.getCalibration();
        }
        return null;
    }

    /**
     * Clamps zoom to the range 0.5 to 3.0, so 5 becomes 3 and 0.2 becomes 0.5, then recomputes the
     * painter layout and this panel's size before rebuilding the transform.
     */
    public final void setZoom(float zoom) {
        if (this.renderer != null) {
            if (zoom < 0.5F) {
                zoom = 0.5F;
            } else if (zoom > 3.0F) {
                zoom = 3.0F;
            }
            this.renderer.setZoom(zoom);
            this.renderer.updateLayout(this.callback.getWaveformWidth(), this.callback.getWaveformHeight());
            // updateLayout reads the zoom back through getZoom, so it runs after the painter's
            // zoom has been set.
            updateLayout();
            this.transform = new AffineTransform();
            // At or below 1 the plot is centered: width 1000 at zoom 0.5 gives plotOffsetX (1000 -
            // 500) / 2 = 250; above 1 the plot offsets keep their earlier values.
            if (zoom <= 1.0F) {
                int width = getWidth();
                int height = getHeight();
                int plotOffsetX = (int) ((width - (width * zoom)) / 2.0F);
                int plotOffsetY = (int) ((height - (height * zoom)) / 2.0F);
                this.renderer.setPlotOffsetX(plotOffsetX);
                this.renderer.setPlotOffsetY(plotOffsetY);
            }
            this.transform.scale(zoom, zoom);
            this.repaint();
        }
    }

    /**
     * Reads the painter's base zoom, or 1 when no painter is set.
     */
    public final float getZoom() {
        if (this.renderer != null) {
            return this.renderer.getBaseZoom();
        }
        return 1.0F;
    }

    /**
     * Stores the mode even without a painter; in fit-to-window mode the cached images are cleared,
     * a repaint is queued and the images are rebuilt at the current size before the children are
     * placed again.
     */
    public final void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
        if (this.renderer != null) {
            this.renderer.setLayoutMode(layoutMode);
            this.renderer.updateLayout(this.callback.getWaveformWidth(), this.callback.getWaveformHeight());
            if (this.fitToWindow) {
                this.renderer.clearImages();
                this.repaint();
                this.renderer.rebuildImages(getWidth(), getHeight());
            }
            updateLayout();
            this.repaint();
        }
    }

    public final boolean isFitToWindow() {
        return this.fitToWindow;
    }

    /**
     * Turning it on rebuilds images at the current size; turning it off also ends any zoom-window
     * drag by clearing the static dragOrigin, then clears images and repaints.
     */
    public final void setFitToWindow(boolean fitToWindow) {
        this.fitToWindow = fitToWindow;
        if (this.fitToWindow) {
            if (this.renderer != null) {
                this.renderer.rebuildImages(getWidth(), getHeight());
            }
        } else {
            dragOrigin = null;
            if (this.renderer != null) {
                this.renderer.clearImages();
            }
            this.repaint();
        }
    }

    public final void setDataListener(Listener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Marks the painter for a refresh on the next waveform paint, then reapplies the current mode
     * to redo the layout.
     */
    public final void refreshDisplay(boolean repaint) {
        this.needsRefresh = true;
        setLayoutMode(this.layoutMode);
    }

    public final ArrayList<Annotation> getAnnotations() {
        return this.annotations;
    }

    public final void requestData() {
        this.callback.showInfoWindow();
    }

    /**
     * Static and forwarded to EcgPainter, so the time scale is shared by all panels.
     */
    public static void setTimeWindow(double timeWindow) {
        EcgPainter.setTimeScale(timeWindow);
    }

    /**
     * Maps a panel x to a sample index: subtract the shared x offset, divide by the lead's scale,
     * add 20 times zoom, then divide by zoom; x 300 with offset 100, scale 2 and zoom 1 gives (200
     * / 2 + 20) / 1 = 120. Returns 0 without a painter.
     */
    private int toSampleIndex(int xPosition, int channelIndex) {
        if (this.renderer != null) {
            float zoom = this.renderer.getBaseZoom();
            int x = xPosition - EcgPainter.xOffset;
            return (int) Math.round((x / this.renderer.getLeadScale(EcgPainter.standardLeads[channelIndex].getChannelNumber()) + 20.0F * zoom) / zoom);
        }
        return 0;
    }

    /**
     * Returns the painter's value for the lead at channelIndex, truncated to int, or 0 without a
     * painter or for an index past the lead table; updateCursors ignores results of 0 and below.
     */
    final int getSampleY(int yPosition, int channelIndex) {
        int y = 0;
        if (this.renderer != null && channelIndex < EcgPainter.standardLeads.length) {
            y = (int) this.renderer.getValueAt(EcgPainter.standardLeads[channelIndex].getChannelNumber(), yPosition);
        }
        return y;
    }

    public final void requestSelectionRepaint() {
        // This sets the flag, so repeated calls before a paint still request one repaint.
        // markSelectionChanged always sets the flag.
        this.selectionChanged = true;
    }

    public final void setShowPoints(boolean showPoints) {
        this.showPoints = showPoints;
    }

    public final void setShowBaseline(boolean showBaseline) {
        this.showBaseline = showBaseline;
    }

    public final void setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
    }

    /**
     * Turning all guides on or off also sets showGuides and showBaseline to the same value.
     */
    public final void setShowAllGuides(boolean showAllGuides) {
        this.showAllGuides = showAllGuides;
        this.showGuides = showAllGuides;
        this.showBaseline = showAllGuides;
    }

    public final void setShowReference(boolean showReference) {
        this.showReference = showReference;
    }

    public final void setShowHeartRate(boolean showHeartRate) {
        this.showHeartRate = showHeartRate;
    }

    /**
     * Like the other static setters here, this writes a shared flag, so every panel changes at
     * once.
     */
    public static void setShowTicks(boolean showTicks) {
        LeadChartsPanel.showTicks = showTicks;
    }

    public static void setShowCursors(boolean showCursors) {
        LeadChartsPanel.showCursors = showCursors;
    }

    public static void setShowCrosshair(boolean showCrosshair) {
        LeadChartsPanel.showCrosshair = showCrosshair;
    }

    public static void setShowLabels(boolean showLabels) {
        LeadChartsPanel.showLabels = showLabels;
    }

    public final void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public static void setShowGridLines(boolean showGridLines) {
        LeadChartsPanel.showGridLines = showGridLines;
    }

    public static void setShowDistance(boolean showDistance) {
        LeadChartsPanel.showDistance = showDistance;
    }

    public static void setShowFlags(boolean showFlags) {
        LeadChartsPanel.showFlags = showFlags;
    }

    public static void setSnapToGrid(boolean snapToGrid) {
        LeadChartsPanel.snapToGrid = snapToGrid;
    }

    public static void setShowAmplitude(boolean showAmplitude) {
        LeadChartsPanel.showAmplitude = showAmplitude;
    }

    public final ArrayList<Annotation> getAllAnnotations() {
        return this.allAnnotations;
    }

    /**
     * Each of the twelve children receives the same item before it is recorded in allAnnotations;
     * primaryChannel and the annotations list are not touched.
     */
    public final void addAnnotation(Annotation item) {
        this.channelPanel0.addItem(item);
        this.channelPanel1.addItem(item);
        this.channelPanel2.addItem(item);
        this.channelPanel3.addItem(item);
        this.channelPanel4.addItem(item);
        this.channelPanel5.addItem(item);
        this.channelPanel6.addItem(item);
        this.channelPanel7.addItem(item);
        this.channelPanel8.addItem(item);
        this.channelPanel9.addItem(item);
        this.channelPanel10.addItem(item);
        this.channelPanel11.addItem(item);
        this.allAnnotations.add(item);
    }

    /**
     * Mirrors addAnnotation; List.remove drops only the first match, so an item added twice stays
     * once in allAnnotations.
     */
    public final void removeAnnotation(Annotation item) {
        this.channelPanel0.removeItem(item);
        this.channelPanel1.removeItem(item);
        this.channelPanel2.removeItem(item);
        this.channelPanel3.removeItem(item);
        this.channelPanel4.removeItem(item);
        this.channelPanel5.removeItem(item);
        this.channelPanel6.removeItem(item);
        this.channelPanel7.removeItem(item);
        this.channelPanel8.removeItem(item);
        this.channelPanel9.removeItem(item);
        this.channelPanel10.removeItem(item);
        this.channelPanel11.removeItem(item);
        this.allAnnotations.remove(item);
    }

    public final void setSelectionListener(RepresentativePanel representativePanel) {
        this.representativePanel = representativePanel;
    }

    public final EcgWorkspacePanel getDataListener() {
        return this.callback;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent event) {
        if ("leftMouseKeyActionChangeProperty".equals(event.getPropertyName())) {
            String prop = (String) event.getNewValue();
            this.leftMouseKeyAction = prop;
        }
    }

    /**
     * Keys are lead names, so the TreeMap orders entries by name rather than channel index, and a
     * later channel with the same lead name replaces an earlier one.
     */
    public final TreeMap<String, ArrayList<Annotation>> getChannelAnnotations() {
        TreeMap<String, ArrayList<Annotation>> annotations = new TreeMap<>();
        collectChannel(annotations, this.channelPanel0);
        collectChannel(annotations, this.channelPanel1);
        collectChannel(annotations, this.channelPanel2);
        collectChannel(annotations, this.channelPanel3);
        collectChannel(annotations, this.channelPanel4);
        collectChannel(annotations, this.channelPanel5);
        collectChannel(annotations, this.channelPanel6);
        collectChannel(annotations, this.channelPanel7);
        collectChannel(annotations, this.channelPanel8);
        collectChannel(annotations, this.channelPanel9);
        collectChannel(annotations, this.channelPanel10);
        collectChannel(annotations, this.channelPanel11);
        return annotations;
    }

    /**
     * Channels whose slot in EcgPainter.standardLeads is null are left out of the map.
     */
    private static void collectChannel(TreeMap<String, ArrayList<Annotation>> annotationMap, ChartPanel channel) {
        if (EcgPainter.standardLeads[channel.channelIndex] != null) {
            annotationMap.put(WaveformView.leadNames[EcgPainter.standardLeads[channel.channelIndex].getChannelNumber()], channel.getItems());
        }
    }

    public final void setShowDiagnostics(boolean showDiagnostics) {
        this.showDiagnostics = showDiagnostics;
    }

    /**
     * Calls removeMarked on every child, then repaints once.
     */
    public final void clearChannels() {
        this.channelPanel0.removeMarked();
        this.channelPanel1.removeMarked();
        this.channelPanel2.removeMarked();
        this.channelPanel3.removeMarked();
        this.channelPanel4.removeMarked();
        this.channelPanel5.removeMarked();
        this.channelPanel6.removeMarked();
        this.channelPanel7.removeMarked();
        this.channelPanel8.removeMarked();
        this.channelPanel9.removeMarked();
        this.channelPanel10.removeMarked();
        this.channelPanel11.removeMarked();
        this.repaint();
    }

    public final List<Annotation> getPendingAnnotations() {
        return this.pendingAnnotations;
    }

    /**
     * Calls removeMovable on every child, then repaints once.
     */
    public final void refreshChannels() {
        this.channelPanel0.removeMovable();
        this.channelPanel1.removeMovable();
        this.channelPanel2.removeMovable();
        this.channelPanel3.removeMovable();
        this.channelPanel4.removeMovable();
        this.channelPanel5.removeMovable();
        this.channelPanel6.removeMovable();
        this.channelPanel7.removeMovable();
        this.channelPanel8.removeMovable();
        this.channelPanel9.removeMovable();
        this.channelPanel10.removeMovable();
        this.channelPanel11.removeMovable();
        this.repaint();
    }

    private void updateLayout() {
        // Preferred size is the painter's static size times the zoom, minus 50: width 2000 at zoom
        // 1.5 gives 2950; revalidate lets an enclosing scroll pane pick up the new size before the
        // children are placed.
        setPreferredSize(new Dimension(
                (int) (EcgPainter.width * getZoom() - 50.0F),
                (int) (EcgPainter.height * getZoom() - 50.0F)
        ));
        this.revalidate();
        layoutChannel(this.channelPanel0);
        layoutChannel(this.channelPanel1);
        layoutChannel(this.channelPanel2);
        layoutChannel(this.channelPanel3);
        layoutChannel(this.channelPanel4);
        layoutChannel(this.channelPanel5);
        layoutChannel(this.channelPanel6);
        layoutChannel(this.channelPanel7);
        layoutChannel(this.channelPanel8);
        layoutChannel(this.channelPanel9);
        layoutChannel(this.channelPanel10);
        layoutChannel(this.channelPanel11);
    }

    /**
     * Places one child at the painter's offset plus its layout point, and a null layout leaves the
     * child where it was; every child gets the same static width and height from EcgPainter.
     */
    private void layoutChannel(ChartPanel chartPanel) {
        if (this.renderer != null) {
            int[] layout = this.renderer.getLayoutPoints(chartPanel.channelIndex);
            if (layout == null) {
                return;
            }
            chartPanel.setBounds(this.renderer.getOffsetX() + layout[0], this.renderer.getOffsetY() + layout[1], EcgPainter.cursorX,
                    EcgPainter.scaledHeight);
        }
    }

    /**
     * Runs only with an active item and diagnostics shown; a negative mark is left alone, while a
     * non-negative one is converted to a sample index for the item's layer and its sample value
     * replaces the top or bottom only when positive.
     */
    public final void updateCursors() {
        this.updatePending = true;
        if (activeItem != null && this.showDiagnostics) {
            // Throws ClassCastException if the active item's figure is not a VoltageCursor.
            VoltageCursor cursor = (VoltageCursor) activeItem.getFigure();
            if (cursor.getFirstMark() >= 0) {
                int leftPosition = toSampleIndex(cursor.getFirstMark(), activeItem.getLayer());
                cursor.setLeftX(leftPosition);
                int ySample = getSampleY(cursor.getFirstMark(), activeItem.getLayer());
                if (ySample > 0) {
                    cursor.setTopY(ySample);
                }
            }
            if (cursor.getSecondMark() >= 0) {
                int rightPosition = toSampleIndex(cursor.getSecondMark(), activeItem.getLayer());
                cursor.setRightX(rightPosition);
                int measurementY = getSampleY(cursor.getSecondMark(), activeItem.getLayer());
                if (measurementY > 0) {
                    cursor.setBottomY(measurementY);
                }
            }
            // Without a representative panel, the sample positions are still updated but nothing is
            // published.
            if (this.representativePanel != null) {
                // Both marks must be set before the range is published; either one at -1 ends the
                // call.
                if (cursor.getFirstMark() == -1) {
                    return;
                }
                if (cursor.getSecondMark() == -1) {
                    return;
                }
                // The smaller mark becomes the start and the larger the end: marks 400 and 250
                // give offsetX 250 and maxSamples 400, and equal marks set both to the same value.
                if (cursor.getFirstMark() < cursor.getSecondMark()) {
                    RepresentativePainter.offsetX = cursor.getFirstMark();
                    RepresentativePainter.maxSamples = cursor.getSecondMark();
                } else {
                    RepresentativePainter.offsetX = cursor.getSecondMark();
                    RepresentativePainter.maxSamples = cursor.getFirstMark();
                }
                // The span and tolerance are sent to the workspace panel at most once per call.
                if (this.updatePending) {
                    this.updatePending = false;
                    this.callback.setWaveformSize(cursor.getSpan(), VoltageCursor.getTolerance());
                }
            }
        }
    }

    /**
     * Takes the panel as an argument so it can be called without an instance; it redoes the
     * painter layout, rebuilds fit-to-window images at the new size, then revalidates and
     * repaints.
     */
    static void handleResize(LeadChartsPanel panel, ComponentEvent event) {
        if (panel.renderer != null) {
            panel.renderer.updateLayout(panel.callback.getWaveformWidth(), panel.callback.getWaveformHeight());
        }
        if (panel.fitToWindow && panel.renderer != null) {
            panel.renderer.rebuildImages(panel.getWidth(), panel.getHeight());
        }
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Each call creates a fresh EditTool for the channel and hands it this panel's current
     * painter, which may still be null.
     */
    static void attachEditTool(LeadChartsPanel panel, ChartPanel channel) {
        EditTool tool = new EditTool();
        channel.setListener(tool);
        tool.setCalibration(panel.renderer);
    }

    /**
     * Both scale helpers need a painter and truncate the scaled value to int.
     */
    static int scaledX(LeadChartsPanel panel, int x) {
        return (int) panel.renderer.scaleX((double) x);
    }

    static int scaledY(LeadChartsPanel panel, int y) {
        return (int) panel.renderer.scaleY((double) y);
    }

    static Cursor getInheritedCursor() {
        return null;
    }

    /**
     * Returns true in every case.
     */
    static boolean markSelectionChanged(LeadChartsPanel panel, boolean changed) {
        panel.selectionChanged = true;
        return true;
    }

    static int sampleIndexOf(LeadChartsPanel panel, int xPosition, int channelIndex) {
        return panel.toSampleIndex(xPosition, channelIndex);
    }

    /**
     * Subtracts 20 times zoom from the point's x before asking the painter for a step on channel
     * 0; the point's y is not used.
     */
    static int sampleAtPoint(LeadChartsPanel panel, Point point) {
        float zoom = panel.renderer.getBaseZoom();
        int x = (int) (point.getX() - 20.0F * zoom);
        return panel.renderer.getSampleStep(0, (double) x);
    }

    /**
     * Like getSampleY, but x is first shifted left by 20 times zoom and 0 comes back when the
     * shifted position is not positive: x 30 at zoom 1 gives position 10, while x 15 returns 0.
     */
    static int valueAtPosition(LeadChartsPanel panel, int xPosition, int channelIndex) {
        if (panel.renderer != null && channelIndex < EcgPainter.standardLeads.length) {
            int position = (int) (xPosition - 20.0F * panel.renderer.getBaseZoom());
            if (position > 0) {
                int channelNumber = EcgPainter.standardLeads[channelIndex].getChannelNumber();
                return (int) panel.renderer.getValueY(channelNumber, position);
            }
        }
        return 0;
    }
}
