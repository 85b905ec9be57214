/*
 * Mouse and keyboard editing of ECG annotations on a chart canvas. A press selects an existing
 * item and picks the pointer shape. Starting a draw either places a copy of the pending template
 * or re-anchors the current selection, and later drags move or resize it. On release the pointer
 * position becomes a sample index that is stored on the figure. The selection and the moved,
 * resizing, ready and pressed flags are shared by these callbacks and carried from one to the next
 * until clearSelection resets them; interval cursors are re-paired with the nearest opposite-edge
 * cursor whenever they are created or moved.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.WaveformView;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ArrowItem;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.Interval;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalItem;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.cursor.LineHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.MeasureCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.VerticalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.VoltageCursor;
import pl.rentazo.netraad.diagraad.ui.ecg.ChartPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgAction;
import pl.rentazo.netraad.diagraad.ui.ecg.LeadChartsPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.Palette;

/**
 * Handlers use canvas without null checks, so setCanvas must come before any event. setCalibration
 * must come before a release or start-draw that converts a point, and setPending before the first
 * start-draw with nothing selected.
 */
public final class EditTool extends AbstractToolListener {

    /**
     * Pointer shapes are created once and shared by every instance; onPress picks among them by
     * what was hit and by figure type.
     */
    private static final Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    private static final Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
    private static final Cursor verticalResizeCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
    private static final Cursor horizontalResizeCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
    private static final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private ChartPanel canvas;
    /**
     * Current annotation. It is set by selectItem, selectNearest or onStartDraw and cleared by
     * clearSelection or removeSelected, but not by onKeyTyped.
     */
    private Annotation selected;
    /**
     * Template that onStartDraw copies when nothing is selected.
     */
    private Annotation pending;
    /**
     * Gives zoom and sample-step conversion to pointToIndex, and is cast to EcgPainter when a
     * finished measure is converted.
     */
    private WaveformView calibration;
    /**
     * Set false at the start of onStartDraw and back to true only when that call creates a new
     * item; while false, a release with no drag since the last clear returns early.
     */
    private boolean ready = true;
    /**
     * Once a drag takes the move branch this stays true until clearSelection, so every later drag
     * step also moves; release passes it on to the figures' setters.
     */
    private boolean moved;
    /**
     * Set when a drag starts on the selection's hit area; it keeps later steps resizing after the
     * pointer leaves that area, unless a move has already begun.
     */
    private boolean resizing;
    /**
     * Guards the one-time canvas reset in setCanvas.
     */
    private boolean initialized = false;
    /**
     * Set by any drag inside the plot area and cleared by clearSelection; it lets release pass its
     * early exit.
     */
    private boolean pressed;

    public EditTool() {
    }

    @Override
    public final void onDoubleClick(final MouseEvent e) {
        // Only an exact double-click acts: the selection is passed to layoutItem and then dragged
        // to the click point.
        if (e.getClickCount() == 2) {
            if (this.selected != null) {
                this.canvas.layoutItem(this.selected);
                this.selected.onDrag(e.getX(), e.getY());
                this.canvas.repaint();
            }
        }
    }

