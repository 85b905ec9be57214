/*
 * Paints one ECG lead through an attached RepresentativePainter, then overlays annotation figures,
 * a hover marker and a translucent tooltip of time, distance and potential. Dots and interval
 * cursors that carry a sample index are re-placed from that index on every paint, and the zoom,
 * scale and view transform are also recomputed each time. The hover state comes from
 * RepresentativeMouseHandler, which writes the panel's package-private fields: hoverPoint,
 * mousePoint, the three samples, activeTool and the two pending flags. When refreshPending is set
 * the tooltip describes the active tool's selected figure; otherwise infoPending makes it describe
 * the hover samples, and both flags are cleared after they are read.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;
import java.util.ArrayList;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.RepresentativePainter;
import pl.rentazo.netraad.diagraad.measure.MeasureTable;
import pl.rentazo.netraad.diagraad.ecgprint.UncertainValue;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.Interval;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalItem;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tool.SelectionTool;

/**
 * Panel drawing one ECG lead with its annotations and a measurement tooltip
 */
public final class RepresentativePanel extends JPanel
{
    /**
     * Shared by every panel for tooltip lines and label wrapping.
     */
    private static Font labelFont;
    private static Color tooltipBackground;
    static Cursor defaultCursor;
    private static int tooltipPadding;
    private static int pendingCount;
    /**
     * Annotations painted over the lead; setItems replaces the contents and getItems hands out
     * this same list.
     */
    private ArrayList<Annotation> items;
    private FontRenderContext fontContext;
    /**
     * Tooltip lines, cleared and rebuilt on each paint that draws a tooltip.
     */
    private ArrayList<TextLayout> textLayouts;
    private ArrayList<Annotation> actionItems;
    /**
     * Interval figures in this list are painted without the layer check used for other figures.
     */
    private ArrayList<Annotation> selectedItems;
    private Color selectionFill;
    private Color outlineColor;
    private BasicStroke outlineStroke;
    RepresentativePainter renderer;
    /**
     * Pointer position at the last hover update; the tooltip is anchored to it.
     */
    Point mousePoint;
    /**
     * Last hover position in panel pixels, which drives the hover marker.
     */
    Point hoverPoint;
    /**
     * Hover marker position after mapping through viewTransform.
     */
    Point markerPoint;
    /**
     * A pure scale rebuilt by setZoom; figures are painted and the marker placed through it.
     */
    private AffineTransform viewTransform;
    /**
     * Compared against mode names such as point, interval and tracking; its initial value matches
     * none of them.
     */
    String mode;
    private int padding;
    /**
     * Index into EcgPainter.standardLeads and RepresentativePainter.leads.
     */
    int channelIndex;
    private boolean infoPending;
    private boolean refreshPending;
    /**
     * True until the first paint with a waveform has taken the scale from the panel size.
     */
    private boolean autoScale;
    SelectionTool activeTool;
    UncertainValue timeSample;
    UncertainValue distanceSample;
    UncertainValue potentialSample;
    RepresentativePanel sourcePanel;
    SelectionTool pendingTool;

    /**
     * The constructor registers its own mouse and resize listeners, so a new panel is interactive
     * once a renderer and channel are set.
     */
    public RepresentativePanel(EcgWorkspacePanel dispatcher) {
        this.items = new ArrayList<Annotation>();
        this.fontContext = new FontRenderContext(null, false, false);
        this.textLayouts = new ArrayList<TextLayout>();
        this.actionItems = new ArrayList<Annotation>();
        this.selectedItems = new ArrayList<Annotation>();
        this.selectionFill = new Color(77, 170, 246, 50);
        this.outlineColor = new Color(5, 50, 100);
        this.outlineStroke = new BasicStroke(1.0f);
        this.viewTransform = new AffineTransform();
        this.mode = "";
        this.padding = 20;
        this.autoScale = true;
        this.setFocusable(true);
        this.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // One handler serves as both the mouse and motion listener, so moves and releases act on
        // the same shared state.
        final RepresentativeMouseHandler handler = new RepresentativeMouseHandler(this);
        this.addMouseListener(handler);
        this.addMouseMotionListener(handler);
        this.addComponentListener(new RepresentativeResizeListener(this));
        new MeasureTable();
    }
    
