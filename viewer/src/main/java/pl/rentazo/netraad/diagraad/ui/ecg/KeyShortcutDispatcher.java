/*
 * Global keyboard handler for the lead chart view. It reads the view's display flags and selection
 * and turns key presses into legend marker resizing, tick line nudging, deletion of the annotation
 * type the active mode shows, and measurement shortcuts. The mode blocks run in a fixed order and,
 * except for the tick block, fall through to the general shortcuts, so one Delete can pass through
 * several of them. Point and interval shortcuts hand over to the mouse handler by setting action
 * state and synthesizing a click. dispatchKeyEvent returns false on every path, so the focused
 * component still receives each event.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.AWTException;
import java.awt.KeyEventDispatcher;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ArrowItem;
import pl.rentazo.netraad.diagraad.ui.cursor.Interval;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.cursor.LineHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.MeasureCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.VerticalCursor;

/**
 * LeadChartsPanel helper class (package-private).
 */
final class KeyShortcutDispatcher implements KeyEventDispatcher {

    /**
     * Lead chart view whose package-private flags, selection, anchor point and measurement fields
     * this dispatcher reads and writes.
     */
    private LeadChartsPanel view;

    /**
     * True from a point or interval shortcut until the next key release that reaches the general
     * block; meanwhile key presses skip the general shortcuts.
     */
    private boolean keysSuppressed;