    @Override
    public final void onRelease(final int x, final int y) {
        // No transform means nothing is laid out yet, so release does nothing at all, with no
        // reset and no repaint.
        AffineTransform transform = this.canvas.getTransform();
        if (transform == null) {
            return;
        }

        LabeledFigure labeled;

        // Exits when no drag happened since the last clear and onStartDraw ran on an existing
        // selection, which leaves ready false; the figure keeps its start-draw index and is not
        // reset.
        if (!this.pressed && !this.ready) {
            this.pressed = false;
            return;
        }

        // Figures being edited keep their state. Otherwise the release point becomes a sample
        // index and goes to the figure by type; only the first matching branch runs, and
        // VerticalCursor figures get nothing here.
        if (this.selected instanceof LabeledFigure && !(labeled = (LabeledFigure) this.selected).isEditing()) {
            Annotation drawable = labeled.getFigure();
            if (drawable instanceof DotHandle) {
                ((DotHandle) drawable).setIndex(this.pointToIndex(new Point(x, y)));
            } else if (drawable instanceof IntervalCursor) {
                ((IntervalCursor) drawable).setIndex(this.pointToIndex(new Point(x, y)));
            } else if (drawable instanceof IntervalItem) {
                ((IntervalItem) drawable).assignIndex(this.pointToIndex(new Point(x, y)), this.moved);
            } else if (drawable instanceof ArrowItem) {
                ((ArrowItem) drawable).assignValue(this.pointToIndex(new Point(x, y)), this.moved);
            } else if (!(drawable instanceof VerticalCursor)) {
                if (drawable instanceof MeasureCursor) {
                    // The finished measurement is replaced by a vertical cursor and an arrow carrying its values
                    MeasureCursor measure = (MeasureCursor) drawable;
                    measure.setValue(this.pointToIndex(new Point(x, y)), this.moved);
                    // The new cursor sits at the measure's right edge: all four of its corner
                    // handles come from the right-side copies, and its index is value B.
                    LabeledFigure cursor = new LabeledFigure(new VerticalCursor(measure.getChannel()), measure.getChannel());
                    cursor.setChart((EcgPainter)this.calibration);
                    VerticalCursor vc = (VerticalCursor) cursor.getFigure();
                    vc.setRightBottom(measure.copyRightBottom());
                    vc.setRightTop(measure.copyRightTop());
                    vc.setLeftTop(measure.copyRightTop());
                    vc.setLeftBottom(measure.copyRightBottom());
                    vc.setIndex(measure.getValueB());
                    this.canvas.addItem(cursor);
                    // The arrow spans the whole measure, with start handles from the left side and
                    // end handles from the right, and it carries both values.
                    LabeledFigure arrow = new LabeledFigure(new ArrowItem(measure.getChannel()), measure.getChannel());
                    arrow.setChart((EcgPainter)this.calibration);
                    ArrowItem ai = ((ArrowItem) arrow.getFigure());
                    ai.setEndBottomHandle(measure.copyRightBottom());
                    ai.setEndTopHandle(measure.copyRightTop());
                    ai.setStartBottomHandle(measure.copyLeftBottom());
                    ai.setStartTopHandle(measure.copyLeftTop());
                    ai.setValueA(measure.getValueA());
                    ai.setValueB(measure.getValueB());
                    this.canvas.addItem(arrow);
                    // Removes the measure from the canvas and leaves nothing selected, so the
                    // reset step below is skipped.
                    this.removeSelected();
                } else if (drawable instanceof Interval) {
                    ((Interval) drawable).setIndexFor(this.pointToIndex(new Point(x, y)), this.moved);
                } else if (drawable instanceof LineHandle) {
                    ((LineHandle) drawable).updateValueB(this.pointToIndex(new Point(x, y)), this.moved);
                } else if (drawable instanceof VoltageCursor) {
                    ((VoltageCursor) drawable).setMark(this.pointToIndex(new Point(x, y)), this.moved);
                }
            }
        }

        // Runs after every release that gets this far, whether or not a branch above changed the
        // figure.
        if (this.selected != null) {
            this.selected.reset();
        }

        this.canvas.repaint();
    }

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        // Returns false without touching ready when no transform exists.
        AffineTransform transform = this.canvas.getTransform();
        if (transform == null) {
            return false;
        }

