/*
 * Floating dialog that switches kinds of annotations in the connected LeadChartsPanel on and off
 * and tracks the action used for marking new points. Each of the twelve toggles mirrors a static
 * visibility flag; a click flips the flag, and applyActionToLeads enables or disables the viewer's
 * annotations of that kind, refreshes an open EcgSession and repaints. The static currentAction is
 * advanced by cycleAction and announced on leftMouseKeyActionChangeProperty as point, interval,
 * segment or none to the panel given to setViewer. setViewer must run before toggle clicks, the
 * details button or closing, because those read the viewer.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalCursor;
import pl.rentazo.netraad.diagraad.ui.cursor.DotHandle;
import pl.rentazo.netraad.diagraad.ui.cursor.IntervalItem;
import pl.rentazo.netraad.diagraad.ui.cursor.LabeledFigure;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Dialog used for showing and hiding signal points and for choosing the
 * action used when marking new points
 */
@SuppressWarnings("serial")
public final class Palette extends JDialog implements ActionListener,
        WindowListener {

    /** viewer component connected to this dialog */
    LeadChartsPanel viewer;

    /** currently active action for the viewer */
    public static EcgAction currentAction = null;

    /** black color used as default for annotation coloring */
    public static Color blackColor = Color.BLACK;

    /** green color, not used */
    @SuppressWarnings("unused")
    private static Color greenColor = new Color(0, 150, 0);

    /** red color, default highlight color */
    private static Color redColor = new Color(200, 0, 0);

    /** blue color, not used */
    @SuppressWarnings("unused")
    private static Color blueColor = new Color(0, 100, 255);

    /** color for highlighting annotations */
    public static Color highlightColor = redColor;

    /** content panel */
    private JPanel contentPanel;

    /** buttons of actions */
    private JToggleButton pToggle, qToggle, rToggle, sToggle, tToggle,
            stToggle, onPToggle, offPToggle, onQrsToggle, offQrsToggle,
            onTToggle, offTToggle;

    /** button for showing point details */
    private JButton detailsButton;

    /** shared dialog instance */
    private static Palette instance = null;

    /** visibility status of P dots */
    private static boolean pVisible = true;

    /** visibility status of Q dots */
    private static boolean qVisible = true;

    /** visibility status of R dots */
    private static boolean rVisible = true;

    /** visibility status of S dots */
    private static boolean sVisible = true;

    /** visibility status of T dots */
    private static boolean tVisible = true;

    /** visibility status of ST segments */
    private static boolean stVisible = true;

    /** visibility status of on P markers */
    private static boolean onPVisible = true;

    /** visibility status of off P markers */
    private static boolean offPVisible = true;

    /** visibility status of on QRS markers */
    private static boolean onQrsVisible = true;

    /** visibility status of off QRS markers */
    private static boolean offQrsVisible = true;

    /** visibility status of on T markers */
    private static boolean onTVisible = true;

    /** visibility status of off T markers */
    private static boolean offTVisible = true;

    /**
     * Hides the window and hands the current action to the viewer
     */
    public final void hidePalette() {
        // Hiding comes first and the action is then re-announced, so the viewer gets the current
        // point, interval or segment type even if nothing changed; a null action becomes P there.
        setVisible(false);
        fireActionType();
    }

    /**
     * Returns the shared dialog window, creating it on first use.
     * 
     * @return dialog window
     */
    public static Palette getInstance() {

        // Created on the first call and reused afterwards, so the toggle states, the viewer link
        // and the registered listeners survive hiding and reopening.
        if (instance == null) {

            instance = new Palette();
        }

        return instance;
    }

    /**
     * Builds the fixed layout; each toggle starts from its static flag, so a newly built dialog
     * shows whatever visibility earlier toggling left behind.
     */
    public Palette() {

        // The title-bar close does nothing by default; windowClosing hides the dialog instead, so
        // it is not disposed through that path and getInstance keeps returning a live window.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setResizable(false);
        addWindowListener(this);
        setPreferredSize(new Dimension(195, 340));
        // pack() at the end sizes the dialog to the 195 by 340 preferred size, so only the 100,100
        // location from these bounds remains.
        setBounds(100, 100, 196, 340);
        setIconImages(Icons.getImages());
        setTitle(Messages.ecg_show_hide_points);

        /*
         * Create main control panel
         */
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        // With no layout manager every child needs explicit bounds: the six short toggles are 46
        // by 37 at x 10, 66 and 122, the wider on/off pairs are 71 wide at x 10 and 97, and rows
        // step 48 pixels down from y 11.
        contentPanel.setLayout(null);
        setContentPane(contentPanel);

        /*
         * Create points of interest buttons
         */
        pToggle = new JToggleButton("P");
        // All twelve toggles share this dialog as listener; actionPerformed tells them apart by
        // event source.
        pToggle.addActionListener(this);
        pToggle.setBounds(10, 11, 46, 37);
        // Selection is seeded from the static flag rather than reset to true.
        pToggle.setSelected(pVisible);
        contentPanel.add(pToggle);

        qToggle = new JToggleButton("Q");
        qToggle.addActionListener(this);
        qToggle.setBounds(66, 11, 46, 37);
        qToggle.setSelected(qVisible);
        contentPanel.add(qToggle);

        rToggle = new JToggleButton("R");
        rToggle.addActionListener(this);
        rToggle.setBounds(122, 11, 46, 37);
        rToggle.setSelected(rVisible);
        contentPanel.add(rToggle);

        sToggle = new JToggleButton("S");
        sToggle.addActionListener(this);
        sToggle.setBounds(10, 59, 46, 37);
        sToggle.setSelected(sVisible);
        contentPanel.add(sToggle);

        tToggle = new JToggleButton("T");
        tToggle.addActionListener(this);
        tToggle.setBounds(66, 59, 46, 37);
        tToggle.setSelected(tVisible);
        contentPanel.add(tToggle);

        stToggle = new JToggleButton("ST");
        stToggle.addActionListener(this);
        stToggle.setBounds(122, 59, 46, 37);
        stToggle.setSelected(stVisible);
        contentPanel.add(stToggle);

        onPToggle = new JToggleButton("on P");
        onPToggle.addActionListener(this);
        onPToggle.setBounds(10, 107, 71, 37);
        onPToggle.setSelected(onPVisible);
        contentPanel.add(onPToggle);

        offPToggle = new JToggleButton("off P");
        offPToggle.addActionListener(this);
        offPToggle.setBounds(97, 107, 71, 37);
        offPToggle.setSelected(offPVisible);
        contentPanel.add(offPToggle);

        onQrsToggle = new JToggleButton("on QRS");
        onQrsToggle.addActionListener(this);
        onQrsToggle.setBounds(10, 155, 71, 37);
        onQrsToggle.setSelected(onQrsVisible);
        contentPanel.add(onQrsToggle);

        offQrsToggle = new JToggleButton("off QRS");
        offQrsToggle.addActionListener(this);
        offQrsToggle.setBounds(97, 155, 71, 37);
        offQrsToggle.setSelected(offQrsVisible);
        contentPanel.add(offQrsToggle);

        onTToggle = new JToggleButton("on T");
        onTToggle.addActionListener(this);
        onTToggle.setBounds(10, 203, 71, 37);
        onTToggle.setSelected(onTVisible);
        contentPanel.add(onTToggle);

        offTToggle = new JToggleButton("off T");
        offTToggle.addActionListener(this);
        offTToggle.setBounds(97, 203, 71, 37);
        offTToggle.setSelected(offTVisible);
        contentPanel.add(offTToggle);

        detailsButton = new JButton(Messages.ecg_details);
        // The details click goes to its own listener, which reads this palette's viewer field at
        // click time.
        detailsButton.addActionListener(new DetailsButtonListener(this));
        detailsButton.setBounds(10, 252, 158, 38);
        contentPanel.add(detailsButton);

        pack();
    }

    /**
     * Connects viewer to this dialog window and registers it as listener of
     * action changes.
     * 
     * @param panel
     *            viewer component to be connected to dialog
     */
    public final void setViewer(LeadChartsPanel panel) {

        // Only events named leftMouseKeyActionChangeProperty reach the panel; a second call adds
        // the new panel as a further listener without removing the first.
        viewer = panel;
        this.addPropertyChangeListener("leftMouseKeyActionChangeProperty", panel);
    }

    /**
     * Switches to next available action. Once ST is active, it stays active.
     */
    public final void cycleAction() {

        EcgAction action;
        EcgAction[] values;

        /*
         * Choose next action type
         */
        if (currentAction == null) {

            // With no action yet, cycling starts at P.
            action = EcgAction.ACTION_P;
        }
        else {

            if (currentAction.equals(EcgAction.ACTION_ST)) {

                action = currentAction;
            }
            else {

                // Example: from OFF_T, ordinal 10, the candidate is 11, which is ACTION_ST and is
                // replaced by P below, so repeated calls loop P, Q, R, S, T, on P, off P, on QRS,
                // off QRS, on T, off T.
                int ordinal = currentAction.ordinal() + 1;
                values = EcgAction.values();

                if (ordinal == values.length) {

                    // Only ACTION_REPRESENTATIVE, ordinal 17, reaches 18, the number of values,
                    // and wraps to P.
                    ordinal = 0;
                }

                action = values[ordinal];

                // ST is skipped when cycling
                if (action.equals(EcgAction.ACTION_ST)) {

                    action = EcgAction.ACTION_P;
                }
            }

        }

        /*
         * Evaluate action
         */
        switch (action) {

        // Peaks map to point, onsets and offsets to interval and ST to segment; candidates with no
        // case here, such as VLINE after HLINE, fall to default and leave currentAction unchanged.
        case ACTION_P:
            setAction("point", EcgAction.ACTION_P);
            break;
        case ACTION_Q:
            setAction("point", EcgAction.ACTION_Q);
            break;
        case ACTION_R:
            setAction("point", EcgAction.ACTION_R);
            break;
        case ACTION_S:
            setAction("point", EcgAction.ACTION_S);
            break;
        case ACTION_T:
            setAction("point", EcgAction.ACTION_T);
            break;
        case ACTION_ON_P:
            setAction("interval", EcgAction.ACTION_ON_P);
            break;
        case ACTION_OFF_P:
            setAction("interval", EcgAction.ACTION_OFF_P);
            break;
        case ACTION_ON_QRS:
            setAction("interval", EcgAction.ACTION_ON_QRS);
            break;
        case ACTION_OFF_QRS:
            setAction("interval", EcgAction.ACTION_OFF_QRS);
            break;
        case ACTION_ON_T:
            setAction("interval", EcgAction.ACTION_ON_T);
            break;
        case ACTION_OFF_T:
            setAction("interval", EcgAction.ACTION_OFF_T);
            break;
        case ACTION_ST:
            setAction("segment", EcgAction.ACTION_ST);
            break;
        default:
            break;
        }
    }

    /**
     * Passes action type to listeners and then stores the action as current
     * 
     * @param type
     *            action type passed to listeners
     * @param action
     *            new current action
     */
    private void setAction(String type, EcgAction action) {

        /*
         * Old value is null, so the property is fired even if it is the same
         */
        firePropertyChange("leftMouseKeyActionChangeProperty", null, type);

        // Assigned after firing, so a listener that reads Palette.currentAction while handling the
        // event still sees the previous action.
        currentAction = action;
    }

    /**
     * Marks the current action as visible and applies it to the annotations
     */
    public final void restoreSelection() {

        if (currentAction == null) {

            // With no action, only the P button is selected; pVisible is left as it is and no
            // annotation is updated.
            pToggle.setSelected(true);
        }
        else {

            switch (currentAction) {

            // Each case forces its kind visible, setting the static flag and the button together
            // so they agree.
            case ACTION_P:
                pVisible = true;
                pToggle.setSelected(pVisible);
                break;
            case ACTION_Q:
                qVisible = true;
                qToggle.setSelected(qVisible);
                break;
            case ACTION_R:
                rVisible = true;
                rToggle.setSelected(rVisible);
                break;
            case ACTION_S:
                sVisible = true;
                sToggle.setSelected(sVisible);
                break;
            case ACTION_T:
                tVisible = true;
                tToggle.setSelected(tVisible);
                break;
            case ACTION_ON_P:
                onPVisible = true;
                onPToggle.setSelected(onPVisible);
                break;
            case ACTION_OFF_P:
                offPVisible = true;
                offPToggle.setSelected(offPVisible);
                break;
            case ACTION_ON_QRS:
                onQrsVisible = true;
                onQrsToggle.setSelected(onQrsVisible);
                break;
            case ACTION_OFF_QRS:
                offQrsVisible = true;
                offQrsToggle.setSelected(offQrsVisible);
                break;
            case ACTION_ON_T:
                onTVisible = true;
                onTToggle.setSelected(onTVisible);
                break;
            case ACTION_OFF_T:
                offTVisible = true;
                offTToggle.setSelected(offTVisible);
                break;
            case ACTION_ST:
                stVisible = true;
                stToggle.setSelected(stVisible);
                break;
            default:
                break;
            }

            // Re-enables every annotation of the current kind; kinds without a case, like the line
            // or block actions, leave all annotations unchanged but still refresh and repaint.
            applyActionToLeads(currentAction);
        }
    }

    /**
     * Tells viewer to use current action
     */
    public final void fireActionType() {

        if (currentAction == null) {

            // A null action is stored as P here, so after this call currentAction is never null.
            currentAction = EcgAction.ACTION_P;
        }

        switch (currentAction) {

        case ACTION_P:
        case ACTION_Q:
        case ACTION_R:
        case ACTION_S:
        case ACTION_T:
            firePropertyChange("leftMouseKeyActionChangeProperty", null,
                    "point");
            break;
        case ACTION_ON_P:
        case ACTION_OFF_P:
        case ACTION_ON_QRS:
        case ACTION_OFF_QRS:
        case ACTION_ON_T:
        case ACTION_OFF_T:
            firePropertyChange("leftMouseKeyActionChangeProperty", null,
                    "interval");
            break;
        case ACTION_ST:
            firePropertyChange("leftMouseKeyActionChangeProperty", null,
                    "segment");
            break;
        default:
            // Reached only by the line, block, iso-line and representative actions.
            firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            break;
        }
    }

    /**
     * Sends viewer states of each button to determine which annotation is
     * visible and which invisible employing change of proper annotation status
     * 
     * @param action
     *            type of elements to be modified
     */
    private void applyActionToLeads(EcgAction action) {

        // Each viewer annotation is a LabeledFigure wrapping a figure whose kind is read per type:
        // style for dots, label for interval cursors, order for interval items; only entries
        // matching action are touched.
        EcgAction fea;
        Annotation figure;
        LabeledFigure dff;
        IntervalCursor cursor;
        DotHandle dot;
        IntervalItem intervalItem;

        // The list is fetched again on every pass, so size and elements come from the viewer's
        // current list.
        for (int i = 0; i < viewer.getAnnotations().size(); i++) {

            dff = (LabeledFigure) viewer.getAnnotations().get(i);
            figure = dff.getFigure();

            if (figure instanceof DotHandle) {

                dot = (DotHandle) figure;
                // Dots match by style; only the P, Q, R, S and T styles have a button here.
                fea = dot.getStyle();

                if (action.equals(fea)) {

                    switch (fea) {

                    case ACTION_P:
                        // Enabled state follows the button's selection rather than pVisible; in
                        // actionPerformed both have just flipped together.
                        dff.setEnabled(pToggle.isSelected());
                        break;
                    case ACTION_Q:
                        dff.setEnabled(qToggle.isSelected());
                        break;
                    case ACTION_R:
                        dff.setEnabled(rToggle.isSelected());
                        break;
                    case ACTION_S:
                        dff.setEnabled(sToggle.isSelected());
                        break;
                    case ACTION_T:
                        dff.setEnabled(tToggle.isSelected());
                        break;
                    default:
                        break;
                    }
                }
            }
            else if (figure instanceof IntervalCursor) {

                cursor = (IntervalCursor) figure;
                // IntervalCursor figures are matched by their label.
                fea = cursor.getLabel();

                if (action.equals(fea)) {

                    switch (fea) {

                    case ACTION_ON_P:
                        dff.setEnabled(onPToggle.isSelected());
                        break;
                    case ACTION_OFF_P:
                        dff.setEnabled(offPToggle.isSelected());
                        break;
                    case ACTION_ON_QRS:
                        dff.setEnabled(onQrsToggle.isSelected());
                        break;
                    case ACTION_OFF_QRS:
                        dff.setEnabled(offQrsToggle.isSelected());
                        break;
                    case ACTION_ON_T:
                        dff.setEnabled(onTToggle.isSelected());
                        break;
                    case ACTION_OFF_T:
                        dff.setEnabled(offTToggle.isSelected());
                        break;
                    default:
                        break;
                    }
                }
            }
            else if (figure instanceof IntervalItem) {

                intervalItem = (IntervalItem) figure;
                fea = intervalItem.getOrder();

                if (action.equals(fea)) {

                    // Only ST intervals are switched, by the ST button; other matching orders are
                    // ignored.
                    if (fea.equals(EcgAction.ACTION_ST)) {

                        dff.setEnabled(stToggle.isSelected());
                    }
                }
            }
        }

        /*
         * Synchronize information dialog and refresh viewer panel
         */
        if (EcgSession.isOpen()) {

            // An open EcgSession is refreshed so its information view reflects the new enabled
            // states before the viewer repaints.
            EcgSession.getInstance().refresh();
        }

        // Repaint happens even when no annotation matched, so a call with an unused kind still
        // redraws.
        viewer.repaint();
    }

    /**
     * Toggles visibility of the annotations belonging to the pressed button.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {

        Object source = e.getSource();

        if (source instanceof JButton) {

            // toggle button
            ((JButton) source).setSelected(!((JButton) source).isSelected());
        }

        // By the time this runs a JToggleButton has already flipped its own selection, so each
        // branch flips the matching flag to follow and re-applies only that kind.
        if (source.equals(pToggle)) {

            pVisible = !pVisible;
            applyActionToLeads(EcgAction.ACTION_P);
        }
        else

        if (source.equals(qToggle)) {

            qVisible = !qVisible;
            applyActionToLeads(EcgAction.ACTION_Q);
        }
        else

        if (source.equals(rToggle)) {

            rVisible = !rVisible;
            applyActionToLeads(EcgAction.ACTION_R);
        }
        else

        if (source.equals(sToggle)) {

            sVisible = !sVisible;
            applyActionToLeads(EcgAction.ACTION_S);
        }
        else

        if (source.equals(tToggle)) {

            tVisible = !tVisible;
            applyActionToLeads(EcgAction.ACTION_T);
        }
        else

        if (source.equals(onPToggle)) {

            onPVisible = !onPVisible;
            applyActionToLeads(EcgAction.ACTION_ON_P);
        }
        else

        if (source.equals(offPToggle)) {

            offPVisible = !offPVisible;
            applyActionToLeads(EcgAction.ACTION_OFF_P);
        }
        else

        if (source.equals(onQrsToggle)) {

            onQrsVisible = !onQrsVisible;
            applyActionToLeads(EcgAction.ACTION_ON_QRS);
        }
        else

        if (source.equals(offQrsToggle)) {

            offQrsVisible = !offQrsVisible;
            applyActionToLeads(EcgAction.ACTION_OFF_QRS);
        }
        else

        if (source.equals(onTToggle)) {

            onTVisible = !onTVisible;
            applyActionToLeads(EcgAction.ACTION_ON_T);
        }
        else

        if (source.equals(offTToggle)) {

            offTVisible = !offTVisible;
            applyActionToLeads(EcgAction.ACTION_OFF_T);
        }
        else

        if (source.equals(stToggle)) {

            // ST is checked last; a source that is none of the twelve toggles changes nothing.
            stVisible = !stVisible;
            applyActionToLeads(EcgAction.ACTION_ST);
        }
    }

    /**
     * Only closing is handled; the other window callbacks are empty.
     */
    @Override
    public final void windowOpened(WindowEvent e) {

    }

    @Override
    public final void windowClosing(WindowEvent e) {

        // Closing needs a connected viewer: its data listener shows the info window, then the
        // palette is only hidden, not disposed.
        viewer.getDataListener().showInfoWindow();
        setVisible(false);
    }

    @Override
    public final void windowClosed(WindowEvent e) {

    }

    @Override
    public final void windowIconified(WindowEvent e) {

    }

    @Override
    public final void windowDeiconified(WindowEvent e) {

    }

    @Override
    public final void windowActivated(WindowEvent e) {

    }

    @Override
    public final void windowDeactivated(WindowEvent e) {

    }
}