    KeyShortcutDispatcher(LeadChartsPanel v) {
        view = v;
        keysSuppressed = false;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent e) {
        // Legend mode: Left and Right shrink or grow the static markerSize. It never drops below 2
        // and never rises above half of the channel panel width minus 20, which is 100 for a 220
        // pixel panel. Any other key press here only repaints.
        if (view.showLegend) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_LEFT:
                        if (LeadChartsPanel.markerSize > 2) {
                            LeadChartsPanel.markerSize--;
                        }
                        break;
                    case KeyEvent.VK_RIGHT:
                        if (LeadChartsPanel.markerSize < (view.channelPanel.getWidth() - 20) / 2) {
                            LeadChartsPanel.markerSize++;
                        }
                        break;
                    default:
                        break;
                }
                view.repaint();
            }
        }

        // Tick mode needs a selection. This block returns for every event type, releases included,
        // so neither the later mode blocks nor the general shortcuts see a key while it is active,
        // and keysSuppressed and showTrace are not reset.
        if (LeadChartsPanel.showTicks && (view.selection != null)) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                boolean adjustLines = false;
                Annotation ann;
                LabeledFigure lf;
                LineHandle lh;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                        // Delete removes the selected item only when it is a LabeledFigure
                        // wrapping a LineHandle.
                        if ((ann = view.selection.getSelected()) != null) {
                            if (ann instanceof LabeledFigure) {
                                lf = (LabeledFigure) ann;
                                if (lf.getFigure() instanceof LineHandle) {
                                    view.selection.removeSelected();
                                }
                            }
                        }
                        // The cursor is reset whether or not anything was removed.
                        resetCursor();
                        break;
                    case KeyEvent.VK_UP:
                        // offsetX doubles as the shift amount: Up gives -1 and Down gives +1 for
                        // both ends of each line.
                        LeadChartsPanel.offsetX = -1;
                        adjustLines = true;
                        break;
                    case KeyEvent.VK_DOWN:
                        LeadChartsPanel.offsetX = 1;
                        adjustLines = true;
                        break;
                    default:
                        break;
                }
                if (adjustLines) {
                    ArrayList<Annotation> items = view.selection.getCanvas().getItems();
                    // Walks the whole canvas, not just the selected item, so all line handles move
                    // together.
                    for (int i = 0; i < items.size(); i++) {
                        ann = items.get(i);
                        if (ann instanceof LabeledFigure) {
                            lf = (LabeledFigure) ann;
                            if (lf.getFigure() instanceof LineHandle) {
                                lh = (LineHandle) lf.getFigure();
                                lh.shiftStartY(LeadChartsPanel.offsetX);
                                lh.shiftEndY(LeadChartsPanel.offsetX);
                            }
                        }
                    }
                    view.repaint();
                }
            }
            return false;
        }

        // Baseline, guide and all-guide modes handle only Delete. They remove the selection when
        // its figure is an ArrowItem, a VerticalCursor or a MeasureCursor respectively, then reset
        // the cursor. Several of these flags may be set at once, and each block then runs in turn.
        if (view.showBaseline) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                Annotation ann;
                LabeledFigure lf;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                        if (view.selection != null) {
                            if ((ann = view.selection.getSelected()) != null) {
                                if (ann instanceof LabeledFigure) {
                                    lf = (LabeledFigure) ann;
                                    if (lf.getFigure() instanceof ArrowItem) {
                                        view.selection.removeSelected();
                                    }
                                }
                            }
                        }
                        resetCursor();
                        break;
                    default:
                        break;
                }
            }
        }

        if (view.showGuides) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                Annotation ann;
                LabeledFigure lf;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                        if (view.selection != null) {
                            if ((ann = view.selection.getSelected()) != null) {
                                if (ann instanceof LabeledFigure) {
                                    lf = (LabeledFigure) ann;
                                    if (lf.getFigure() instanceof VerticalCursor) {
                                        view.selection.removeSelected();
                                    }
                                }
                            }
                        }
                        resetCursor();
                        break;
                    default:
                        break;
                }
            }
        }

        if (view.showAllGuides) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                Annotation ann;
                LabeledFigure lf;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                        if (view.selection != null) {
                            if ((ann = view.selection.getSelected()) != null) {
                                if (ann instanceof LabeledFigure) {
                                    lf = (LabeledFigure) ann;
                                    if (lf.getFigure() instanceof MeasureCursor) {
                                        view.selection.removeSelected();
                                    }
                                }
                            }
                        }
                        resetCursor();
                        break;
                    default:
                        break;
                }
            }
        }

        // Reference mode: a selected Interval that is one of view.allAnnotations goes through
        // view.removeAnnotation. Any other LabeledFigure, including an Interval not in that list,
        // is removed from the selection instead.
        if (view.showReference) {
            if (e.getID() == KeyEvent.KEY_PRESSED) {
                Annotation ann;
                LabeledFigure lf;
                switch (e.getKeyCode()) {
                    case KeyEvent.VK_DELETE:
                        if (view.selection != null) {
                            if ((ann = view.selection.getSelected()) != null) {
                                if (ann instanceof LabeledFigure) {
                                    // Decides which of the two removal paths runs, so exactly one
                                    // of them fires for a selected LabeledFigure.
                                    boolean removed = false;
                                    lf = (LabeledFigure) ann;
                                    if (lf.getFigure() instanceof Interval) {
                                        int size = view.allAnnotations.size();
                                        for (int i = 0; i < size; i++) {
                                            // Identity comparison, so only the very object held in
                                            // allAnnotations matches.
                                            if (ann == view.allAnnotations.get(i)) {
                                                view.removeAnnotation(ann);
                                                removed = true;
                                                break;
                                            }
                                        }
                                    }
                                    if (!removed) {
                                        view.selection.removeSelected();
                                    }
                                }
                            }
                        }
                        resetCursor();
                        break;
                    default:
                        break;
                }
            }
        }

        // General shortcuts, reached whenever the tick block did not return; the mode blocks above
        // may already have acted on the same Delete.
        if (e.getID() == KeyEvent.KEY_PRESSED) {
            // Another point or interval shortcut cannot start until a key is released.
            if (keysSuppressed) {
                return false;
            }
            switch (e.getKeyCode()) {
                // Plain Delete removes whatever is selected, whatever its type.
                case KeyEvent.VK_DELETE:
                    if (view.selection != null) {
                        view.selection.removeSelected();
                        resetCursor();
                    }
                    break;
                // determine lead point.
                case KeyEvent.VK_1:
                    // Keys 1 to 5 arm point placement for P, Q, R, S and T. Q/A, W/S and E/D arm
                    // the ON and OFF interval actions for P, QRS and T. None of them acts unless
                    // points are shown.
                    startAction("point", EcgAction.ACTION_P);
                    break;
                case KeyEvent.VK_2:
                    startAction("point", EcgAction.ACTION_Q);
                    break;
                case KeyEvent.VK_3:
                    startAction("point", EcgAction.ACTION_R);
                    break;
                case KeyEvent.VK_4:
                    startAction("point", EcgAction.ACTION_S);
                    break;
                case KeyEvent.VK_5:
                    startAction("point", EcgAction.ACTION_T);
                    break;
                // determine lead interval.
                case KeyEvent.VK_Q:
                    startAction("interval", EcgAction.ACTION_ON_P);
                    break;
                case KeyEvent.VK_A:
                    startAction("interval", EcgAction.ACTION_OFF_P);
                    break;
                case KeyEvent.VK_W:
                    startAction("interval", EcgAction.ACTION_ON_QRS);
                    break;
                case KeyEvent.VK_S:
                    startAction("interval", EcgAction.ACTION_OFF_QRS);
                    break;
                case KeyEvent.VK_E:
                    startAction("interval", EcgAction.ACTION_ON_T);
                    break;
                case KeyEvent.VK_D:
                    startAction("interval", EcgAction.ACTION_OFF_T);
                    break;
                case KeyEvent.VK_UP:
                    // activeIndex is the step used by Left and Right; Up and Down change it by
                    // one, to no more than 250 and no less than 1.
                    if (LeadChartsPanel.activeIndex < 250) {
                        LeadChartsPanel.activeIndex++;
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if (LeadChartsPanel.activeIndex > 1) {
                        LeadChartsPanel.activeIndex--;
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    // Left and Right move the anchor by activeIndex, for example from 300 to 295
                    // with a step of 5, then recompute the measurements at the new spot.
                    if (view.anchorPoint != null) {
                        view.anchorPoint.x = view.anchorPoint.x - LeadChartsPanel.activeIndex;
                        updateSelection();
                        view.repaint();
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if (view.anchorPoint != null) {
                        view.anchorPoint.x = view.anchorPoint.x + LeadChartsPanel.activeIndex;
                        updateSelection();
                        view.repaint();
                    }
                    break;
                default:
                    break;
            }
        } else if (e.getID() == KeyEvent.KEY_RELEASED) {
            // Any key release reaching this point re-enables the general shortcuts and turns the
            // trace off.
            keysSuppressed = false;
            view.showTrace = false;
        } else if (e.getID() == KeyEvent.KEY_TYPED) {
        }

        return false;
    }

    /**
     * Does nothing unless points are shown. It sets the mouse mode and Palette.currentAction, then
     * synthesizes a left click at the current pointer position so the mouse handler carries out
     * the action.
     */
    private void startAction(String mode, EcgAction opcode) {
        if (!view.showPoints) {
            return;
        }
        try {
            // The flags are set before the Robot is created, so they stay set even when its
            // constructor throws AWTException.
            keysSuppressed = true;
            view.showTrace = true;
            view.showHelp = true;
            view.leftMouseKeyAction = mode;
            Palette.currentAction = opcode;
            Robot r = new Robot();
            r.mousePress(InputEvent.BUTTON1_MASK);
            r.mouseRelease(InputEvent.BUTTON1_MASK);
        } catch (AWTException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared tail of every Delete: refreshDisplay(true), the default cursor on the channel panel,
     * then a repaint.
     */
    private void resetCursor() {
        view.refreshDisplay(true);
        view.channelPanel.setCursor(LeadChartsPanel.defaultCursor);
        view.repaint();
    }

    private void updateSelection() {
        if (view.selection != null) {
            view.selection.clearSelection();
        }
        // Anchor x minus 20 scaled by zoom, truncated: an anchor of 300 at zoom 2.0 gives 260.
        // Only a positive result yields measurements; otherwise all three are cleared to null.
        int x = (int) (view.anchorPoint.x - (20.0F * view.getZoom()));
        if (x > 0) {
            view.timeMeasurement = view.renderer.getLeadPoint(x);
            // Distance is derived from the time point just computed, so it must follow that
            // assignment.
            view.distanceMeasurement = EcgPainter.convertReference(view.timeMeasurement);
            view.potentialMeasurement = view.renderer.getPointAt(view.channelPanel.channelIndex, x);
        } else {
            view.timeMeasurement = null;
            view.distanceMeasurement = null;
            view.potentialMeasurement = null;
        }
        view.requestSelectionRepaint();
    }

}