        this.ready = false;
        // Two copies of the same point: v positions the new item, and h becomes its first index.
        Point h = new Point(x, y);
        Point v = new Point(x, y);
        if (this.selected == null) {
            // Requires setPending to have been called first. The result is cast to LabeledFigure
            // below, so copyStyled must return one.
            this.selected = (this.pending).copyStyled(v.x, v.y, this.canvas);
            // Pairing runs before the new item is placed, so a new IntervalCursor finds its
            // partner among items already on the canvas.
            this.cycleWaveAction();
            // Placement depends on static LeadChartsPanel flags. With labels shown, Interval
            // figures go to the host's annotations. With amplitude shown, a VoltageCursor becomes
            // the panel-wide active item with this canvas as primary channel and is not added to
            // the canvas. Everything else joins the canvas items.
            if (LeadChartsPanel.showLabels && ((LabeledFigure) selected).getFigure() instanceof Interval) {
                canvas.getHost().addAnnotation(this.selected);
            } else if (LeadChartsPanel.showAmplitude && ((LabeledFigure) selected).getFigure() instanceof VoltageCursor) {
                LeadChartsPanel.activeItem = (LabeledFigure) selected;
                LeadChartsPanel.primaryChannel = this.canvas;
            } else {
                this.canvas.addItem(this.selected);
            }
            this.ready = true;
            this.selectItem(selected);

            LabeledFigure labeled;
            Annotation drawable;
            if (this.selected instanceof LabeledFigure) {
                // The palette moves on to the next action only for figures outside these six kinds,
                // such as DotHandle, IntervalCursor or IntervalItem.
                if (!((drawable = (labeled = (LabeledFigure) this.selected).getFigure()) instanceof ArrowItem) &&
                        !(drawable instanceof VerticalCursor) && !(drawable instanceof MeasureCursor) && !(drawable instanceof Interval)
                        && !(drawable instanceof LineHandle) && !(drawable instanceof VoltageCursor)) {
                    Palette.getInstance().cycleAction();
                    Palette.getInstance().fireActionType();
                }
            }
        }

        LabeledFigure labeled;
        // Both a new item and an existing selection get their starting value from the press point,
        // converted to a sample index and applied by figure type; figures being edited are
        // skipped.
        if (this.selected instanceof LabeledFigure && !(labeled = (LabeledFigure) this.selected).isEditing()) {
            Annotation drawable = labeled.getFigure();
            if (drawable instanceof DotHandle) {
                ((DotHandle) drawable).setIndex(this.pointToIndex(h));
            } else if (drawable instanceof IntervalCursor) {
                ((IntervalCursor) drawable).initIndex(this.pointToIndex(h));
            } else if (drawable instanceof IntervalItem) {
                ((IntervalItem) drawable).setIndex(this.pointToIndex(h));
            } else if (drawable instanceof ArrowItem) {
                ((ArrowItem) drawable).initValueA(this.pointToIndex(h));
            } else if (drawable instanceof VerticalCursor) {
                ((VerticalCursor) drawable).initSelectedIndex(this.pointToIndex(h));
            } else if (drawable instanceof MeasureCursor) {
                ((MeasureCursor) drawable).setValueA(this.pointToIndex(h));
            } else if (drawable instanceof Interval) {
                ((Interval) drawable).setIndexA(this.pointToIndex(h));
            } else if (drawable instanceof LineHandle) {
                ((LineHandle) drawable).setValueAIfUnset(this.pointToIndex(h));
            } else if (drawable instanceof VoltageCursor) {
                ((VoltageCursor) drawable).setFirstMark(this.pointToIndex(h));
            }
        }

