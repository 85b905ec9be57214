/*
 * Builds a modal dialog for choosing how the screen is split into rows and columns, with one panel
 * for the series layout and one for the image layout. Each panel holds nine preset toggles that go
 * through the shared SelectionListener, plus custom spinners whose Apply button goes through a
 * LayoutApplyListener bound to that panel's mode. Both paths build a "mode,rows,cols" string into
 * a ScreenLayout for the parent frame. OK only hides the dialog, so one instance can be shown
 * again.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ScreenLayoutMode;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

@SuppressWarnings("serial")
public final class ScreenLayoutDialog extends JDialog {

    /**
     * Receives every chosen layout; package-private so the listeners can reach it, and they skip
     * applying when it is null.
     */
    DicomViewerFrame callback;

    /**
     * Series preset toggles; package-private so SelectionListener can clear them after each click.
     */
    ButtonGroup seriesGroup;

    /**
     * Image preset toggles; cleared together with the series group, so no preset stays marked as
     * selected.
     */
    ButtonGroup imageGroup;

    /**
     * One instance shared by all eighteen preset toggles, nine per panel.
     */
    private SelectionListener clearListener;

    public ScreenLayoutDialog(DicomViewerFrame parent) {
        super(parent);
        callback = parent;
        Container contentPane = getContentPane();
        // Must be created before addLayoutButtons runs, because every preset toggle registers this
        // instance.
        clearListener = new SelectionListener(this);

        /** set up dialog **/
        setTitle(Messages.screen_layout_dialog);
        // Modal, so showing the dialog blocks the caller until OK or the window's close button
        // hides it.
        setModal(true);
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // JDialog forwards setLayout to its content pane, which is why the panels below go into
        // contentPane with GridBag constraints.
        setLayout(new GridBagLayout());

        /** set up series layout panel **/
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.screen_layout_series));

        seriesGroup = new ButtonGroup();
        addLayoutButtons(panel, ScreenLayoutMode.SERIES, seriesGroup);

        /** add custom row and col layout selection **/
        JPanel sizePanel = createSizePanel(ScreenLayoutMode.SERIES);
        // Placed in the grid row after the three rows of presets and spanning their three columns,
        // so the custom panel sits under them at full width.
        GridBagConstraintsBuilder sizeConstraints = new GridBagConstraintsBuilder(0, 3);
        sizeConstraints.fill = GridBagConstraints.BOTH;
        sizeConstraints = sizeConstraints.withInsets(0, 10, 10, 10);
        sizeConstraints.gridwidth = 3;
        panel.add(sizePanel, sizeConstraints);

        /** add panel **/
        contentPane.add(panel, new GridBagConstraintsBuilder(0, 0).withInsets(20, 20, 10, 20));

        /** set up image layout panel **/
        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.screen_layout_image));

        imageGroup = new ButtonGroup();
        addLayoutButtons(panel, ScreenLayoutMode.IMAGE, imageGroup);

        /** add custom row and col layout selection **/
        sizePanel = createSizePanel(ScreenLayoutMode.IMAGE);
        sizeConstraints = new GridBagConstraintsBuilder(0, 3);
        sizeConstraints.fill = GridBagConstraints.BOTH;
        sizeConstraints = sizeConstraints.withInsets(0, 10, 10, 10);
        sizeConstraints.gridwidth = 3;
        panel.add(sizePanel, sizeConstraints);

        /** add panel **/
        contentPane.add(panel, new GridBagConstraintsBuilder(1, 0).withInsets(20, 5, 10, 20));

        /** add close button **/
        Dimension btnDimension = new Dimension(130, 25);
        // Thresholds are checked from the largest down, so a scale of 1.5 fails the 1.6 test,
        // passes the 1.3 test and gets 150x35, while exactly 1.2 keeps the default 130x25.
        float scale = DicomViewer.getFontScale();
        if (scale > 1.6f) {
            btnDimension = new Dimension(170, 40);
        } else if (scale > 1.3f) {
            btnDimension = new Dimension(150, 35);
        } else if (scale > 1.2f) {
            btnDimension = new Dimension(130, 30);
        }

        JButton closeBtn = new JButton(Messages.ok);
        closeBtn.setPreferredSize(btnDimension);
        closeBtn.addActionListener(new CloseListener(this));
        // Row under both mode panels, spanning their two columns.
        GridBagConstraintsBuilder closeConstraints = new GridBagConstraintsBuilder(0, 1).withInsets(20, 20, 20, 20);
        closeConstraints.gridwidth = 2;
        contentPane.add(closeBtn, closeConstraints);

        // pack must run first, because setLocationRelativeTo needs the final size to center the
        // dialog over the parent.
        pack();
        setLocationRelativeTo(parent);
    }

    /**
     * Creates the panel for choosing a custom number of rows and columns.
     */
    private JPanel createSizePanel(ScreenLayoutMode mode) {
        // Each call builds its own spinners and Apply listener bound to the given mode, so series
        // and image custom values stay independent.
        JPanel customPanel = new JPanel();
        customPanel.setLayout(new GridBagLayout());
        customPanel.setBorder(BorderFactory.createTitledBorder(Messages.custom));

        /** add rows selector **/
        JLabel rowsLabel = new JLabel(Messages.rows);
        // Starts at 1 and steps by 1 within 1..20, so the Apply listener reads a count in that
        // range.
        SpinnerNumberModel rowsModel = new SpinnerNumberModel(1, 1, 20, 1);
        JSpinner rowsSpinner = new JSpinner(rowsModel);
        rowsLabel.setLabelFor(rowsSpinner);

        GridBagConstraintsBuilder rowsLabelConstraints = new GridBagConstraintsBuilder(0, 0);
        // The rows pair is anchored to its trailing edge and the columns pair to its leading edge,
        // so the two meet in the middle with the 20-pixel right inset between them.
        rowsLabelConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        customPanel.add(rowsLabel, rowsLabelConstraints.withInsets(5, 0, 5, 20));
        GridBagConstraintsBuilder rowsSpinnerConstraints = new GridBagConstraintsBuilder(0, 1);
        rowsSpinnerConstraints.anchor = GridBagConstraints.FIRST_LINE_END;
        customPanel.add(rowsSpinner, rowsSpinnerConstraints.withInsets(0, 0, 10, 20));

        /** add columns selector **/
        JLabel colsLabel = new JLabel(Messages.cols);
        SpinnerNumberModel colsModel = new SpinnerNumberModel(1, 1, 20, 1);
        JSpinner colsSpinner = new JSpinner(colsModel);
        colsLabel.setLabelFor(colsSpinner);

        GridBagConstraintsBuilder colsLabelConstraints = new GridBagConstraintsBuilder(1, 0);
        colsLabelConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        customPanel.add(colsLabel, colsLabelConstraints.withInsets(5, 0, 5, 0));
        GridBagConstraintsBuilder colsSpinnerConstraints = new GridBagConstraintsBuilder(1, 1);
        colsSpinnerConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
        customPanel.add(colsSpinner, colsSpinnerConstraints.withInsets(0, 0, 10, 0));

        /** add apply button */
        JButton applyBtn = new JButton(Messages.apply);
        // The listener holds the spinners themselves, not their current values, so later edits are
        // picked up on each click.
        applyBtn.addActionListener(new LayoutApplyListener(this, mode, rowsSpinner, colsSpinner));
        GridBagConstraintsBuilder applyConstraints = new GridBagConstraintsBuilder(0, 2);
        applyConstraints.gridwidth = 2;
        applyConstraints.anchor = GridBagConstraints.CENTER;
        customPanel.add(applyBtn, applyConstraints.withInsets(0, 0, 15, 0));

        return customPanel;
    }

    /**
     * Adds the predefined layout toggle buttons for the given mode to the panel and group.
     */
    private void addLayoutButtons(JPanel panel, ScreenLayoutMode mode, ButtonGroup group) {
        // Every preset shares one 60x60 size, independent of the font scale used for the OK
        // button.
        Dimension imageDimension = new Dimension(60, 60);

        // Presets form a three-by-three grid; edge cells get extra insets (10 top, 15 left and
        // right, 15 bottom) to pad them inside the titled border.
        final JToggleButton layout1x1 = new JToggleButton(Icons.loadIcon("screen_1x1.png"));
        layout1x1.setPreferredSize(imageDimension);
        // Same mode,rows,cols form as LayoutApplyListener, so for this button it is the mode's
        // string form followed by ",1,1".
        layout1x1.setActionCommand(mode + ",1,1");
        // Kept out of focus traversal, so clicks leave keyboard focus where it was.
        layout1x1.setFocusable(false);
        layout1x1.addActionListener(clearListener);
        panel.add(layout1x1, new GridBagConstraintsBuilder(0, 0).withInsets(10, 15, 0, 0));
        // The group allows one selected toggle, but SelectionListener clears it right after each
        // click anyway.
        group.add(layout1x1);

        final JToggleButton layout1x2 = new JToggleButton(Icons.loadIcon("screen_1x2.png"));
        layout1x2.setPreferredSize(imageDimension);
        layout1x2.setActionCommand(mode + ",1,2");
        layout1x2.setFocusable(false);
        layout1x2.addActionListener(clearListener);
        panel.add(layout1x2, new GridBagConstraintsBuilder(1, 0).withInsets(10, 0, 0, 0));
        group.add(layout1x2);

        final JToggleButton layout2x1 = new JToggleButton(Icons.loadIcon("screen_2x1.png"));
        layout2x1.setPreferredSize(imageDimension);
        layout2x1.setActionCommand(mode + ",2,1");
        layout2x1.setFocusable(false);
        layout2x1.addActionListener(clearListener);
        panel.add(layout2x1, new GridBagConstraintsBuilder(2, 0).withInsets(10, 0, 0, 15));
        group.add(layout2x1);

        final JToggleButton layout2x2 = new JToggleButton(Icons.loadIcon("screen_2x2.png"));
        layout2x2.setPreferredSize(imageDimension);
        layout2x2.setActionCommand(mode + ",2,2");
        layout2x2.setFocusable(false);
        layout2x2.addActionListener(clearListener);
        panel.add(layout2x2, new GridBagConstraintsBuilder(0, 1).withInsets(0, 15, 0, 0));
        group.add(layout2x2);

        // Icon name and command agree for each preset: screen_2x4.png sends 2 rows and 4 columns.
        final JToggleButton layout2x4 = new JToggleButton(Icons.loadIcon("screen_2x4.png"));
        layout2x4.setPreferredSize(imageDimension);
        layout2x4.setActionCommand(mode + ",2,4");
        layout2x4.setFocusable(false);
        layout2x4.addActionListener(clearListener);
        panel.add(layout2x4, new GridBagConstraintsBuilder(1, 1).withInsets(0, 0, 0, 0));
        group.add(layout2x4);

        final JToggleButton layout4x2 = new JToggleButton(Icons.loadIcon("screen_4x2.png"));
        layout4x2.setPreferredSize(imageDimension);
        layout4x2.setActionCommand(mode + ",4,2");
        layout4x2.setFocusable(false);
        layout4x2.addActionListener(clearListener);
        panel.add(layout4x2, new GridBagConstraintsBuilder(2, 1).withInsets(0, 0, 0, 15));
        group.add(layout4x2);

        final JToggleButton layout4x4 = new JToggleButton(Icons.loadIcon("screen_4x4.png"));
        layout4x4.setPreferredSize(imageDimension);
        layout4x4.setActionCommand(mode + ",4,4");
        layout4x4.setFocusable(false);
        layout4x4.addActionListener(clearListener);
        panel.add(layout4x4, new GridBagConstraintsBuilder(0, 2).withInsets(0, 15, 15, 0));
        group.add(layout4x4);

        final JToggleButton layout4x6 = new JToggleButton(Icons.loadIcon("screen_4x6.png"));
        layout4x6.setPreferredSize(imageDimension);
        layout4x6.setActionCommand(mode + ",4,6");
        layout4x6.setFocusable(false);
        layout4x6.addActionListener(clearListener);
        panel.add(layout4x6, new GridBagConstraintsBuilder(1, 2).withInsets(0, 0, 15, 0));
        group.add(layout4x6);

        final JToggleButton layout4x8 = new JToggleButton(Icons.loadIcon("screen_4x8.png"));
        layout4x8.setPreferredSize(imageDimension);
        layout4x8.setActionCommand(mode + ",4,8");
        layout4x8.setFocusable(false);
        layout4x8.addActionListener(clearListener);
        panel.add(layout4x8, new GridBagConstraintsBuilder(2, 2).withInsets(0, 0, 15, 15));
        group.add(layout4x8);
    }

}
