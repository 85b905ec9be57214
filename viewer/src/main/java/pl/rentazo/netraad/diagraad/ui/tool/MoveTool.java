/*
 * Lets the user grab the MPR plane annotations of a view and drag them, publishing each change as
 * a slice update. onPress hit-tests the view's annotations and activates the first one hit in
 * either resize or move mode. onDrag applies the pointer to that target, derives a slice index and
 * offsets from the image size and broadcasts them through SliceEventHub. onRelease deactivates the
 * target and re-runs onPress at the release point. setView must be called before any event,
 * because every handler reads view.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.Map;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.PlaneHandle;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceEventHub;

public final class MoveTool implements Tool {

    private static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private static final Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);

    private static final Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);

    private ImageViewPanel view;

    /**
     * Template that onStartDraw copies; the template itself is never activated or dragged.
     */
    private Annotation selectedTarget;

    private Annotation activeTarget;

    /**
     * Pointer position at the previous move step, used as the origin of moveBy deltas.
     */
    private Point lastPoint;

    /**
     * Mode flags set by onPress: moving is set on a hitTest match and drives resizeTo, and
     * rotating is set on a containsPoint match and drives moveBy; clearActive lowers both.
     */
    private boolean rotating;

    private boolean moving;

    public MoveTool(final Annotation target) {
        this.selectedTarget = target;
    }

    @Override
    public final void onDoubleClick(final MouseEvent e) {
    }

    @Override
    public final void onRelease(final int x, final int y) {
        this.clearActive();
        // Running onPress at the release point re-arms whatever target is under the pointer and
        // updates the cursor.
        this.onPress(x, y);
    }

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        if (this.activeTarget == null) {
            final Map<?, Annotation> mprViews = this.view.getMprViews();
            final AffineTransform transform = this.view.getTransform();
            for (final Map.Entry<?, Annotation> e : mprViews.entrySet()) {
                final Annotation value = e.getValue();
                if (value.hitTest(x, y, transform) || value.containsPoint(x, y)) {
                    // A hit on any plane starts a drag on a fresh copy of the constructor's
                    // template at the press point, not on the annotation that was hit.
                    this.beginDrag(this.selectedTarget.copy(x, y, this.view), x, y);
                    return true;
                }
            }
            return false;
        }
        return true;

    }

    @Override
    public final boolean onPress(final int x, final int y) {
        this.clearActive();
        boolean cursorReset = true;
        final AffineTransform transform = this.view.getTransform();
        final Map<?, Annotation> planesMap = this.view.getMprViews();
        for (final Map.Entry<?, Annotation> e : planesMap.entrySet()) {
            final Annotation annotation = e.getValue();
            if (annotation.hitTest(x, y, transform)) {
                this.view.setCursor(crosshairCursor);
                cursorReset = false;
                this.beginDrag(annotation, x, y);
                this.moving = true;
                break;
            } else if (annotation.containsPoint(x, y)) {
                this.view.setCursor(moveCursor);
                cursorReset = false;
                this.beginDrag(annotation, x, y);
                this.rotating = true;
                break;
            }
        }
        if (cursorReset) {
            this.view.setCursor(defaultCursor);
        }
        return (this.activeTarget != null);
    }

    @Override
    public final boolean onDrag(final int x_, final int y_) {

        if (this.activeTarget == null) {
            return false;
        }

        if (this.moving) {
            this.activeTarget.resizeTo(x_, y_);
        } else if (this.rotating) {
            final Point current = new Point(x_, y_);
            this.activeTarget.moveBy(current.x - this.lastPoint.x, current.y - this.lastPoint.y);
            this.lastPoint = current;
        }
        // A drag started through onStartDraw sets neither flag, so it stops here without a slice
        // update.
        if (!(this.moving || this.rotating)) {
            return false;
        }
        // The target is cast here, so every annotation from getMprViews that reaches this point
        // must be a PlaneHandle.
        final PlaneHandle handle = (PlaneHandle) this.activeTarget;
        final DicomImage dicomImage = this.view.getImage();
        final int w = dicomImage.getWidth();
        final int h = dicomImage.getRows();
        // index is twice the distance from the image centre to its edge along the plane's angle,
        // read from handle.getX(). For 512×512 the diagonal is 724 and x is 256: angle 0 gives
        // 512, and 45 gives 362·2=724, which passes. Angle 60 gives 1024, over the diagonal, so
        // the sine form is used: 256/cos 30 ≈ 295.6, giving 590.
        final int diagonal = (int) Math.sqrt(w * w + h * h);
        final double x = w / 2;
        final double y = h / 2;

        final double angle = handle.getX();

        int index = (int) Math.abs(x / Math.cos(Math.toRadians(angle)));

        index = index << 1;
        // Near 90 degrees the quotient is huge, so the int cast saturates to Integer.MAX_VALUE and
        // the shift wraps it to -2, which the negative check catches.
        if (index > diagonal || index < 0) {
            index = (int) Math.abs(y / Math.cos(Math.toRadians(90 - angle)));
            index = index << 1;
        }

        // Offsets of the handle from the image centre: with x=256 and handle.getY()=300,
        // translateX is 44.
        final double translateX = -(x - handle.getY());
        final double translateY = y - handle.getZ();
        handle.setIndex(index);
        SliceEventHub.getInstance().dispatchSliceUpdate(handle.getPlane(), angle, translateX, translateY, true);

        return true;
    }

    private void beginDrag(final Annotation target, final int x, final int y) {
        this.lastPoint = new Point(x, y);
        this.activeTarget = target;
        this.activeTarget.activate();
    }

    private void clearActive() {
        if (this.activeTarget != null) {
            this.activeTarget.deactivate();
            this.activeTarget.reset();
            this.activeTarget = null;
        }
        this.moving = false;
        this.rotating = false;
    }

    @Override
    public final void setView(final ImageViewPanel view) {
        this.view = view;
    }

    @Override
    public final void onKeyTyped(final KeyEvent e) {
        if (this.activeTarget != null) {
            e.getKeyChar();
        }
    }

}