        this.canvas.repaint();
        // Always true once a transform exists.
        return true;
    }

    @Override
    public final boolean onPress(int x, int y) {
        // Clicks outside the plot area change nothing and still return true.
        if (this.isInside(x, y)) {
            // Any previous selection is dropped first, so a click on empty space leaves nothing
            // selected.
            this.clearSelection();
            ArrayList<Annotation> list = this.canvas.getItems();
            // Stays true only when neither list yields a hit.
            boolean isSelected = true;
            AffineTransform transform = this.canvas.getTransform();
            // Without a transform the selection stays cleared and no hit test runs.
            if (transform == null) {
                return true;
            }

            if (list != null) {
                Iterator iterator = list.iterator();
                while (iterator.hasNext()) {
                    Annotation drawable = (Annotation) iterator.next();
                    LabeledFigure labeled;
                    // Canvas items try hitTest with no transform first, then containsPoint, and
                    // the first item matching either ends the scan. On a hit, vertical cursors and
                    // arrows get the move pointer and other labelled figures the crosshair; on
                    // containment they get horizontal resize, vertical resize or move. Items that
                    // are not LabeledFigure are selected without changing the pointer.
                    if (drawable.hitTest(x, y, null)) {
                        if (drawable instanceof LabeledFigure && (labeled = (LabeledFigure) drawable).getFigure() instanceof VerticalCursor) {
                            this.canvas.setCursor(moveCursor);
                        } else if (drawable instanceof LabeledFigure && (labeled = (LabeledFigure) drawable).getFigure() instanceof ArrowItem) {
                            this.canvas.setCursor(moveCursor);
                        } else if ((drawable instanceof LabeledFigure)) {
                            this.canvas.setCursor(crosshairCursor);
                        }

                        this.selectItem(drawable);
                        isSelected = false;
                        break;
                    }

                    if (!drawable.containsPoint(x, y)) {
                        continue;
                    }
                    if (drawable instanceof LabeledFigure && (labeled = (LabeledFigure) drawable).getFigure() instanceof VerticalCursor) {
                        this.canvas.setCursor(horizontalResizeCursor);
                    } else if (drawable instanceof LabeledFigure && (labeled = (LabeledFigure) drawable).getFigure() instanceof ArrowItem) {
                        this.canvas.setCursor(verticalResizeCursor);
                    } else if (drawable instanceof LabeledFigure) {
                        this.canvas.setCursor(moveCursor);
                    }

                    isSelected = false;
                    this.selectItem(drawable);
                    break;
                }
            }

            // Host annotations are scanned even after a canvas match, using the canvas transform.
            // A match here deactivates the canvas choice and replaces it, so host annotations take
            // precedence.
            if (this.canvas.getHost().getAllAnnotations() != null) {
                int size = this.canvas.getHost().getAllAnnotations().size();
                for (int i = 0; i < size; ++i) {
                    Annotation drawable = (Annotation) this.canvas.getHost().getAllAnnotations().get(i);
                    if (drawable.hitTest(x, y, transform)) {
                        this.canvas.setCursor(crosshairCursor);
                        if (this.selected != null) {
                            this.selected.deactivate();
                        }
                        this.selectItem(drawable);
                        isSelected = false;
                        break;
                    }

                    if (!drawable.containsPoint(x, y)) {
                        continue;
                    }
                    this.canvas.setCursor(moveCursor);
                    isSelected = false;
                    if (this.selected != null) {
                        this.selected.deactivate();
                    }
                    this.selectItem(drawable);
                    break;
                }
            }

            // Nothing was hit in either list, so the default pointer comes back.
            if (isSelected) {
                this.canvas.setCursor(defaultCursor);
            }
        }

        return true;
    }

    @Override
    public final boolean onDrag(int x, int y) {
        // Drags outside the plot area are ignored entirely, and pressed is not set.
        if (this.isInside(x, y)) {
            this.pressed = true;
            if (this.selected != null) {
                AffineTransform transform = this.canvas.getTransform();
                if (transform == null) {
                    return true;
                }

                // && binds tighter than ||, so the item moves when the pointer is off its hit area
                // and no resize has started, or once a move has begun. For example, a drag that
                // starts on the hit area resizes and keeps resizing after leaving it, while one
                // that starts elsewhere moves for the rest of the gesture.
                if (!this.selected.hitTest(x, y, this.canvas.getTransform()) && !this.resizing || this.moved) {
                    this.moved = true;
                    Point p = new Point(x, y);
                    this.selected.moveBy(p.x, p.y);
                    // Moving a IntervalCursor changes which cursors are nearest to it, so it is re-paired
                    // on every drag step.
                    this.cycleWaveAction();
                    this.canvas.repaint();
                } else {
                    this.resizing = true;
                    this.selected.resizeTo(x, y);
                    this.canvas.repaint();
                }
            }

            // With labels shown, Interval figures live in the host's annotations, so the host is
            // repainted rather than only the canvas.
            if (LeadChartsPanel.showLabels) {
                if (this.selected instanceof LabeledFigure && ((LabeledFigure)this.selected).getFigure() instanceof Interval) {
                    this.canvas.getHost().repaint();
                } else {
                    this.canvas.repaint();
                }
            } else {
                this.canvas.repaint();
            }
        }

        return true;
    }

    @Override
    public final void onKeyTyped(final KeyEvent e) {
        // The Delete character removes the selection from the canvas; selected still refers to it
        // afterwards.
        if (this.selected != null && e.getKeyChar() == '\u007f') {
            this.canvas.removeItem(this.selected);
            this.canvas.repaint();
        }
    }

    private boolean isInside(final int x, final int y) {
        // Inclusive bounds: x runs from 21 to EcgPainter.cursorX, and y from 1 to two pixels above
        // the canvas bottom.
        return x >= 21 && x <= EcgPainter.cursorX && y > 0 && y <= this.canvas.getHeight() - 2;
    }

    public final void setCanvas(final ChartPanel canvas) {
        this.canvas = canvas;
        // Only the first canvas given to this tool is reset; later canvases are used as they are.
        if (!this.initialized) {
            this.canvas.reset();
            this.initialized = true;
        }
    }

    /**
     * Ignores the panel; this tool works only through the canvas given to setCanvas.
     */
    @Override
    public final void setView(final ImageViewPanel view) {
    }

    public final Annotation getSelected() {
        return this.selected;
    }

    /**
     * onStartDraw places the result of copyStyled on this template, not the template itself.
     */
    public final void setPending(Annotation pending) {
        this.pending = pending;
    }

    public final void selectNearest(final double x, final double y) {
        // Clears first, so a point outside the plot area leaves nothing selected.
        this.clearSelection();

        if (!this.isInside((int) x, (int) y)) {
            return;
        }

        List<Annotation> list = this.canvas.getItems();
        Annotation c = null;
        double d = 0;
        int size = list.size();

        // Only enabled DotHandle and IntervalCursor figures compete, and the nearest by horizontal
        // distance wins; strict < keeps the earlier item on ties. For example, x = 100 with
        // handles at 90 and 115 gives distances 10 and 15, so the one at 90 is chosen.
        for (int i = 0; i < size; ++i) {
            double mx2 = 0;
            LabeledFigure labeled;
            if (list.get(i) instanceof LabeledFigure && (labeled = (LabeledFigure) list.get(i)).isEnabled()) {

                if (labeled.getFigure() instanceof DotHandle) {
                    DotHandle dotH = (DotHandle) labeled.getFigure();
                    mx2 = dotH.getX();
                } else if (labeled.getFigure() instanceof IntervalCursor) {
                    IntervalCursor cursor2 = (IntervalCursor) labeled.getFigure();
                    mx2 = cursor2.getX();
                }
                // Figures other than DotHandle and IntervalCursor leave mx2 at 0 and are skipped here, as
                // are handles outside the plot range.
                if (mx2 < 21 || mx2 > EcgPainter.cursorX) {
                    continue;
                }
                if (c == null) {
                    c = list.get(i);
                    d = x < mx2 ? mx2 - x : x - mx2;
                } else {
                    double p = x < mx2 ? mx2 - x : x - mx2;
                    if (p < d) {
                        c = list.get(i);
                        d = p;
                    }
                }
            }
        }

        // Unlike selectItem, this activates the item without requesting a repaint.
        if (c != null) {
            selected = c;
            this.selected.activate();
        }
    }

    public final void setCalibration(WaveformView c) {
        this.calibration = c;
    }

    /**
     * Also used on release to drop a measure once it has been replaced.
     */
    public final void removeSelected() {
        if (this.selected != null) {
            this.canvas.removeItem(this.selected);
            this.selected = null;
        }
    }

    /**
     * An IntervalCursor first loses any old pairing on both sides. Then an OFF label looks
     * backward for the nearest ON of the same wave, and an ON label looks forward for the nearest
     * OFF; other labels leave it unpaired.
     */
    private void cycleWaveAction() {
        LabeledFigure l;
        Annotation d;
        EcgAction action2;
        if (this.selected instanceof LabeledFigure
                && (d = (l = (LabeledFigure) this.selected).getFigure()) instanceof IntervalCursor) {
            IntervalCursor cur = (IntervalCursor) d;
            if (cur.getPartner() != null) {
                cur.getPartner().setPartner(null);
                cur.setPartner(null);
            }
            EcgAction action1;
            switch (action1 = cur.getLabel()) {
                case ACTION_OFF_QRS:
                    action2 = EcgAction.ACTION_ON_QRS;
                    this.pairWavePeak(cur, action2, true);
                    break;
                case ACTION_ON_QRS:
                    action2 = EcgAction.ACTION_OFF_QRS;
                    this.pairWavePeak(cur, action2, false);
                    break;
                case ACTION_OFF_P:
                    action2 = EcgAction.ACTION_ON_P;
                    this.pairWavePeak(cur, action2, true);
                    break;
                case ACTION_ON_P:
                    action2 = EcgAction.ACTION_OFF_P;
                    this.pairWavePeak(cur, action2, false);
                    break;
                case ACTION_OFF_T:
                    action2 = EcgAction.ACTION_ON_T;
                    this.pairWavePeak(cur, action2, true);
                    break;
                case ACTION_ON_T:
                    action2 = EcgAction.ACTION_OFF_T;
                    this.pairWavePeak(cur, action2, false);
                    break;
            }
        }
    }

    // Links the cursor with the nearest cursor of the given action lying before or after it, if that one has no partner yet
    private void pairWavePeak(IntervalCursor targetCursor, EcgAction targetAction, boolean pairBeforeTarget) {
        IntervalCursor bestMatchCursor = null;
        // Starts above any pixel distance on screen; a cursor at exactly the same x never matches,
        // because both tests are strict.
        int bestDistance = 999999999;
        ArrayList<Annotation> allItems = this.canvas.getItems();

        int listSize = allItems.size();
        for (int i = 0; i < listSize; ++i) {
            // Expects every canvas item to be a LabeledFigure.
            LabeledFigure labeled = (LabeledFigure) allItems.get(i);
            Annotation drawable = labeled.getFigure();
            if (drawable instanceof IntervalCursor) {
                IntervalCursor cursor2 = (IntervalCursor) drawable;
                EcgAction action = cursor2.getLabel();
                if (action.equals(targetAction)) {
                    int distance;
                    if (pairBeforeTarget) {
                        if (cursor2.getX() < targetCursor.getX() && (distance = targetCursor.getX() - cursor2.getX()) < bestDistance) {
                            bestDistance = distance;
                            bestMatchCursor = cursor2;
                        }
                    } else if (cursor2.getX() > targetCursor.getX() && (distance = cursor2.getX() - targetCursor.getX()) < bestDistance) {
                        bestDistance = distance;
                        bestMatchCursor = cursor2;
                    }
                }
            }
        }

        // If the nearest candidate already has a partner, no pairing is made and the search does
        // not fall back to the next nearest. For example, a target OFF_QRS at x = 200 with ON_QRS
        // cursors at 150 and 180 pairs with 180 when that one is free.
        if (bestMatchCursor != null && bestMatchCursor.getPartner() == null) {
            bestMatchCursor.setPartner(targetCursor);
            targetCursor.setPartner(bestMatchCursor);
        }
    }

    // Converts a screen point to a sample index, leaving out the zoomed left margin
    private int pointToIndex(Point p) {
        float baseZoom = this.calibration.getBaseZoom();
        // The left margin scales with zoom. Example: x = 140 at baseZoom 2 gives 140 - 40 = 100,
        // truncated toward zero before getSampleStep.
        int value = (int) (p.getX() - 20.0F * baseZoom);
        return this.calibration.getSampleStep(0, value);
    }

    private void selectItem(Annotation drawable) {
        this.selected = drawable;
        // Does not deactivate a previous selection; callers clear or deactivate it first.
        this.selected.activate();
        this.canvas.requestRepaint(true);
    }

    /**
     * Resets the gesture flags even when nothing was selected, ending any move or resize mode;
     * ready is left as it is.
     */
    public final void clearSelection() {
        if (this.selected != null) {
            this.selected.deactivate();
            this.selected = null;
        }

        this.resizing = false;
        this.pressed = false;
        this.moved = false;
        this.canvas.repaint();
    }

    public final ChartPanel getCanvas() {
        return this.canvas;
    }
}
