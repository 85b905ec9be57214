/*
 * Creates, selects, moves and resizes annotation overlays in a view, and in creating mode builds
 * polygon outlines point by point. onStartDraw either adds a copy of the template or extends the
 * pending polygon, and onPress activates the first existing overlay hit. onDrag resizes or moves
 * the selection and pulls the open polygon's end point. onRelease finishes a click and removes a
 * just-added copy when the pointer barely moved. All handlers share the selection, the drag origin
 * and the pending polygon, and a closed polygon is swapped for an annotation that wraps it.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.List;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ClickShape;
import pl.rentazo.netraad.diagraad.ui.cursor.ClickShapeAnnotation;
import pl.rentazo.netraad.diagraad.ui.cursor.GroupAnnotation;
import pl.rentazo.netraad.diagraad.ui.cursor.PolygonShape;
import pl.rentazo.netraad.diagraad.ui.cursor.RoiAnnotation;
import pl.rentazo.netraad.diagraad.ui.cursor.TracedShape;
import pl.rentazo.netraad.diagraad.ui.cursor.TracedShapeAnnotation;

public class ShapeTool extends AbstractTool {

    private Annotation selected = null;

    /**
     * beginDrag sets this together with selected, and onPress clears both together, so onDrag can
     * take moveBy deltas whenever selected is non-null.
     */
    private Point dragStart = null;

    private PolygonShape pendingShape = null;

    private Annotation template;

    private Point pressPoint;

    /**
     * moved and resizing lock a drag into one mode: once the shape has moved it is not resized in
     * the same drag, and once resizing starts it goes on even off the handle.
     */
    private boolean moved = false;

    private boolean resizing = false;

    private boolean creating = false;

    private boolean initialized = false;

    /**
     * True when the current press added a new overlay; a short release then removes that overlay
     * again.
     */
    private boolean keepSelection = true;

    /**
     * Largest distance from pressPoint reached during the current drag; onRelease compares it with
     * 5 and resets it to zero.
     */
    private double travel = 0f;

    public ShapeTool(final Annotation desc) {
        this.template = desc;
        this.initialized = false;
    }

    /**
     * Creating mode: the template must copy to a PolygonShape, or the casts in onStartDraw and
     * handleClick throw.
     */
    public ShapeTool(final Annotation desc, final boolean multiPoints) {
        this.creating = true;
        this.template = desc;
        this.initialized = false;
    }

    @Override
    public final void onDoubleClick(final MouseEvent e) {
        if ((e.getClickCount() == 2) && (this.selected != null)) {
            this.selected.onDrag(e.getX(), e.getY());
            this.getView().repaint();
        }
    }

    @Override
    public void onRelease(final int x, final int y) {
        final AffineTransform transform = this.getView().getTransform();
        if (transform == null) {
            return;
        }

        // Under 5 px of travel counts as a click, so outside creating mode the overlay added by
        // this press is removed and nothing else runs.
        if ((this.travel < 5) && !this.creating && this.keepSelection) {
            // A click without dragging: drop the selected overlay again
            final List<Annotation> overlays = this.getView().getOverlays();
            overlays.remove(this.selected);
            this.travel = 0f;
            return;
        }
        this.travel = 0f;

        // An open ClickShape gets a vertex at each release, and reset runs only if handleClick did
        // not close the pending shape and drop it.
        if (this.pendingShape instanceof ClickShape) {
            if (!this.pendingShape.getClosed()) {
                this.handleClick(new Point(x, y));
                if (this.pendingShape != null) {
                    this.pendingShape.reset();
                }
                this.onPress(x, y);
                return;
            }
        }

        if (this.selected != null) {
            this.selected.reset();
        }
        this.onPress(x, y);
        this.getView().repaint();

    }

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        final AffineTransform transform = this.getView().getTransform();
        if (transform == null) {
            return false;
        }
        final List<Annotation> overlays = this.getView().getOverlays();
        this.keepSelection = false;
        // Outside creating mode pendingShape stays null, so every press goes to handleClick; a new
        // pending polygon is started only when one exists but is no longer in the overlay list.
        if ((this.pendingShape == null) || overlays.contains(this.pendingShape)) {
            // pressPoint is the reference that onDrag measures travel from.
            this.pressPoint = new Point(x, y);
            this.handleClick(new Point(x, y));
            this.getView().repaint();
        } else {
            // create pending shape
            this.pendingShape = (PolygonShape) this.template.copy(x, y, this.getView());
            this.selected = this.pendingShape;
            this.getView().setSelectedOverlay(this.pendingShape);
            overlays.add(this.pendingShape);
            this.beginDrag(this.selected, x, y);
            this.keepSelection = true;
        }

        return true;

    }

    @Override
    public boolean onPress(final int x, final int y) {
        if (this.selected != null) {
            this.selected.deactivate();
            this.selected = null;
        }
        this.dragStart = null;
        this.resizing = false;
        this.moved = false;
        this.getView().repaint();
        final List<Annotation> overlays = this.getView().getOverlays();
        boolean cursorReset = true;
        final AffineTransform transform = this.getView().getTransform();
        if (transform == null) {
            return false;
        }

        // While a polygon is pending no overlay is hit-tested, and the press only moves the
        // polygon's end point.
        if (this.pendingShape == null) {
            // Overlays are tried in list order and the first match wins. RoiAnnotation and
            // GroupAnnotation overlays are tested only by label or body, and containsPoint is
            // tried only for other types.
            for (final Annotation overlay : overlays) {
                if (overlay.hitTest(x, y, transform)) {
                    this.getView().setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                    this.beginDrag(overlay, x, y);
                    this.getView().repaint();

                    cursorReset = false;
                    break;
                } else if (overlay instanceof RoiAnnotation) {
                    if (((RoiAnnotation) overlay).labelHitTest(x, y, transform)) {
                        this.getView().setCursor(new Cursor(Cursor.MOVE_CURSOR));
                        cursorReset = false;
                        this.beginDrag(overlay, x, y);
                        break;
                    }
                } else if (overlay instanceof GroupAnnotation) {
                    if (((GroupAnnotation) overlay).bodyHitTest(x, y, transform)) {
                        this.getView().setCursor(new Cursor(Cursor.MOVE_CURSOR));
                        cursorReset = false;
                        this.beginDrag(overlay, x, y);
                        break;
                    }
                } else if (overlay.containsPoint(x, y)) {
                    this.getView().setCursor(new Cursor(Cursor.MOVE_CURSOR));
                    cursorReset = false;
                    this.beginDrag(overlay, x, y);
                    break;
                }
            }
        } else {
            // follow mouse
            this.pendingShape.moveEndPoint(x, y);
        }
        if (cursorReset) {
            this.getView().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        return true;
    }

    @Override
    public final boolean onDrag(final int x_, final int y_) {
        // pressPoint must already be set by an onStartDraw; travel only grows during a drag.
        final double distance = this.pressPoint.distance(new Point(x_, y_));
        if (distance > this.travel) {
            this.travel = distance;
        }

        if (this.selected != null) {
            if (this.getView().getTransform() == null) {
                return false;
            }
            if ((this.selected.hitTest(x_, y_, this.getView().getTransform()) || this.resizing) && !this.moved) {
                this.resizing = true;
                this.selected.resizeTo(x_, y_);
                this.getView().repaint();
            } else {
                // dragging the shape
                this.moved = true;
                final Point current = new Point(x_, y_);
                // Moves by the step since the last event: from (100,100) to (110,95) the shape
                // moves by (10,-5).
                this.selected.moveBy(current.x - this.dragStart.x, current.y - this.dragStart.y);
                this.dragStart = current;
                this.getView().repaint();
            }
        }
        // if we have a shape that is not closed move it towards mouse
        if ((this.pendingShape != null) && !this.pendingShape.getClosed()) {
            this.pendingShape.moveEndPoint(x_, y_);
        } else {
            // A closed or absent pending shape is dropped here, so the next press in creating mode
            // starts a new polygon.
            this.pendingShape = null;
        }
        this.getView().repaint();
        return true;
    }

    public final void clearSelected(final Annotation model) {
        this.selected = null;
    }

    public final Annotation getSelected() {
        return this.selected;
    }

    private void handleClick(final Point p) {
        final List<Annotation> overlays = this.getView().getOverlays();
        // Does nothing while an overlay is selected, so no copy or vertex is added then.
        if (this.selected == null) {
            if (!this.creating) {
                this.selected = this.template.copy(p.x, p.y, this.getView());
                overlays.add(this.selected);
                this.keepSelection = true;
                this.beginDrag(this.selected, p.x, p.y);
            } else if (this.pendingShape == null) {
                this.pendingShape = (PolygonShape) this.template.copy(p.x, p.y, this.getView());
                this.selected = this.pendingShape;
                this.getView().setSelectedOverlay(this.pendingShape);
                overlays.add(this.pendingShape);
                this.beginDrag(this.selected, p.x, p.y);
            } else {
                // add the clicked point as a vertex
                this.pendingShape.addPoint(p.x, p.y);
                // Closing swaps the polygon for a wrapper: ClickShape and TracedShape get their
                // own annotation types, and any other PolygonShape gets a plain RoiAnnotation. The
                // raw polygon is removed before the wrapper is added, so the list holds the
                // outline once, and the wrapper becomes the selection.
                if (this.pendingShape.getClosed()) {
                    final PolygonShape shape = this.pendingShape;
                    RoiAnnotation annotation;
                    if (this.pendingShape instanceof ClickShape) {
                        final ClickShape s = (ClickShape) this.pendingShape;
                        annotation = new ClickShapeAnnotation(s, this.getView());
                    } else if (this.pendingShape instanceof TracedShape) {
                        final TracedShape s = (TracedShape) this.pendingShape;
                        annotation = new TracedShapeAnnotation(s, this.getView());
                    } else {
                        annotation = new RoiAnnotation(shape, this.getView());
                    }
                    this.getView().clearSelection();
                    overlays.remove(this.pendingShape);
                    annotation.reset();

                    overlays.add(annotation);
                    this.pendingShape = null;
                    this.beginDrag(annotation, p.x, p.y);
                }
            }
        }
    }

    private void beginDrag(final Annotation target, final int x, final int y) {
        this.dragStart = new Point(x, y);
        this.selected = target;
        this.selected.activate();
    }

    @Override
    public final void setView(final ImageViewPanel view) {
        // The view's selection is cleared only on the first setView call for this tool instance.
        if (!this.initialized) {
            view.clearSelection();
            this.initialized = true;
        }
        this.view = view;
    }

    @Override
    public final void onKeyTyped(final KeyEvent e) {
        // Key char 127 removes the selected overlay from the view's list, while the tool keeps its
        // selected reference.
        if ((this.selected != null) && (e.getKeyChar() == 127)) {
            final List<Annotation> overlays = this.getView().getOverlays();
            overlays.remove(this.selected);
            this.getView().repaint();
        }
    }

}
