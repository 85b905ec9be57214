/*
 * Measures the straight-line distance between a press point and a release point. onStartDraw
 * records the start and shows ticks there, and each onDrag refreshes a preview of the line, the
 * end ticks and a distance label. If at least one drag supplied an end point, onRelease adds a
 * permanent set of lines, ticks and a label through addRois and addAnnotations, then clears all
 * per-measurement state. The measuring flag gates onDrag, and reset lowers it so that later drags
 * are ignored.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Vector;

import pl.rentazo.netraad.diagraad.ui.ScreenText;
import pl.rentazo.netraad.diagraad.ui.region.LineShape;
import pl.rentazo.netraad.diagraad.ui.region.Region;

public class DistanceTool extends AbstractTool {

    /**
     * Boxed so that null can mean unset; onRelease nulls all four, and endX and endY stay null
     * until a drag occurs.
     */
    public Integer startX;

    public Integer endX;

    public Integer startY;

    public Integer endY;

    private Vector<Region> shapes = new Vector<>();

    /**
     * Preview state lives only between onStartDraw and onRelease, which clears both preview
     * vectors.
     */
    private Vector<Region> previewShapes = new Vector<>();

    private Vector<ScreenText> labels = new Vector<>();

    private Vector<ScreenText> previewLabels = new Vector<>();

    private ScreenText label = null;

    private Color color = Color.ORANGE;

    private String unit = "px";

    /**
     * The three preview lines replaced on each drag: horizontalLine holds the start-to-end line,
     * while verticalLine and tickLine are the zero-length tickH and tickV marks at the end point.
     */
    private LineShape horizontalLine;

    private LineShape verticalLine;

    private LineShape tickLine;

    protected boolean measuring = false;

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        this.measuring = true;
        this.startX = x;
        this.startY = y;
        final LineShape line = new LineShape(this.startX, this.startY, this.startX, this.startY);
        line.setColor(this.color);
        line.setLabel("tickH");
        this.previewShapes.add(line);
        final LineShape l = new LineShape(this.startX, this.startY, this.startX, this.startY);
        l.setColor(this.color);
        l.setLabel("tickV");
        this.previewShapes.add(l);
        this.view.setRois(this.previewShapes);
        return true;
    }

    @Override
    public void onRelease(final int x, final int y) {
        this.measuring = false;
        boolean done = false;
        // endX and endY are set only by onDrag, so a press released without a drag adds nothing
        // and only discards the preview.
        if ((this.endX == null) || (this.endY == null)) {
            done = false;
        } else {
            done = true;
        }
        if (done) {
            this.shapes.clear();
            this.labels.clear();
            final LineShape line = new LineShape(this.startX, this.startY, this.endX, this.endY);
            line.setColor(this.color);
            this.shapes.add(line);

            final LineShape l = new LineShape(this.startX, this.startY, this.startX, this.startY);
            l.setColor(this.color);
            l.setLabel("tickH");
            this.shapes.add(l);

            final LineShape l2 = new LineShape(this.startX, this.startY, this.startX, this.startY);
            l2.setColor(this.color);
            l2.setLabel("tickV");
            this.shapes.add(l2);

            final LineShape l3 = new LineShape(this.endX, this.endY, this.endX, this.endY);
            l3.setColor(this.color);
            l3.setLabel("tickH");
            this.shapes.add(l3);

            final LineShape l4 = new LineShape(this.endX, this.endY, this.endX, this.endY);
            l4.setColor(this.color);
            l4.setLabel("tickV");
            this.shapes.add(l4);

            final LineShape l5 = new LineShape(this.endX, this.endY, this.endX, this.endY);
            l5.setColor(Color.YELLOW);
            l5.setLabel("ref");
            this.shapes.add(l5);
            final double distance = this.distance();
            this.labels.add(new ScreenText(String.format("%.1f", distance) + " " + this.unit, this.endX, this.endY,
                this.color));
            // Copies are handed over, so clearing shapes and labels at a later release leaves what
            // was added here untouched.
            this.view.addRois(new Vector<Region>(this.shapes));
            this.view.addAnnotations(new Vector<ScreenText>(this.labels));
        }
        this.view.clearRois();
        this.label = null;
        this.previewShapes.clear();
        this.previewLabels.clear();
        // Nulling the coordinates and the label makes the next measurement start fresh. The three
        // preview line fields still hold old objects, but previewShapes is empty, so removing them
        // on the next drag finds nothing.
        this.endX = this.endY = this.startX = this.startY = null;
    }

    /**
     * Euclidean length in pixels between start and end; all four coordinates must be non-null,
     * because they are unboxed. Start (10,20) and end (40,60) give a=30 and b=40, so
     * sqrt(900+1600) = 50.0, shown as "50.0 px".
     */
    private double distance() {
        final double a = Math.abs(this.startX - this.endX);
        final double b = Math.abs(this.startY - this.endY);

        // Without full image data the unit is forced to px; within this class unit is only ever
        // assigned px.
        if (!this.view.hasFullData()) {
            this.unit = "px";
        }
        return Math.sqrt((a * a) + (b * b));
    }

    @Override
    public final boolean onDrag(final int x, final int y) {
        if (this.measuring) {
            this.endX = x;
            this.endY = y;
            this.previewShapes.remove(this.horizontalLine);
            this.horizontalLine = new LineShape(this.startX, this.startY, this.endX, this.endY);
            this.horizontalLine.setColor(this.color);
            this.previewShapes.add(this.horizontalLine);
            this.previewShapes.remove(this.verticalLine);
            this.verticalLine = new LineShape(this.endX, this.endY, this.endX, this.endY);
            this.verticalLine.setColor(this.color);
            this.verticalLine.setLabel("tickH");
            this.previewShapes.add(this.verticalLine);

            this.previewShapes.remove(this.tickLine);
            this.tickLine = new LineShape(this.endX, this.endY, this.endX, this.endY);
            this.tickLine.setColor(this.color);
            this.tickLine.setLabel("tickV");
            this.previewShapes.add(this.tickLine);

            final double length = this.distance();

            // One ScreenText is reused across the drags of a measurement: it is created on the
            // first drag, updated in place afterwards and added to previewLabels only once.
            if (this.label == null) {
                this.label =
                    new ScreenText(String.format("%.1f", length) + " " + this.unit, this.endX, this.endY, this.color);
            } else {
                this.label.setText(String.format("%.1f", length) + " " + this.unit);
                this.label.setX(this.endX);
                this.label.setY(this.endY);
            }
            if (!this.previewLabels.contains(this.label)) {
                this.previewLabels.add(this.label);
            }
            this.view.setRois(this.previewShapes);
            this.view.setAnnotations(this.previewLabels);
            return true;
        }
        // Once reset has run, drags are reported as not handled.
        return false;

    }

    @Override
    public final void onDoubleClick(final MouseEvent e) {
    }

    public final void reset() {
        this.measuring = false;
    }
}