    @Override
    public final void paint(final Graphics g) {
        super.paint(g);
        // Stays -1 when the standard lead slot is empty, which sends paint down the renderer-only
        // path.
        int channelNumber = -1;
        if (EcgPainter.standardLeads[this.channelIndex] != null) {
            channelNumber = EcgPainter.standardLeads[this.channelIndex].getChannelNumber();
        }
        final Graphics2D g2 = (Graphics2D)g;
        String timeText = null;
        String distanceText = null;
        String potentialText = null;
        String differenceText = null;
        String labelText = null;
        String heartRateText = null;
        if (this.renderer != null) {
            // Without a waveform or a channel the renderer paints everything itself, and no
            // figures, marker or tooltip are drawn.
            if (!this.renderer.hasWaveform() || channelNumber == -1) {
                this.renderer.paintAll(g2, this.getWidth(), this.getHeight());
                return;
            }
            // The scale is taken from the panel size only on the first paint that has a waveform.
            // Later size changes reach the renderer through RepresentativeResizeListener.
            if (this.autoScale) {
                this.autoScale = false;
                this.renderer.recalculateScale(this.getWidth(), this.getHeight());
            }
            // baseY is static on RepresentativePainter, so this height is visible to every user of
            // that class.
            RepresentativePainter.baseY = this.getHeight();
            this.renderer.paintTo(g2, this.getWidth(), this.getHeight());
            this.renderer.drawLead(g2, channelNumber);
            // A clipped renderer sets the zoom from its base zoom, otherwise the maximum of 3.0 is
            // used; setZoom clamps both.
            if (this.renderer.isClipped()) {
                this.setZoom(this.renderer.getBaseZoom());
            }
            else {
                this.setZoom(3.0f);
            }
            // Labeled figures are painted only while LeadChartsPanel.showMarkers is false.
            for (final Annotation obj : this.items) {
                if (!LeadChartsPanel.showMarkers && obj instanceof LabeledFigure) {
                    final LabeledFigure labeledFigure = (LabeledFigure)obj;
                    boolean b = false;
                    if (labeledFigure.getFigure() instanceof Interval) {
                        for (int i = 0; i < this.selectedItems.size(); ++i) {
                            if (labeledFigure == this.selectedItems.get(i)) {
                                obj.paint(g, this.viewTransform);
                                b = true;
                            }
                        }
                    }
                    if (!b) {
                        boolean b2 = false;
                        // Any figure not already painted as a selected interval is drawn only when
                        // its layer is this channel's number.
                        if (labeledFigure.getLayer() != channelNumber) {
                            continue;
                        }
                        paintFigure: {
                            if (labeledFigure.getFigure() instanceof DotHandle) {
                                final DotHandle dotHandle;
                                // A dot with a sample index gets x from toSampleIndex and y from
                                // sampleToPixel, keeping its old y when that returns 0 or less; at
                                // x of 20 or less it is skipped.
                                if ((dotHandle = (DotHandle)labeledFigure.getFigure()).getIndex() >= 0) {
                                    dotHandle.x = this.toSampleIndex(dotHandle.getIndex(), channelNumber);
                                    if (dotHandle.x > 20) {
                                        final int sampleToPixel;
                                        if ((sampleToPixel = this.sampleToPixel(dotHandle.getIndex(), channelNumber)) > 0) {
                                            dotHandle.y = sampleToPixel;
                                        }
                                    }
                                    else {
                                        continue;
                                    }
                                }
                                // Dots lying beyond the position of the last sample are not
                                // painted.
                                if (dotHandle.x > this.toSampleIndex(RepresentativePainter.maxSamples, channelNumber)) {
                                    b2 = true;
                                }
                                if (!b2) {
                                    obj.paint(g, this.viewTransform);
                                    break paintFigure;
                                }
                                break paintFigure;
                            }
                            else {
                                // Figure types other than dots and interval cursors are not
                                // painted here.
                                if (!(labeledFigure.getFigure() instanceof IntervalCursor)) {
                                    continue;
                                }
                                final IntervalCursor cursor2;
                                // Cursors are positioned through this panel's channelIndex, while
                                // dots use channelNumber.
                                if ((cursor2 = (IntervalCursor)labeledFigure.getFigure()).getOrder() >= 0) {
                                    cursor2.setX(this.toSampleIndex(cursor2.getOrder(), this.channelIndex));
                                    if (cursor2.getX() > 20) {
                                        final int sampleToPixel2;
                                        if ((sampleToPixel2 = this.sampleToPixel(cursor2.getOrder(), this.channelIndex)) > 0) {
                                            cursor2.setY(sampleToPixel2);
                                        }
                                    }
                                    else {
                                        continue;
                                    }
                                }
                                if (cursor2.getX() > this.toSampleIndex(RepresentativePainter.maxSamples, this.channelIndex)) {
                                    b2 = true;
                                }
                                if (b2) {
                                    continue;
                                }
                                obj.paint(g, this.viewTransform);
                            }
                        }
                    }
                }
            }
            if (this.hoverPoint != null) {
                final int markerX;
                // When the hover lies past the last sample, paint returns at once, so no tooltip
                // is drawn either.
                if ((markerX = (int)this.toDataPoint(this.hoverPoint).getX()) > this.toSampleIndex(RepresentativePainter.maxSamples, this.channelIndex)) {
                    return;
                }
                // The marker appears only right of the 20-pixel margin scaled by the base zoom.
                if (this.hoverPoint.getX() > 20.0f * this.renderer.getBaseZoom()) {
                    int sampleAt = 0;
                    final int offset;
                    if (this.renderer != null && this.channelIndex < EcgPainter.standardLeads.length
                            && (offset = (int)(this.hoverPoint.getX() - 20.0f * this.renderer.getBaseZoom())) > 0) {
                        // The y value is read at the pixel offset past that margin; if the lead
                        // index or offset is out of range, sampleAt stays 0.
                        sampleAt = (int)this.renderer.getYValue(EcgPainter.standardLeads[this.channelIndex].getChannelNumber(), offset);
                    }
                    this.markerPoint = new Point(markerX, sampleAt);
                    // The marker is built from data x and the sample value, then mapped to screen
                    // space by the same transform the figures use.
                    this.viewTransform.transform(this.markerPoint, this.markerPoint);
                    // Draws six nested circles, with diameters from 12 down to 2 and opacity from
                    // 0.1 up to 0.6. The overlap makes the centre darkest.
                    for (int j = 0; j < 6; ++j) {
                        final Ellipse2D.Double circle = new Ellipse2D.Double(this.markerPoint.getX() - (6 - j), this.markerPoint.getY() - (6 - j), 12 - 2 * j, 12 - 2 * j);
                        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)(0.1F + j * 0.1)));
                        g2.setColor(Color.black);
                        g2.fill(circle);
                    }
                }
            }
        }
        if (this.refreshPending) {
            this.refreshPending = false;
            final Annotation selected;
            // activeTool is used without a null check here, so it must be set whenever
            // refreshPending is.
            if ((selected = this.activeTool.getSelected()) instanceof LabeledFigure) {
                final Annotation figure;
                if ((figure = ((LabeledFigure)selected).getFigure()) instanceof DotHandle) {
                    final DotHandle dotHandle2;
                    // For a selected R dot the loop finds the smallest positive gap between its
                    // getValueBPer40 and that of any R dot with a smaller value; min stays 0.0
                    // when no such dot exists, and no heart-rate line is added.
                    if ((dotHandle2 = (DotHandle)figure).getStyle().equals(EcgAction.ACTION_R)) {
                        double min = 0.0;
                        for (int k = 0; k < this.items.size(); ++k) {
                            if (this.items.get(k) instanceof LabeledFigure) {
                                final LabeledFigure labeledFigure2;
                                if ((labeledFigure2 = (LabeledFigure)this.items.get(k)).getFigure() instanceof DotHandle) {
                                    final DotHandle dotHandle3;
                                    if ((dotHandle3 = (DotHandle)labeledFigure2.getFigure()).getStyle().equals(EcgAction.ACTION_R)) {
                                        final double otherRValue = dotHandle3.getValueBPer40();
                                        final double selectedRValue;
                                        final double diff;
                                        if ((selectedRValue = dotHandle2.getValueBPer40()) > otherRValue && ((diff = selectedRValue - otherRValue) < min || min == 0.0)) {
                                            min = diff;
                                        }
                                    }
                                }
                            }
                        }
                        if (min != 0.0) {
                            // For example a gap of 20 gives 1500 / 20 = 75, truncated to an int.
                            heartRateText = new StringBuilder(24).append(Messages.ecg_hr).append(": ").append((int)(1500.0 / min)).toString();
                        }
                    }
                    timeText = formatTimeText(dotHandle2.formatValueBPer1000());
                    distanceText = formatDistanceText(dotHandle2.formatValueBPer40());
                    potentialText = formatPotentialText(dotHandle2.formatValueA());
                }
                else if (figure instanceof IntervalCursor) {
                    final IntervalCursor cursor3;
                    timeText = formatTimeText((cursor3 = (IntervalCursor)figure).getSecondsText());
                    distanceText = formatDistanceText(cursor3.getRateText());
                    potentialText = formatPotentialText(cursor3.getRawText());
                    // A difference line is added only when the cursor supplies a non-empty
                    // difference text.
                    if (!"".equals(cursor3.getDifferenceText())) {
                        differenceText = formatDistanceText(cursor3.getDifferenceText());
                    }
                }
                else if (figure instanceof IntervalItem) {
                    final IntervalItem intervalItem;
                    timeText = formatTimeText((intervalItem = (IntervalItem)figure).getTimeText());
                    distanceText = formatDistanceText(intervalItem.getDistanceText());
                    potentialText = formatPotentialText(intervalItem.getPotentialText());
                    // An interval item whose three texts are all empty falls back to the hover
                    // samples.
                    if ("".equals(intervalItem.getTimeText()) && "".equals(intervalItem.getDistanceText()) && "".equals(intervalItem.getPotentialText())) {
                        timeText = this.currentTimeLabel();
                        distanceText = this.currentDistanceLabel();
                        potentialText = this.currentPotentialLabel();
                    }
                }
                else if (this.infoPending) {
                    this.infoPending = false;
                    if (this.timeSample != null && this.distanceSample != null && this.potentialSample != null) {
                        timeText = this.currentTimeLabel();
                        distanceText = this.currentDistanceLabel();
                        potentialText = this.currentPotentialLabel();
                    }
                }
                // A non-empty figure label is appended below the values as wrapped lines.
                if (!"".equals(((LabeledFigure)selected).getText())) {
                    labelText = ((LabeledFigure)selected).getText();
                }
            }
        }
        else if (this.infoPending) {
            this.infoPending = false;
            if (this.timeSample != null && this.distanceSample != null && this.potentialSample != null) {
                timeText = this.currentTimeLabel();
                distanceText = this.currentDistanceLabel();
                potentialText = this.currentPotentialLabel();
            }
        }
        // The tooltip needs all three value lines; if any is missing nothing more is drawn.
        if (timeText == null || distanceText == null || potentialText == null) {
            return;
        }
        final Rectangle2D.Float tooltipBox = (Rectangle2D.Float)labelFont.getStringBounds("", this.fontContext);
        final int height = g2.getFontMetrics(RepresentativePanel.labelFont).getHeight();
        this.textLayouts.clear();
        this.textLayouts.add(new TextLayout(timeText, RepresentativePanel.labelFont, this.fontContext));
        this.textLayouts.add(new TextLayout(distanceText, RepresentativePanel.labelFont, this.fontContext));
        this.textLayouts.add(new TextLayout(potentialText, RepresentativePanel.labelFont, this.fontContext));
        if (differenceText != null) {
            this.textLayouts.add(new TextLayout(differenceText, RepresentativePanel.labelFont, this.fontContext));
        }
        if (heartRateText != null) {
            this.textLayouts.add(new TextLayout(heartRateText, RepresentativePanel.labelFont, this.fontContext));
        }
        if (labelText != null) {
            // Label lines are wrapped to 130 pixels, or to the panel width when that is smaller.
            this.wrapText(labelText, 130);
        }
        // The box starts 17 pixels right of the pointer and 2 above it, is a fixed 136 wide and is
        // one line height per layout plus 4 tall, e.g. five lines of height 15 give 79.
        tooltipBox.setRect(tooltipBox.x + this.mousePoint.x + 20.0f - 3.0, tooltipBox.y + this.mousePoint.y - 2.0, 136.0, height * this.textLayouts.size() + 4.0);
        g2.setPaint(RepresentativePanel.tooltipBackground);
        // The background is drawn 75 percent opaque, then the composite goes back to opaque so the
        // text and the border are solid.
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));
        g2.fill(tooltipBox);
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
        g2.setColor(Color.black);
        int lineOffset = 0;
        for (final TextLayout textLayout : this.textLayouts) {
            // Each line is drawn 20 pixels right of the pointer, with the first baseline at the
            // pointer's y and each following one a line height lower.
            textLayout.draw(g2, this.mousePoint.x + 20, this.mousePoint.y + lineOffset);
            lineOffset += height;
        }
        g2.setPaint(Color.black);
        g2.draw(tooltipBox);
    }
    
    /**
     * Wraps an already formatted value in the localized time label and a seconds unit.
     */
    private static String formatTimeText(final String s) {
        return new StringBuilder(24).append(Messages.ecg_time).append(": ").append(s).append(" s").toString();
    }

    private String currentTimeLabel() {
        // Divides the sample value by 1000 and prints two decimals in the default locale, e.g.
        // 1234 gives 1.23; a null sample prints 0.00.
        return new StringBuilder(24).append(Messages.ecg_time).append(": ").append(String.format("%.2f", new Double((this.timeSample != null) ? (this.timeSample.getValue() / 1000.0) : 0.0))).append(" s").toString();
    }

    private static String formatPotentialText(final String s) {
        // Wraps an already formatted value in the localized potential label and a millivolt unit.
        return new StringBuilder(24).append(Messages.ecg_potential).append(": ").append(s).append(" mV").toString();
    }

    private String currentPotentialLabel() {
        // Two decimals of the potential sample in the default locale, or 0.00 when it is null.
        return new StringBuilder(24).append(Messages.ecg_potential).append(": ").append(String.format("%.2f", new Double((this.potentialSample != null) ? this.potentialSample.getValue() : 0.0))).append(" mV").toString();
    }

    private static String formatDistanceText(final String s) {
        // Wraps an already formatted value in the localized distance label and a millimetre unit.
        return new StringBuilder(24).append(Messages.ecg_distance).append(": ").append(s).append(" mm").toString();
    }

    private String currentDistanceLabel() {
        return new StringBuilder(24).append(Messages.ecg_distance).append(": ").append(String.format("%.2f", new Double((this.distanceSample != null) ? this.distanceSample.getValue() : 0.0))).append(" mm").toString();
    }
    
    /**
     * Splits s into lines no wider than min(panel width, 130) pixels with a LineBreakMeasurer and
     * appends them to textLayouts; an empty string adds nothing.
     */
    private void wrapText(final String s, final int n) {
        if (0 < s.length()) {
            final AttributedString attributedString;
            (attributedString = new AttributedString(s)).addAttribute(TextAttribute.FONT, RepresentativePanel.labelFont);
            final LineBreakMeasurer lineBreakMeasurer;
            TextLayout textLayout = (lineBreakMeasurer = new LineBreakMeasurer(attributedString.getIterator(), new FontRenderContext(null, false, true))).nextLayout(Math.min(this.getWidth(), 130));
            do {
                this.textLayouts.add(textLayout);
                textLayout = lineBreakMeasurer.nextLayout(Math.min(this.getWidth(), 130));
            } while (textLayout != null);
        }
    }
    
    /**
     * The renderer must be non-null here, and each new renderer starts at zoom 3.0.
     */
    public final void setRenderer(final RepresentativePainter renderer) {
        this.renderer = renderer;
        this.renderer.setZoom(3.0f);
    }
    
    /**
     * Clamps the zoom to the range 0.5 to 3.0, re-scales the renderer and rebuilds viewTransform
     * as a plain scale.
     */
    private void setZoom(float zoom) {
        if (this.renderer != null) {
            if (zoom < 0.5f) {
                zoom = 0.5f;
            }
            else if (zoom > 3.0f) {
                zoom = 3.0f;
            }
            this.renderer.recalculateScale(this.getWidth(), this.getHeight());
            this.viewTransform = new AffineTransform();
            if (zoom <= 1.0f) {
                final int width = this.getWidth();
                final int height = this.getHeight();
                // At zoom 1 or below the lead is centred, e.g. width 400 at zoom 0.5 gives a
                // margin of (400 - 200) / 2 = 100.
                final int marginX = (int)((width - zoom * width) / 2.0f);
                final int marginY = (int)((height - zoom * height) / 2.0f);
                this.renderer.setLeadWidth(marginX);
                this.renderer.setLeadHeight(marginY);
            }
            this.viewTransform.scale(zoom, zoom);
        }
    }
    
    public final float getZoom() {
        // Without a renderer the zoom reads as 1.
        if (this.renderer != null) {
            return this.renderer.getBaseZoom();
        }
        return 1.0f;
    }
    
    /**
     * leadIndex must be a valid index into RepresentativePainter.leads, because no bound is checked here.
     */
    private int toSampleIndex(final int sampleIndex, final int leadIndex) {
        if (this.renderer != null) {
            final float baseZoom = this.renderer.getBaseZoom();
            final int offsetX = RepresentativePainter.offsetX;
            final int channelNumber = RepresentativePainter.leads[leadIndex].getChannelNumber();
            final double scaleFor = this.renderer.getScaleFor(channelNumber);
            // For example, sampleIndex = 500, offsetX = 100, scale 2 and baseZoom 1 give (200 + 1 + 20) / 1
            // = 221.
            return (int)(((sampleIndex - offsetX) / scaleFor + baseZoom * 1.0f + 20.0f * baseZoom) / baseZoom);
        }
        // Without a renderer this returns 0, so paint treats the figure as lying inside the margin
        // and skips it.
        return 0;
    }
    
    /**
     * Converts panel pixels to data space through the renderer's unscale methods; a null point
     * maps to the origin.
     */
    Point2D toDataPoint(final Point2D obj) {
        if (obj != null) {
            final double unscaleX = this.renderer.unscaleX(obj.getX());
            final double unscaleY = this.renderer.unscaleY(obj.getY());
            return new Point2D.Double(unscaleX, unscaleY);
        }
        return new Point2D.Double(0.0, 0.0);
    }
    
    /**
     * Returns the renderer's y value for a sample of the given lead, or 0 without a renderer or
     * with an index past the lead table; paint keeps the old y on 0.
     */
    private int sampleToPixel(final int sampleIndex, final int index) {
        if (this.renderer != null && index < RepresentativePainter.leads.length) {
            final int channelNumber = RepresentativePainter.leads[index].getChannelNumber();
            return (int)this.renderer.getYValueAt(channelNumber, sampleIndex);
        }
        return 0;
    }
    
    public final void setChannel(final int channelIndex) {
        this.channelIndex = channelIndex;
    }
    
    /**
     * Copies the elements, so later changes to the caller's list itself do not reach this panel.
     */
    public final void setItems(final ArrayList<Annotation> list) {
        this.items.clear();
        this.items.addAll(list);
    }
    
    /**
     * Only marks the next paint to build the tooltip from the active tool's selection; it
     * schedules no repaint itself.
     */
    public final void requestRepaint(final boolean refreshPending) {
        this.refreshPending = true;
    }
    
    public final AffineTransform getViewTransform() {
        // setZoom replaces this object on every paint, so a reference held by a caller stops
        // tracking later zoom changes.
        return this.viewTransform;
    }
    
    public final void toggleInfo() {
        this.infoPending = !this.infoPending;
    }

    public final ArrayList<Annotation> getItems() {
        // Returns the live list rather than a copy.
        return this.items;
    }

    public final SelectionTool getPendingTool() {
        return this.pendingTool;
    }

    static {
        RepresentativePanel.labelFont = new Font("SansSerif", Font.PLAIN, 12);
        RepresentativePanel.tooltipBackground = new Color(16777152);
        RepresentativePanel.defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        RepresentativePanel.tooltipPadding = 10;
        RepresentativePanel.pendingCount = 0;
    }
}
