/*
 * Assembles an ECG viewing workspace: a toolbar of titled button groups on top, a patient details
 * strip, and a vertical split. The upper half of the split holds the lead chart canvas, with
 * representative and table tabs attached on its right on demand, and the lower half holds the
 * thumbnail strip. Every button, toggle and combo reports to one actionPerformed, which branches
 * on the event source. Drawing modes exclude each other through selectModeButton. A chosen mode
 * reaches the canvas through the static Palette.currentAction and through a
 * "leftMouseKeyActionChangeProperty" property change event. loadRecord wires painters and
 * thumbnails for a record, or disables most controls when given null.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ecg.ColorScheme;
import pl.rentazo.netraad.diagraad.ecg.EcgPainter;
import pl.rentazo.netraad.diagraad.ecg.RepresentativePainter;
import pl.rentazo.netraad.diagraad.ecg.EcgRecord;
import pl.rentazo.netraad.diagraad.ecg.FilterType;
import pl.rentazo.netraad.diagraad.ecg.LayoutMode;
import pl.rentazo.netraad.diagraad.ecg.WaveformPainter;
import pl.rentazo.netraad.diagraad.ecg.WaveformView;
import pl.rentazo.netraad.diagraad.ui.ChannelSelectionView;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ArrowItem;
import pl.rentazo.netraad.diagraad.ui.dialogs.ExportDialog;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.layout.WrappingFlowLayout;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * ECG workspace with a waveform scroll pane, thumbnails and toolbars.
 */
public final class EcgWorkspacePanel extends JPanel implements ActionListener {
    /**
     * Shared tool palette taken from Palette.getInstance in the constructor. The show points,
     * tracking, draw points, measure line and ST segment actions show or hide it.
     */
    private Palette toolWindow;
    /**
     * Package-visible main frame. In this class it is used only to toggle the thumbnails.
     */
    DicomViewerFrame parentFrame;
    /**
     * Holds the representative scroll pane and the table. It is attached as the right side of
     * topSplit only while the representative view is shown.
     */
    private JTabbedPane tabs;
    /**
     * Lead chart canvas. It is the viewport of waveformScroll, the listener for
     * leftMouseKeyActionChangeProperty events, and the target of most display flags set here.
     */
    LeadChartsPanel canvas;
    /**
     * Thumbnail strip in the bottom half. It is repainted after filter and grid colour changes and
     * gets the highlighted lead index from leadCombo.
     */
    private GraphPanel thumbnails;

    JPanel toolsPanel;
    private JPanel bottomPanel;
    private JPanel patientInfoPanel;
    private JPanel centerPanel;
    /**
     * Representative view inside mainScroll. It is registered as the canvas selection listener and
     * resized through setWaveformSize.
     */
    private RepresentativePanel waveformPanel;
    TablePanel tablePanel;
    /**
     * Mouse listener on mainScroll's two scroll bars. waveformScroll gets its own separate
     * instance in the constructor.
     */
    private ScrollPaneMouseListener scrollListener;

    /**
     * Horizontal split with the canvas scroll on the left and the tabs, or nothing, on the right.
     * Its size is what getWaveformWidth and getWaveformHeight report.
     */
    private JSplitPane topSplit;
    /**
     * Vertical split with topSplit above the thumbnail panel. A resize weight of 0.9 gives the top
     * part 90 percent of any extra height.
     */
    private JSplitPane mainSplit;
    private JScrollPane thumbnailScroll;
    private JScrollPane waveformScroll;

    /**
     * Each group allows at most one selected toggle. Each group starts with one toggle selected,
     * and clicking the selected toggle again does not clear it, so the filter, layout, amplitude
     * and time sets keep one choice.
     */
    private ButtonGroup filterGroup;
    private ButtonGroup layoutGroup;
    ButtonGroup amplitudeGroup;
    ButtonGroup timeGroup;

    private JButton headerButton;
    private JButton thumbnailsButton;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private JToggleButton panToggle;
    private JComboBox<String> zoomCombo;
    /**
     * Zoom steps shown in zoomCombo, with index 5 ("100%") selected at start. actionPerformed
     * strips the percent sign and divides by 100, so "150%" becomes 1.5. Zoom in and zoom out move
     * one index at a time and stop at both ends.
     */
    private static final String[] zoomLabels = {
            "50%", "60%", "70%", "80%",
            "90%", "100%", "110%", "120%",
            "130%", "140%", "150%", "200%",
            "300%"
    };
    /**
     * Amplitude presets. Each one sets amplitudeSpinner to 5, 10, 20 or 40 before the spinner
     * value is passed to EcgPainter.setSpeed.
     */
    JToggleButton amp5Toggle;
    JToggleButton amp10Toggle;
    JToggleButton amp20Toggle;
    JToggleButton amp40Toggle;
    /**
     * Time presets. Each one sets timeSpinner to 12.5, 25, 50 or 100.
     */
    JToggleButton time12_5Toggle;
    JToggleButton time25Toggle;
    JToggleButton time50Toggle;
    JToggleButton time100Toggle;
    /**
     * Cycles the canvas colour scheme through three entries and swaps its own icon to match.
     */
    private JButton gridColorButton;
    /**
     * Filter choices go to the static WaveformView.setMode, and the canvas and thumbnails are
     * repainted afterwards.
     */
    private JToggleButton noFilterToggle;
    private JToggleButton filter25Toggle;
    private JToggleButton filter40Toggle;

    private JToggleButton layout3x4Toggle;
    private JToggleButton layout4x3Toggle;
    private JToggleButton layout2x6Toggle;
    private JToggleButton layout1x12Toggle;
    /**
     * Holds MODE_3x4 until applyLayoutMode first runs. After that it holds the mode matching the
     * selected layout toggle. It is also passed to ChannelSelectionView.
     */
    private LayoutMode layoutMode = LayoutMode.MODE_3x4;

    /**
     * Drawing and measuring toggles. Selecting one goes through selectModeButton, which deselects
     * the others. Turning one off mostly sets Palette.currentAction to null and fires "none".
     */
    private JToggleButton showPointsToggle;
    private JToggleButton drawPointsToggle;
    private JToggleButton stSegmentToggle;
    private JToggleButton measureLineToggle;
    private JToggleButton trackingToggle;
    private JToggleButton patientInfoToggle;
    private JToggleButton showLinesToggle;
    private JToggleButton drawLinesToggle;
    private JToggleButton drawVLinesToggle;
    private JToggleButton drawVHLinesToggle;
    /**
     * Asks for confirmation and calls canvas.refreshChannels only after a yes answer.
     */
    private JButton deleteLinesButton;
    private JToggleButton duplicateLinesToggle;
    private JToggleButton trackingMinMaxToggle;
    private JToggleButton showBlocksToggle;
    private JToggleButton drawBlocksToggle;
    private JToggleButton duplicateBlocksToggle;
    private JToggleButton showIsoLinesToggle;
    private JToggleButton drawIsoLinesToggle;
    private JToggleButton showRepresentativeToggle;
    private JToggleButton drawRepresentativeToggle;
    private JToggleButton zoomFragmentToggle;
    private JButton viewsButton;
    /**
     * Lists WaveformView.leadNames. The selected index becomes the thumbnails highlight index.
     */
    private JComboBox<String> leadCombo;
    /**
     * Ranges from 1 to 100 in steps of 5 and starts at 10. Value changes reach
     * ZoomSpinnerListener, and typed keys reach SampleRateFieldListener.
     */
    JSpinner amplitudeSpinner;
    /**
     * Same range and step as the amplitude spinner, starting at 25. Value changes reach
     * ScaleSpinnerListener, and typed keys reach ScaleFieldListener.
     */
    JSpinner timeSpinner;

    /**
     * Created lazily on the first header button click and reused on every later click.
     */
    private ExportDialog exportDialog;

    /**
     * Value labels of the patient strip. Each starts as a bold "-" until showPatientInfo fills it.
     */
    private JLabel patientNameLabel;
    private JLabel patientIdLabel;
    private JLabel birthDateLabel;
    private JLabel sexLabel;
    private JLabel studyDescriptionLabel;
    private JLabel studyIdLabel;
    private JLabel ageLabel;
    private JLabel studyDateLabel;
    private JLabel otherIdLabel;
    /**
     * Scroll pane for the representative panel, used as the first tab in tabs.
     */
    private JScrollPane mainScroll;

    /**
     * Builds the panel.
     *
     * @param parent main frame
     */
    public EcgWorkspacePanel(DicomViewerFrame parent) {
        this.parentFrame = parent;
        // The canvas takes this panel in its constructor and is built first, because the
        // representative panel, the table and the palette all refer to it.
        this.canvas = new LeadChartsPanel(this);
        canvas.setBackground(Color.BLACK);
        waveformPanel = new RepresentativePanel(this);
        canvas.setSelectionListener(waveformPanel);

        // The table is built from the canvas, so the canvas must already exist at this point.
        tablePanel = new TablePanel(canvas);
        tabs = new JTabbedPane();
        mainScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        mainScroll.setViewportView(waveformPanel);
        mainScroll.setAutoscrolls(true);
        // Mouse presses on either scroll bar of the representative pane go to this listener.
        scrollListener = new ScrollPaneMouseListener(this, mainScroll);

        mainScroll.getVerticalScrollBar().addMouseListener(scrollListener);
        mainScroll.getHorizontalScrollBar().addMouseListener(scrollListener);

        tabs.addTab(Messages.ecg_representative, mainScroll);
        tabs.addTab(Messages.ecg_table, tablePanel);
        // Tab switches are reported to TabChangeListener, which is given this panel.
        tabs.addChangeListener(new TabChangeListener(this));
        tabs.repaint();

        thumbnails = new GraphPanel();
        thumbnails.setBackground(Color.BLACK);
        thumbnailScroll = new JScrollPane(thumbnails);

        // The canvas hears every leftMouseKeyActionChangeProperty event this panel fires. Each
        // firing in this class passes null as the old value, and Swing skips an event only when
        // the old and new values are both non-null and equal, so every firing is delivered, even a
        // repeat of the previous mode.
        addPropertyChangeListener("leftMouseKeyActionChangeProperty", canvas);

        setLayout(new BorderLayout());
        // Tool groups go in a WrappingFlowLayout at the top of the panel. PanelExitListener
        // receives mouse events from it.
        this.toolsPanel = new JPanel(new WrappingFlowLayout(3));
        this.toolsPanel.addMouseListener(new PanelExitListener(this));
        add(toolsPanel, BorderLayout.NORTH);

        this.centerPanel = new JPanel(new BorderLayout());

        // Grid for the patient strip. The first row uses columns 0 to 9 and the second row columns
        // 0 to 7, with a caption in each even column and a bold value in the next one. The
        // trailing Double.MIN_VALUE weight is the usual GridBagLayout filler entry.
        GridBagLayout infoLayout = new GridBagLayout();
        infoLayout.columnWidths = new int[]{0, 20, 0, 17, 0, 0, 0, 29, 0, 0, 0, 0, 0};
        infoLayout.rowHeights = new int[]{0, 0, 0};
        infoLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                Double.MIN_VALUE};
        infoLayout.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
        this.patientInfoPanel = new JPanel(infoLayout);
        patientInfoPanel.setBackground(Color.WHITE);
        patientInfoPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        JLabel patient = new JLabel(Messages.ecg_patient);
        patient.setForeground(Color.BLACK);
        // Captions in column 0 get a 10 pixel left inset and later captions 20 pixels. Each value
        // sits 5 pixels after its caption, and all cells are anchored west.
        GridBagConstraintsBuilder cell = new GridBagConstraintsBuilder(0, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(patient, cell.withInsets(5, 10, 0, 0));
        patientNameLabel = new JLabel("-");
        // The bold font is built once from the default label font's name and size and shared by
        // every value label.
        Font currentFont = patientNameLabel.getFont();
        Font bold = new Font(currentFont.getFontName(), Font.BOLD, currentFont.getSize());
        patientNameLabel.setFont(bold);
        patientNameLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(1, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(patientNameLabel, cell.withInsets(5, 5, 0, 0));

        JLabel birthDate = new JLabel(Messages.ecg_birthdate);
        birthDate.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(2, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(birthDate, cell.withInsets(5, 20, 0, 0));
        birthDateLabel = new JLabel("-");
        birthDateLabel.setFont(bold);
        birthDateLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(3, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(birthDateLabel, cell.withInsets(5, 5, 0, 0));

        JLabel age = new JLabel(Messages.ecg_age);
        age.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(4, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(age, cell.withInsets(5, 20, 0, 0));
        ageLabel = new JLabel("-");
        ageLabel.setFont(bold);
        ageLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(5, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(ageLabel, cell.withInsets(5, 5, 0, 0));

        JLabel sex = new JLabel(Messages.ecg_sex);
        sex.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(6, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(sex, cell.withInsets(5, 20, 0, 0));
        sexLabel = new JLabel("-");
        sexLabel.setFont(bold);
        sexLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(7, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(sexLabel, cell.withInsets(5, 5, 0, 0));

        JLabel otherLabel = new JLabel(Messages.pat_other_id + ":");
        otherLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(8, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(otherLabel, cell.withInsets(5, 20, 0, 0));
        otherIdLabel = new JLabel("-");
        otherIdLabel.setFont(bold);
        otherIdLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(9, 0);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(otherIdLabel, cell.withInsets(5, 5, 0, 0));

        // The second row starts again at column 0 and repeats the caption and value pattern.
        JLabel patientId = new JLabel(Messages.ecg_patient_id);
        patientId.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(0, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(patientId, cell.withInsets(5, 10, 0, 0));
        patientIdLabel = new JLabel("-");
        patientIdLabel.setFont(bold);
        patientIdLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(1, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(patientIdLabel, cell.withInsets(5, 5, 0, 0));

        JLabel studyId = new JLabel(Messages.ecg_study_id);
        studyId.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(2, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(studyId, cell.withInsets(5, 20, 0, 0));
        studyIdLabel = new JLabel("-");
        studyIdLabel.setFont(bold);
        studyIdLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(3, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(studyIdLabel, cell.withInsets(5, 5, 0, 0));

        JLabel studyDate = new JLabel(Messages.study_date + ":");
        studyDate.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(4, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(studyDate, cell.withInsets(5, 20, 0, 0));
        studyDateLabel = new JLabel("-");
        studyDateLabel.setFont(bold);
        studyDateLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(5, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(studyDateLabel, cell.withInsets(5, 5, 0, 0));

        JLabel studyDescription = new JLabel(Messages.ecg_study_descr);
        studyDescription.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(6, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(studyDescription, cell.withInsets(5, 20, 0, 0));
        studyDescriptionLabel = new JLabel("-");
        studyDescriptionLabel.setFont(bold);
        studyDescriptionLabel.setForeground(Color.BLACK);
        cell = new GridBagConstraintsBuilder(7, 1);
        cell.anchor = GridBagConstraints.WEST;
        patientInfoPanel.add(studyDescriptionLabel, cell.withInsets(5, 5, 0, 0));

        centerPanel.add(patientInfoPanel, BorderLayout.NORTH);

        // The lead chart canvas scrolls in its own pane, with a ScrollPaneMouseListener separate
        // from the representative pane's.
        this.waveformScroll = new JScrollPane(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        waveformScroll.setViewportView(canvas);
        waveformScroll.setAutoscrolls(true);
        ScrollPaneMouseListener mouseListener = new ScrollPaneMouseListener(this, waveformScroll);
        waveformScroll.getVerticalScrollBar().addMouseListener(mouseListener);
        waveformScroll.getHorizontalScrollBar().addMouseListener(mouseListener);

        this.topSplit = new JSplitPane();
        topSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        topSplit.setOneTouchExpandable(true);
        topSplit.setLeftComponent(waveformScroll);
        // Starts with no right component. The representative toggles attach or remove tabs here.
        topSplit.setRightComponent(null);
        // A resize weight of 0.5 shares extra width equally between the canvas and the tabs once
        // both are present.
        topSplit.setResizeWeight(0.5);
        topSplit.setBorder(null);
        topSplit.setPreferredSize(new Dimension(400, 200));
        // PropertyChangeHandler receives every bound property change of this split, such as
        // divider moves.
        topSplit.addPropertyChangeListener(new PropertyChangeHandler(this));

        // Its BorderLayout is replaced by GridLayout(1, 1) in layoutBottomPanel at the end of
        // construction.
        this.bottomPanel = new JPanel();
        bottomPanel.setBackground(Color.BLACK);
        bottomPanel.setLayout(new BorderLayout());

        this.mainSplit = new JSplitPane();
        mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
        mainSplit.setOneTouchExpandable(true);
        mainSplit.setTopComponent(topSplit);
        mainSplit.setBottomComponent(bottomPanel);
        mainSplit.setResizeWeight(0.9);
        mainSplit.setBorder(BorderFactory.createEtchedBorder());
        centerPanel.add(mainSplit, BorderLayout.CENTER);
        add(centerPanel, BorderLayout.CENTER);

        // Buttons are created here and placed into titled group panels further below.
        // configureButton and configureToggle register this panel as each one's action listener.
        thumbnailsButton = new JButton(Icons.loadIcon("20x20/ecg_thumbnails.png"));
        configureButton(thumbnailsButton, Messages.show_hide_thumbnails);

        headerButton = new JButton(Icons.loadIcon("20x20/ecg_header.png"));
        configureButton(headerButton, Messages.show_dicom_header);

        patientInfoToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_info.png"));
        // configureToggleSelected starts a toggle selected, so the patient strip starts visible.
        configureToggleSelected(patientInfoToggle, Messages.ecg_patient_info, true);

        viewsButton = new JButton(Icons.loadIcon("20x20/ecg_views.png"));
        configureButton(viewsButton, Messages.ecg_views);

        panToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_pan.png"));
        configureToggle(panToggle, Messages.ecg_move_channels);

        zoomOutButton = new JButton(Icons.loadIcon("20x20/ecg_zoom_out.png"));
        configureButton(zoomOutButton, Messages.ecg_zoom_out);

        zoomInButton = new JButton(Icons.loadIcon("20x20/ecg_zoom_in.png"));
        configureButton(zoomInButton, Messages.ecg_zoom_in);

        // The listener is added only after setSelectedIndex, so the initial 100% selection does
        // not trigger a zoom. Later selections fire action events that actionPerformed handles.
        zoomCombo = new JComboBox<>(zoomLabels);
        zoomCombo.setSelectedIndex(5);
        zoomCombo.setRenderer(new PaddedListRenderer(this));
        zoomCombo.setEditable(false);
        zoomCombo.setFocusable(false);
        zoomCombo.setPreferredSize(new Dimension(60, 27));
        zoomCombo.addActionListener(this);

        amp5Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_5.png"));
        configureToggle(amp5Toggle, Messages.ecg_sensitivity5);

        amp10Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_10.png"));
        // 10 is the starting amplitude preset, matching the spinner's initial value of 10.0.
        configureToggleSelected(amp10Toggle, Messages.ecg_sensitivity10, true);

        amp20Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_20.png"));
        configureToggle(amp20Toggle, Messages.ecg_sensitivity20);

        amp40Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_40.png"));
        configureToggle(amp40Toggle, Messages.ecg_sensitivity40);

        // amp10 is the only toggle already selected when the group is filled, so it stays the
        // group's selection.
        amplitudeGroup = new ButtonGroup();
        amplitudeGroup.add(amp5Toggle);
        amplitudeGroup.add(amp10Toggle);
        amplitudeGroup.add(amp20Toggle);
        amplitudeGroup.add(amp40Toggle);

        amplitudeSpinner = new JSpinner(new SpinnerNumberModel(10.0, 1.0, 100.0, 5.0));
        amplitudeSpinner.setPreferredSize(new Dimension(60, 27));
        amplitudeSpinner.addChangeListener(new ZoomSpinnerListener(this));
        // The cast holds because a JSpinner with a SpinnerNumberModel uses JSpinner.NumberEditor,
        // which is a DefaultEditor subclass.
        JFormattedTextField field = ((JSpinner.DefaultEditor) amplitudeSpinner.getEditor()).getTextField();
        field.addKeyListener(new SampleRateFieldListener(this, field));

        time12_5Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_12_5.png"));
        configureToggle(time12_5Toggle, Messages.ecg_time12_5);

        time25Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_25.png"));
        // 25 is the starting time preset, matching the time spinner's initial value of 25.0.
        configureToggleSelected(time25Toggle, Messages.ecg_time25, true);

        time50Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_50.png"));
        configureToggle(time50Toggle, Messages.ecg_time50);

        time100Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_100.png"));
        configureToggle(time100Toggle, Messages.ecg_time100);

        timeGroup = new ButtonGroup();
        timeGroup.add(time12_5Toggle);
        timeGroup.add(time25Toggle);
        timeGroup.add(time50Toggle);
        timeGroup.add(time100Toggle);

        timeSpinner = new JSpinner(new SpinnerNumberModel(25.0, 1.0, 100.0, 5.0));
        timeSpinner.setPreferredSize(new Dimension(60, 27));
        timeSpinner.addChangeListener(new ScaleSpinnerListener(this));
        // The field variable is reused here for the time spinner's own text field.
        field = ((JSpinner.DefaultEditor) timeSpinner.getEditor()).getTextField();
        field.addKeyListener(new ScaleFieldListener(this, field));

        layout3x4Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_4x3.png"));
        configureToggle(layout3x4Toggle, Messages.ecg_layout_3x4);

        layout4x3Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_3x4.png"));
        // The 4x3 toggle starts selected, so the first applyLayoutMode call picks MODE_4x3.
        configureToggleSelected(layout4x3Toggle, Messages.ecg_layout_4x3, true);

        layout2x6Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_2x6.png"));
        configureToggle(layout2x6Toggle, Messages.ecg_layout_2x6);

        layout1x12Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_1x12.png"));
        configureToggle(layout1x12Toggle, Messages.ecg_layout_1x12);

        layoutGroup = new ButtonGroup();
        layoutGroup.add(layout3x4Toggle);
        layoutGroup.add(layout4x3Toggle);
        layoutGroup.add(layout2x6Toggle);
        layoutGroup.add(layout1x12Toggle);

        showPointsToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_show_points.png"));
        configureToggle(showPointsToggle, Messages.ecg_show_points);

        drawPointsToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_points.png"));
        configureToggle(drawPointsToggle, Messages.ecg_draw_points);

        stSegmentToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_st_segment.png"));
        configureToggle(stSegmentToggle, Messages.ecg_draw_st_segment);

        measureLineToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_measure_line.png"));
        configureToggle(measureLineToggle, Messages.ecg_measure_line);

        trackingToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_tracking.png"));
        configureToggle(trackingToggle, Messages.ecg_tracking);

        trackingMinMaxToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_max_min.png"));
        configureToggle(trackingMinMaxToggle, Messages.ecg_tracking_min_max);

        showLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_show_lines.png"));
        configureToggle(showLinesToggle, Messages.ecg_show_lines);

        drawLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_line.png"));
        configureToggle(drawLinesToggle, Messages.ecg_draw_lines);

        duplicateLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_duplicate_line.png"));
        configureToggle(duplicateLinesToggle, Messages.ecg_duplicate_lines);

        drawVLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_v_lines.png"));
        configureToggle(drawVLinesToggle, Messages.ecg_draw_v_lines);

        drawVHLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_hv_lines.png"));
        configureToggle(drawVHLinesToggle, Messages.ecg_draw_vh_lines);

        deleteLinesButton = new JButton(Icons.loadIcon("20x20/ecg_delete_lines.png"));
        configureButton(deleteLinesButton, Messages.ecg_delete_lines);

        showBlocksToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_show_blocks.png"));
        configureToggle(showBlocksToggle, Messages.ecg_show_blocks);

        drawBlocksToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_block.png"));
        configureToggle(drawBlocksToggle, Messages.ecg_draw_blocks);

        duplicateBlocksToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_duplicate_block.png"));
        configureToggle(duplicateBlocksToggle, Messages.ecg_duplicate_blocks);

        showIsoLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_show_iso_lines.png"));
        configureToggle(showIsoLinesToggle, Messages.ecg_show_isoelectric_line);

        drawIsoLinesToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_iso_lines.png"));
        configureToggle(drawIsoLinesToggle, Messages.ecg_draw_isoelectric_line);

        showRepresentativeToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_show_representative.png"));
        configureToggle(showRepresentativeToggle, Messages.ecg_show_representative);

        drawRepresentativeToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_draw_representative.png"));
        configureToggle(drawRepresentativeToggle, Messages.ecg_draw_representative);

        // Index 0 is selected before the listener is attached, so no action event fires for it at
        // construction.
        leadCombo = new JComboBox<>(WaveformView.leadNames);
        leadCombo.setSelectedIndex(0);
        leadCombo.setEditable(false);
        leadCombo.setFocusable(false);
        leadCombo.setRenderer(new PaddedListRenderer(this));
        leadCombo.setPreferredSize(new Dimension(100, 27));
        leadCombo.addActionListener(this);

        zoomFragmentToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_zoom_fragment.png"));
        configureToggle(zoomFragmentToggle, Messages.ecg_zoom_fragment);

        // Starts with the red grid icon. actionPerformed swaps the icon and the colour scheme
        // together.
        gridColorButton = new JButton(Icons.loadIcon("20x20/ecg_grid_red.png"));
        configureButton(gridColorButton, Messages.ecg_grid_color);

        noFilterToggle = new JToggleButton(Icons.loadIcon("20x20/ecg_filter.png"));
        // Unfiltered display is the starting filter choice.
        configureToggleSelected(noFilterToggle, Messages.ecg_no_filter, true);

        filter25Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_filter25.png"));
        configureToggle(filter25Toggle, Messages.ecg_filter25);

        filter40Toggle = new JToggleButton(Icons.loadIcon("20x20/ecg_filter40.png"));
        configureToggle(filter40Toggle, Messages.ecg_filter40);

        filterGroup = new ButtonGroup();
        filterGroup.add(noFilterToggle);
        filterGroup.add(filter25Toggle);
        filterGroup.add(filter40Toggle);

        // One empty border serves every titled group. The blank label pads the second row of the
        // main channel group to 27 pixels, matching the combo height.
        Border border = BorderFactory.createEmptyBorder();
        JLabel empty = new JLabel("");
        empty.setPreferredSize(new Dimension(10, 27));

        JPanel generalPanel = new JPanel(new GridBagLayout());
        // A single GridBagConstraints is reused for every group panel. fill is set again for each
        // panel and each add sets gridx or gridy where needed, so any value not reset carries over
        // from the previous add.
        GridBagConstraints c = new GridBagConstraints();
        generalPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_general));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        generalPanel.add(thumbnailsButton, c);

        c.gridx = 1;
        generalPanel.add(headerButton, c);

        c.gridx = 0;
        c.gridy = 1;
        generalPanel.add(patientInfoToggle, c);

        c.gridx = 1;
        generalPanel.add(viewsButton, c);

        // Columns 2 and 3 hold the grid colour button and the three filter toggles, which makes
        // the general group four columns by two rows.
        c.gridx = 2;
        c.gridy = 0;
        generalPanel.add(gridColorButton, c);

        c.gridx = 3;
        generalPanel.add(noFilterToggle, c);

        c.gridx = 2;
        c.gridy = 1;
        generalPanel.add(filter25Toggle, c);

        c.gridx = 3;
        generalPanel.add(filter40Toggle, c);

        JPanel zoomPanel = new JPanel(new GridBagLayout());
        zoomPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_zoom));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        zoomPanel.add(zoomOutButton, c);

        c.gridx = 1;
        zoomPanel.add(zoomInButton, c);

        c.gridx = 0;
        c.gridy = 1;
        zoomPanel.add(panToggle, c);

        c.gridx = 1;
        zoomPanel.add(zoomFragmentToggle, c);

        c.gridx = 2;
        c.gridy = 0;
        // The zoom combo takes column 2 of the first row only, beside the two rows of zoom
        // buttons.
        zoomPanel.add(zoomCombo, c);

        JPanel amplitudePanel = new JPanel(new GridBagLayout());
        amplitudePanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_amplitude_label));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        amplitudePanel.add(amp5Toggle, c);

        c.gridx = 1;
        amplitudePanel.add(amp10Toggle, c);

        c.gridx = 0;
        c.gridy = 1;
        amplitudePanel.add(amp20Toggle, c);

        c.gridx = 1;
        amplitudePanel.add(amp40Toggle, c);

        c.gridx = 2;
        c.gridy = 0;
        amplitudePanel.add(amplitudeSpinner, c);

        JPanel timePanel = new JPanel(new GridBagLayout());
        timePanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_time_label));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        timePanel.add(time12_5Toggle, c);

        c.gridx = 1;
        timePanel.add(time25Toggle, c);

        c.gridx = 0;
        c.gridy = 1;
        timePanel.add(time50Toggle, c);

        c.gridx = 1;
        timePanel.add(time100Toggle, c);

        c.gridx = 2;
        c.gridy = 0;
        timePanel.add(timeSpinner, c);

        JPanel layoutPanel = new JPanel(new GridBagLayout());
        layoutPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_layout));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        layoutPanel.add(layout4x3Toggle, c);

        c.gridx = 1;
        layoutPanel.add(layout3x4Toggle, c);

        c.gridx = 0;
        c.gridy = 1;
        layoutPanel.add(layout2x6Toggle, c);

        c.gridx = 1;
        layoutPanel.add(layout1x12Toggle, c);

        JPanel pointsPanel = new JPanel(new GridBagLayout());
        pointsPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_points));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        pointsPanel.add(showPointsToggle, c);

        c.gridx = 1;
        pointsPanel.add(drawPointsToggle, c);

        c.gridx = 2;
        pointsPanel.add(measureLineToggle, c);

        c.gridx = 0;
        c.gridy = 1;
        pointsPanel.add(stSegmentToggle, c);

        c.gridx = 1;
        pointsPanel.add(trackingToggle, c);

        c.gridx = 2;
        pointsPanel.add(trackingMinMaxToggle, c);

        JPanel linesPanel = new JPanel(new GridBagLayout());
        linesPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_lines));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        linesPanel.add(showLinesToggle, c);

        c.gridx = 1;
        linesPanel.add(drawLinesToggle, c);

        c.gridx = 2;
        c.gridy = 0;
        linesPanel.add(duplicateLinesToggle, c);

        c.gridx = 0;
        c.gridy = 1;
        linesPanel.add(drawVLinesToggle, c);

        c.gridx = 1;
        linesPanel.add(drawVHLinesToggle, c);

        c.gridx = 2;
        linesPanel.add(deleteLinesButton, c);

        JPanel blocksPanel = new JPanel(new GridBagLayout());
        blocksPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_blocks));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        blocksPanel.add(showBlocksToggle, c);

        c.gridx = 1;
        blocksPanel.add(drawBlocksToggle, c);

        c.gridx = 0;
        c.gridy = 1;
        blocksPanel.add(duplicateBlocksToggle, c);

        // Iso line toggles stack in column 0 and representative toggles in column 1.
        JPanel othersPanel = new JPanel(new GridBagLayout());
        othersPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_others));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        othersPanel.add(showIsoLinesToggle, c);

        c.gridy = 1;
        othersPanel.add(drawIsoLinesToggle, c);

        c.gridx = 1;
        c.gridy = 0;
        othersPanel.add(showRepresentativeToggle, c);

        c.gridy = 1;
        othersPanel.add(drawRepresentativeToggle, c);

        JPanel mainChannelPanel = new JPanel(new GridBagLayout());
        mainChannelPanel.setBorder(BorderFactory.createTitledBorder(border, Messages.ecg_main_channel));
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = 0;
        mainChannelPanel.add(leadCombo, c);

        c.gridy = 1;
        mainChannelPanel.add(empty, c);

        // Groups are added left to right, with a separator image between each pair.
        toolsPanel.add(generalPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(zoomPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(amplitudePanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(timePanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(layoutPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(pointsPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(linesPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(blocksPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(othersPanel);
        toolsPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        toolsPanel.add(mainChannelPanel);

        // The shared palette is kept always on top, positioned relative to the canvas and given
        // the canvas as its viewer.
        this.toolWindow = Palette.getInstance();
        toolWindow.setAlwaysOnTop(true);
        toolWindow.pack();
        toolWindow.setLocationRelativeTo(canvas);
        toolWindow.setViewer(canvas);
        // The thumbnail scroll is placed in the bottom panel even before any record is loaded.
        layoutBottomPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Any action from any control here first leaves fit-to-window mode, so even a toggle that
        // changes nothing else ends fit-to-window.
        if (canvas.isFitToWindow()) {
            canvas.setFitToWindow(false);
            canvas.repaint();
        }
        if (source.equals(headerButton)) {
            if (exportDialog == null) {
                // The export dialog has a null owner, so setLocationRelativeTo(null) centres it on
                // the screen. Each opening hands it the current record from the canvas renderer.
                exportDialog = new ExportDialog(null);
            }
            exportDialog.setLocationRelativeTo(null);
            exportDialog.setRecord(canvas.getRenderer().getRecord());
            exportDialog.setVisible(true);
        } else if (source.equals(thumbnailsButton)) {
            parentFrame.toggleThumbnails();
        } else if (source.equals(panToggle)) {
            // Deselecting pan clears the shared action and tells the canvas "none". Selecting pan
            // goes through selectModeButton, which first turns off every other drawing mode.
            if (!panToggle.isSelected()) {
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                return;
            }
            selectModeButton(panToggle);
            firePropertyChange("leftMouseKeyActionChangeProperty", null, "panImage");
        } else if (source.equals(zoomOutButton)) {
            // At index 0 (50%) zoom out does nothing. setSelectedIndex makes the combo fire its
            // own action event, which comes back into this method with zoomCombo as the source and
            // applies the new zoom.
            int index = zoomCombo.getSelectedIndex();
            if (index > 0) {
                zoomCombo.setSelectedIndex(--index);
            }
        } else if (source.equals(zoomInButton)) {
            int index = zoomCombo.getSelectedIndex();
            // At the last index (300%) zoom in does nothing. Otherwise the zoom is applied the
            // same way as zoom out, through the combo's own action event.
            if (index < zoomCombo.getItemCount() - 1) {
                zoomCombo.setSelectedIndex(++index);
            }
        } else if (source.equals(zoomCombo)) {
            JComboBox<?> combo = (JComboBox<?>) e.getSource();
            // The combo is not editable, so only entries from zoomLabels reach this point.
            // Example: "130%" becomes "130" and then 1.3.
            String selection = (String) combo.getSelectedItem();
            selection = selection.replaceAll("%", "");
            float zoom = Float.parseFloat(selection) / 100.0F;
            canvas.setZoom(zoom);
        } else if (source.equals(zoomFragmentToggle)) {
            // Zoom fragment does not go through selectModeButton, so other mode toggles keep their
            // state and only the mouse action changes.
            firePropertyChange("leftMouseKeyActionChangeProperty", null, zoomFragmentToggle.isSelected() ? "zoomFragment" : "none");
        } else if (source.equals(amp5Toggle) || source.equals(amp10Toggle) || source.equals(amp20Toggle) || source.equals(amp40Toggle)) {
            // The branch for the selected preset runs. A preset equal to the spinner's current
            // value causes no spinner change event. The spinner value is then passed to the static
            // EcgPainter.setSpeed whatever preset was chosen.
            if (amp5Toggle.isSelected()) {
                amplitudeSpinner.setValue(5.0);
            } else if (amp10Toggle.isSelected()) {
                amplitudeSpinner.setValue(10.0);
            } else if (amp20Toggle.isSelected()) {
                amplitudeSpinner.setValue(20.0);
            } else if (amp40Toggle.isSelected()) {
                amplitudeSpinner.setValue(40.0);
            }
            EcgPainter.setSpeed(((Double) amplitudeSpinner.getValue()).doubleValue());
        } else if (source.equals(time12_5Toggle) || source.equals(time25Toggle) || source.equals(time50Toggle) || source.equals(time100Toggle)) {
            // Only timeSpinner changes here, and its ScaleSpinnerListener is notified only when
            // the value actually differs. Nothing is passed to a painter in this branch.
            if (time12_5Toggle.isSelected()) {
                timeSpinner.setValue(12.5);
            } else if (time25Toggle.isSelected()) {
                timeSpinner.setValue(25.0);
            } else if (time50Toggle.isSelected()) {
                timeSpinner.setValue(50.0);
            } else if (time100Toggle.isSelected()) {
                timeSpinner.setValue(100.0);
            }
        } else if (source.equals(measureLineToggle)) {
            toggleMeasureLine();
        } else if (source.equals(drawLinesToggle)) {
            // Turning line drawing off hides distances and resets the action. Turning it on also
            // forces the show lines toggle and the baseline on, so lines stay visible while being
            // drawn.
            if (!drawLinesToggle.isSelected()) {
                LeadChartsPanel.setShowDistance(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                return;
            }
            selectModeButton(drawLinesToggle);
            showLinesToggle.setSelected(true);
            canvas.setShowBaseline(true);
            LeadChartsPanel.setShowDistance(true);
            Palette.currentAction = EcgAction.ACTION_HLINE;
            firePropertyChange("leftMouseKeyActionChangeProperty", null, "line");
        } else if (source.equals(drawVLinesToggle)) {
            // Same pattern as horizontal lines, with guides and flags in place of baseline and
            // distances, and ACTION_VLINE as the shared action.
            if (!drawVLinesToggle.isSelected()) {
                LeadChartsPanel.setShowFlags(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                return;
            }
            selectModeButton(drawVLinesToggle);
            showLinesToggle.setSelected(true);
            canvas.setShowGuides(true);
            LeadChartsPanel.setShowFlags(true);
            Palette.currentAction = EcgAction.ACTION_VLINE;
            firePropertyChange("leftMouseKeyActionChangeProperty", null, "vline");
        } else if (source.equals(drawVHLinesToggle)) {
            // Same pattern again, with all guides and snap-to-grid, and ACTION_VHLINE as the
            // shared action.
            if (!drawVHLinesToggle.isSelected()) {
                LeadChartsPanel.setSnapToGrid(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                return;
            }
            selectModeButton(drawVHLinesToggle);
            showLinesToggle.setSelected(true);
            canvas.setShowAllGuides(true);
            LeadChartsPanel.setSnapToGrid(true);
            Palette.currentAction = EcgAction.ACTION_VHLINE;
            firePropertyChange("leftMouseKeyActionChangeProperty", null, "vhline");
        } else if (source.equals(deleteLinesButton)) {
            // A yes/no question with localized option labels, shown as a modal dialog that stays
            // on top.
            JOptionPane optionPane = new JOptionPane(Messages.ecg_delete_lines_question, JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION);
            String[] options = new String[] { Messages.yes, Messages.no };
            optionPane.setOptions(options);
            JDialog dialog = optionPane.createDialog(this, Messages.information);
            dialog.setAlwaysOnTop(true);
            dialog.setModal(true);
            dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            // The value is null when the dialog is closed without choosing an option
            String choice = (String) optionPane.getValue();
            // Only a choice equal to options[0], the yes label, triggers canvas.refreshChannels.
            if (options[0].equals(choice)) {
                canvas.refreshChannels();
            }
        } else if (source.equals(duplicateLinesToggle)) {
            // Duplicate lines sets a static ArrowItem flag, so the setting is class-wide, and then
            // the canvas is repainted.
            ArrowItem.setGridEnabled(duplicateLinesToggle.isSelected());
            canvas.repaint();
        } else if (source.equals(showLinesToggle)) {
            // Showing lines turns the baseline and guides on, but not all guides.
            if (showLinesToggle.isSelected()) {
                canvas.setShowBaseline(true);
                canvas.setShowGuides(true);
            } else {
                // Records whether any line drawing mode was active before clearing them, so "none"
                // fires only when the mouse was in a line mode. Example: with vertical lines
                // active, hiding lines clears all flags, deselects the three draw toggles and
                // fires "none". With no draw mode active, no event fires.
                boolean active = drawLinesToggle.isSelected();
                active = active || drawVLinesToggle.isSelected();
                active = active || drawVHLinesToggle.isSelected();
                canvas.setShowBaseline(false);
                canvas.setShowAllGuides(false);
                canvas.setShowGuides(false);
                LeadChartsPanel.setShowDistance(false);
                LeadChartsPanel.setShowFlags(false);
                LeadChartsPanel.setSnapToGrid(false);
                drawLinesToggle.setSelected(false);
                drawVLinesToggle.setSelected(false);
                drawVHLinesToggle.setSelected(false);
                if (active) {
                    Palette.currentAction = null;
                    firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                }
            }
            canvas.repaint();
        } else if (source.equals(patientInfoToggle)) {
            // The patient strip's visibility follows the toggle directly.
            if (!patientInfoToggle.isSelected()) {
                patientInfoPanel.setVisible(false);
            } else {
                patientInfoPanel.setVisible(true);
            }
        } else if (source.equals(gridColorButton)) {
            // The colour index is the scheme's number plus one, wrapping 3 to 0. Example: number 2
            // gives 3, which wraps to 0 and selects the pink scheme with the red icon. A result
            // outside 0 to 2 falls to default and changes nothing.
            ColorScheme scheme = canvas.getDisplaySettings();
            int index = scheme.getColorNumber();
            ++index;
            if (index == 3) {
                index = 0;
            }
            switch (index) {
            case 0:
                gridColorButton.setIcon(Icons.loadIcon("20x20/ecg_grid_red.png"));
                canvas.setDisplaySettings(ColorScheme.PINK);
                break;
            case 1:
                gridColorButton.setIcon(Icons.loadIcon("20x20/ecg_grid_green.png"));
                canvas.setDisplaySettings(ColorScheme.GREEN);
                break;
            case 2:
                gridColorButton.setIcon(Icons.loadIcon("20x20/ecg_grid_blue.png"));
                canvas.setDisplaySettings(ColorScheme.BLUE);
                break;
            default:
                break;
            }
            // Thumbnails are repainted after the scheme change as well as the canvas.
            thumbnails.repaint();
        } else if (source.equals(trackingToggle)) {
            // Turning tracking off only hides the palette and returns.
            if (!trackingToggle.isSelected()) {
                toolWindow.hidePalette();
                return;
            }
            // Trace: selectModeButton clears drawPointsToggle, so toggleDrawPoints takes its off
            // branch, which sets the action to null, fires "none" and hides grid lines. The canvas
            // then receives "tracking" after that "none".
            selectModeButton(trackingToggle);
            toggleDrawPoints();
            trackingToggle.setSelected(true);
            firePropertyChange("leftMouseKeyActionChangeProperty", null, "tracking");
        } else if (source.equals(layout3x4Toggle) || source.equals(layout4x3Toggle) || source.equals(layout2x6Toggle) || source.equals(layout1x12Toggle)) {
            // Every layout toggle goes through applyLayoutMode, which reads whichever toggle the
            // group has selected.
            applyLayoutMode();
        } else if (source.equals(showPointsToggle)) {
            // Hiding here uses setVisible(false) rather than the hidePalette calls used by the
            // other modes.
            if (!showPointsToggle.isSelected()) {
                toolWindow.setVisible(false);
                return;
            }
            // Places the palette at the canvas's top right corner on screen. Example: a canvas at
            // screen x 100 with width 800 and a palette 200 wide gives x 700. getLocationOnScreen
            // throws IllegalComponentStateException when the canvas is not showing.
            int x = (int) (canvas.getLocationOnScreen().getX() + (canvas.getWidth() - toolWindow.getWidth()));
            int y = (int) canvas.getLocationOnScreen().getY();
            Point location = new Point(x, y);
            toolWindow.setVisible(true);
            toolWindow.setLocation(location);
        } else if (source.equals(drawPointsToggle)) {
            toggleDrawPoints();
        } else if (source.equals(stSegmentToggle)) {
            // Turning ST off hides labels, clears the action and fires "none".
            if (!stSegmentToggle.isSelected()) {
                LeadChartsPanel.setShowLabels(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                return;
            }
            selectModeButton(stSegmentToggle);
            // The palette is hidden, unlike in show points mode, and hands "segment" to the canvas.
            LeadChartsPanel.setShowLabels(true);
            // No leftMouseKeyActionChangeProperty event fires when ST is turned on. The mode is
            // carried only by ACTION_ST in Palette.currentAction.
            Palette.currentAction = EcgAction.ACTION_ST;
            toolWindow.hidePalette();
        } else if (source.equals(filter25Toggle)) {
            // The three filter branches differ only in the FilterType passed to
            // WaveformView.setMode.
            WaveformView.setMode(FilterType.FILTER_25);
            canvas.repaint();
            thumbnails.repaint();
        } else if (source.equals(filter40Toggle)) {
            WaveformView.setMode(FilterType.FILTER_40);
            canvas.repaint();
            thumbnails.repaint();
        } else if (source.equals(noFilterToggle)) {
            WaveformView.setMode(FilterType.NO_FILTER);
            canvas.repaint();
            thumbnails.repaint();
        } else if (source.equals(viewsButton)) {
            // A new ChannelSelectionView is created on each click with the current layoutMode. It
            // is shown before it is packed and positioned.
            ChannelSelectionView view = ChannelSelectionView.create(this, layoutMode);
            view.setVisible(true);
            view.setAlwaysOnTop(true);
            view.pack();
            view.setLocationRelativeTo(this);
        } else if (source.equals(leadCombo)) {
            JComboBox<?> combo = (JComboBox<?>) e.getSource();
            // The index is passed straight to the thumbnails. Index 0 is the first entry of
            // WaveformView.leadNames.
            int index = combo.getSelectedIndex();
            thumbnails.setHighlightIndex(index);
        } else if (source.equals(trackingMinMaxToggle)) {
            // Trace on selection: selectModeButton picks this toggle. Draw points is then forced
            // on, and toggleDrawPoints deselects this toggle and measure line, sets ACTION_P and
            // shows grid lines. Measure line is then forced on, and toggleMeasureLine keeps draw
            // points and grid lines because draw points is selected. The legend and this toggle
            // are restored last, because each selectModeButton call cleared them.
            if (trackingMinMaxToggle.isSelected()) {
                selectModeButton(trackingMinMaxToggle);
                drawPointsToggle.setSelected(true);
                toggleDrawPoints();
                measureLineToggle.setSelected(true);
                toggleMeasureLine();
                canvas.setShowLegend(true);
                trackingMinMaxToggle.setSelected(true);
            } else {
                // Turning min/max tracking off only hides the legend. Points, measure line and the
                // shared action are left as they are.
                canvas.setShowLegend(false);
            }
            repaint();
        } else if (source.equals(showBlocksToggle)) {
            if (showBlocksToggle.isSelected()) {
                canvas.setShowHeartRate(true);
            } else {
                // Same pattern as hiding lines: records whether block drawing or duplicating was
                // active, clears cursors and crosshair, deselects both toggles, and fires "none"
                // only if one of them was active.
                boolean active = drawBlocksToggle.isSelected();
                active = active || duplicateBlocksToggle.isSelected();
                canvas.setShowHeartRate(false);
                LeadChartsPanel.setShowCursors(false);
                LeadChartsPanel.setShowCrosshair(false);
                drawBlocksToggle.setSelected(false);
                duplicateBlocksToggle.setSelected(false);
                if (active) {
                    Palette.currentAction = null;
                    firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                }
            }
            canvas.repaint();
        } else if (source.equals(drawBlocksToggle)) {
            // Drawing and duplicating blocks both fire "block", and duplicating also turns the
            // crosshair on. Either one forces the show blocks toggle and the heart rate display
            // on.
            if (drawBlocksToggle.isSelected()) {
                selectModeButton(drawBlocksToggle);
                showBlocksToggle.setSelected(true);
                canvas.setShowHeartRate(true);
                LeadChartsPanel.setShowCursors(true);
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "block");
            } else {
                LeadChartsPanel.setShowCursors(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            }
            repaint();
        } else if (source.equals(duplicateBlocksToggle)) {
            if (duplicateBlocksToggle.isSelected()) {
                selectModeButton(duplicateBlocksToggle);
                showBlocksToggle.setSelected(true);
                canvas.setShowHeartRate(true);
                LeadChartsPanel.setShowCursors(true);
                LeadChartsPanel.setShowCrosshair(true);
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "block");
            } else {
                LeadChartsPanel.setShowCursors(false);
                LeadChartsPanel.setShowCrosshair(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            }
            repaint();
        } else if (source.equals(showIsoLinesToggle)) {
            if (showIsoLinesToggle.isSelected()) {
                canvas.setShowReference(true);
            } else {
                // Hiding iso lines also ends iso line drawing and fires "none" only if drawing was
                // active.
                boolean active = drawIsoLinesToggle.isSelected();
                canvas.setShowReference(false);
                LeadChartsPanel.setShowTicks(false);
                drawIsoLinesToggle.setSelected(false);
                if (active) {
                    Palette.currentAction = null;
                    firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                }
            }
            repaint();
        } else if (source.equals(drawIsoLinesToggle)) {
            // Drawing iso lines forces the reference display and its show toggle on, and shows
            // ticks before the mode event.
            if (drawIsoLinesToggle.isSelected()) {
                selectModeButton(drawIsoLinesToggle);
                canvas.setShowReference(true);
                showIsoLinesToggle.setSelected(true);
                LeadChartsPanel.setShowTicks(true);
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "iso_line");
            } else {
                LeadChartsPanel.setShowTicks(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            }
            repaint();
        } else if (source.equals(showRepresentativeToggle)) {
            // Showing the representative view attaches tabs as the split's right side. Hiding it
            // removes the tabs and ends representative drawing, firing "none" only if that mode
            // was selected.
            if (showRepresentativeToggle.isSelected()) {
                canvas.setShowDiagnostics(true);
                topSplit.setRightComponent(tabs);
            } else {
                boolean dashedActive = drawRepresentativeToggle.isSelected();
                canvas.setShowDiagnostics(false);
                LeadChartsPanel.setShowAmplitude(false);
                drawRepresentativeToggle.setSelected(false);
                if (dashedActive) {
                    Palette.currentAction = null;
                    firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
                }
                topSplit.setRightComponent(null);
            }
            repaint();
        } else if (source.equals(drawRepresentativeToggle)) {
            // Drawing representatives forces the show toggle, the diagnostics and the tabs on
            // before the mode event.
            if (drawRepresentativeToggle.isSelected()) {
                selectModeButton(drawRepresentativeToggle);
                showRepresentativeToggle.setSelected(true);
                canvas.setShowDiagnostics(true);
                topSplit.setRightComponent(tabs);
                LeadChartsPanel.setShowAmplitude(true);
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "representative");
            } else {
                LeadChartsPanel.setShowAmplitude(false);
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            }
            repaint();
        }
    }

    /**
     * Updates bottom panel layout.
     */
    private void layoutBottomPanel() {
        // Uses a single-cell grid so the thumbnail scroll fills the panel. This runs from the
        // constructor and again from loadRecord. Adding the same scroll pane again does not
        // duplicate it, because Swing removes a component from its current parent before adding
        // it.
        bottomPanel.setLayout(new GridLayout(1, 1));
        bottomPanel.add(thumbnailScroll);
        bottomPanel.validate();
    }

    /**
     * Applies selected layout.
     */
    public final void applyLayoutMode() {
        // Toggles are checked in the fixed order 3x4, 4x3, 2x6, 1x12, and the first selected one
        // wins. If none is selected, layoutMode keeps its previous value. The thumbnail model is
        // cleared after every layout change.
        if (layout3x4Toggle.isSelected()) {
            layoutMode = LayoutMode.MODE_3x4;
        } else if (layout4x3Toggle.isSelected()) {
            layoutMode = LayoutMode.MODE_4x3;
        } else if (layout2x6Toggle.isSelected()) {
            layoutMode = LayoutMode.MODE_2x6;
        } else if (layout1x12Toggle.isSelected()) {
            layoutMode = LayoutMode.MODE_1x12;
        }
        canvas.setLayoutMode(layoutMode);
        thumbnails.clearModel();
        repaint();
    }

    /**
     * Refreshes charts and cursors.
     */
    public final void resetView() {
        // Refreshes the canvas display and cursors, then centres the representative view both
        // before and after revalidate and repaint.
        canvas.refreshDisplay(true);
        canvas.updateCursors();
        centerWaveform();
        revalidate();
        repaint();
        centerWaveform();
    }

    /**
     * Centers waveform view.
     */
    private void centerWaveform() {
        Rectangle visible = waveformPanel.getVisibleRect();
        // Moves the top of the visible rectangle so the view sits in the middle of the panel
        // height. Example: a panel height of 1000 and a visible height of 400 give y 300, showing
        // rows 300 to 700. Only y changes, and x and the size stay as they were.
        visible.y = (waveformPanel.getBounds().height - visible.height) / 2;
        waveformPanel.scrollRectToVisible(visible);
        waveformPanel.repaint();
    }

    /**
     * Builds the renderer and loads thumbnails.
     *
     * @param record loaded ECG record
     */
    public final void loadRecord(EcgRecord record) {
        // Each call builds fresh painters for the canvas, the representative panel and the
        // thumbnails from the same record. It then links thumbnails and canvas to each other as
        // listeners.
        EcgPainter painter = new EcgPainter(record);
        canvas.setRenderer(painter);
        RepresentativePainter representativePainter = new RepresentativePainter(record);
        waveformPanel.setRenderer(representativePainter);

        WaveformPainter model = new WaveformPainter(record);
        thumbnails.setModel(model);
        thumbnails.setListener(canvas);
        canvas.setDataListener(thumbnails);
        layoutBottomPanel();

        // With a record, the selected layout is applied and the controls keep their state. With
        // null, the painters are still built and the controls below are disabled. The thumbnails
        // button, the grid colour button and the line toggles are not in that list and stay
        // enabled.
        if (record != null) {
            applyLayoutMode();
            return;
        }

        headerButton.setEnabled(false);
        panToggle.setEnabled(false);
        zoomOutButton.setEnabled(false);
        zoomInButton.setEnabled(false);
        zoomCombo.setEnabled(false);
        zoomFragmentToggle.setEnabled(false);
        amp5Toggle.setEnabled(false);
        amp10Toggle.setEnabled(false);
        amp20Toggle.setEnabled(false);
        amp40Toggle.setEnabled(false);
        time12_5Toggle.setEnabled(false);
        time25Toggle.setEnabled(false);
        time50Toggle.setEnabled(false);
        time100Toggle.setEnabled(false);
        noFilterToggle.setEnabled(false);
        filter25Toggle.setEnabled(false);
        filter40Toggle.setEnabled(false);
        layout4x3Toggle.setEnabled(false);
        layout3x4Toggle.setEnabled(false);
        layout2x6Toggle.setEnabled(false);
        layout1x12Toggle.setEnabled(false);
        showPointsToggle.setEnabled(false);
        drawPointsToggle.setEnabled(false);
        stSegmentToggle.setEnabled(false);
        measureLineToggle.setEnabled(false);
        trackingToggle.setEnabled(false);
        patientInfoToggle.setEnabled(false);
        viewsButton.setEnabled(false);
        leadCombo.setEnabled(false);
        trackingMinMaxToggle.setEnabled(false);
        showBlocksToggle.setEnabled(false);
        drawBlocksToggle.setEnabled(false);
        duplicateBlocksToggle.setEnabled(false);
        showIsoLinesToggle.setEnabled(false);
        drawIsoLinesToggle.setEnabled(false);
        showRepresentativeToggle.setEnabled(false);
        drawRepresentativeToggle.setEnabled(false);
    }

    /**
     * Updates the patient info panel.
     *
     * @param record loaded ECG record
     */
    public final void showPatientInfo(EcgRecord record) {
        patientNameLabel.setText(record.getPatientName());
        patientIdLabel.setText(record.getStartTime());
        otherIdLabel.setText(record.getEndTime());
        // This value goes through formatDate, so a null value shows as an empty string.
        birthDateLabel.setText(formatDate(record.getExaminer()));
        sexLabel.setText(record.getDiagnosis());
        ageLabel.setText(record.getNotes());
        studyDescriptionLabel.setText(record.getOperator());
        studyIdLabel.setText(record.getInstitution());
        // The study date label joins the dashed date and the formatted time with a single space.
        StringBuilder dateTime = new StringBuilder();
        dateTime.append(QueryUtils.formatDicomDateDashed(record.getInfoOne())).append(" ");
        dateTime.append(QueryUtils.formatDicomTime(record.getInfoTwo(), false));
        studyDateLabel.setText(dateTime.toString());
    }

    /**
     * Refreshes the table view.
     */
    public final void refreshTable() {
        // Does nothing while tablePanel is null.
        if (tablePanel != null) {
            tablePanel.refresh();
        }
    }

    /**
     * @return tools panel
     */
    public final JPanel getToolsPanel() {
        return toolsPanel;
    }

    /**
     * @return true when tools are visible
     */
    public final boolean isToolsVisible() {
        return toolsPanel.isVisible();
    }

    /**
     * Shows or hides tools panel.
     *
     * @param visible visibility flag
     */
    public final void setToolsVisible(boolean visible) {
        // Only the tools panel's visibility changes. Toggle states and modes stay as they are
        // while it is hidden.
        toolsPanel.setVisible(visible);
    }

    /**
     * Shows annotation editor dialog.
     *
     * @param selected selected annotation
     * @param annotations annotation list
     */
    public final void showReportDialog(Annotation selected, ArrayList<Annotation> annotations) {
        // The editor frame is a shared instance. Each call points it at the canvas and loads the
        // selected annotation with the full list, then shows, packs and centres it on this panel.
        EcgEditorFrame dialog = EcgEditorFrame.getInstance();
        dialog.setChartPanel(canvas);
        dialog.showEntry(selected, annotations);
        dialog.setVisible(true);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
    }

    /**
     * Shows information window.
     */
    public final void showInfoWindow() {
        // The EcgSession window is a shared instance given the canvas. Its 600 by 400 preferred
        // size is set before pack, so pack sizes the window to it.
        EcgSession dialog = EcgSession.getInstance();
        dialog.setRecording(canvas);
        dialog.setPreferredSize(new Dimension(600, 400));
        dialog.setVisible(true);
        dialog.setAlwaysOnTop(true);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
    }

    /**
     * Unselects show points toggle.
     */
    public final void deselectShowPoints() {
        // Only clears the toggle. setSelected fires no action event, so actionPerformed does not
        // run and the palette's visibility is left as it is.
        showPointsToggle.setSelected(false);
    }

    /**
     * Registers toggle.
     *
     * @param button toggle button
     * @param tooltip tooltip text
     */
    private void configureToggle(JToggleButton button, String tooltip) {
        // Every toggle configured here sends its clicks to actionPerformed.
        button.setToolTipText(tooltip);
        button.addActionListener(this);
    }

    /**
     * Registers toggle with default selection.
     *
     * @param button toggle button
     * @param tooltip tooltip text
     * @param selected ignored, the button is always selected
     */
    private void configureToggleSelected(JToggleButton button, String tooltip, boolean selected) {
        configureToggle(button, tooltip);
        // The selection is set after the listener is added. setSelected fires no action event, so
        // actionPerformed does not run during construction.
        button.setSelected(true);
    }

    /**
     * Registers button.
     *
     * @param button action button
     * @param tooltip tooltip text
     */
    private void configureButton(JButton button, String tooltip) {
        button.setToolTipText(tooltip);
        button.addActionListener(this);
    }

    /**
     * Formats a DICOM date into dd-MM-yyyy.
     *
     * @param date date string
     * @return formatted date
     */
    private static String formatDate(String date) {
        // A null date gives an empty string.
        if (date == null) {
            return "";
        }
        StringBuilder formatted = new StringBuilder(10);
        try {
            // Reorders the first eight characters from YYYYMMDD order into DD-MM-YYYY. Example:
            // 12345678 becomes 78-56-1234. Any characters after the eighth are dropped.
            formatted.append(date.substring(6, 8));
            formatted.append('-');
            formatted.append(date.substring(4, 6));
            formatted.append('-');
            formatted.append(date.substring(0, 4));
        } catch (Exception ex) {
            // A string shorter than eight characters makes substring throw, and the input is then
            // returned unchanged.
            return date;
        }
        return formatted.toString();
    }

    /**
     * Selects a primary mode button.
     *
     * @param active active button
     */
    private void selectModeButton(JToggleButton active) {
        // Turns every drawing mode off and deselects every mode toggle, then selects only the
        // given one. Callers that need two modes at once must restore the second after this call.
        // Snap-to-grid is set to false here along with the other flags. The LeadChartsPanel
        // setters are static, so they affect every LeadChartsPanel.
        LeadChartsPanel.setShowTicks(false);
        LeadChartsPanel.setShowLabels(false);
        LeadChartsPanel.setShowCursors(false);
        LeadChartsPanel.setShowCrosshair(false);
        LeadChartsPanel.setShowDistance(false);
        LeadChartsPanel.setShowFlags(false);
        LeadChartsPanel.setSnapToGrid(false);
        // Points display and legend are per-canvas settings, unlike the static LeadChartsPanel
        // flags above.
        canvas.setShowPoints(false);
        LeadChartsPanel.setShowGridLines(false);
        LeadChartsPanel.setShowAmplitude(false);
        canvas.setShowLegend(false);
        panToggle.setSelected(false);
        drawIsoLinesToggle.setSelected(false);
        trackingMinMaxToggle.setSelected(false);
        trackingToggle.setSelected(false);
        stSegmentToggle.setSelected(false);
        measureLineToggle.setSelected(false);
        drawPointsToggle.setSelected(false);
        drawLinesToggle.setSelected(false);
        drawVLinesToggle.setSelected(false);
        drawVHLinesToggle.setSelected(false);
        deleteLinesButton.setSelected(false);
        drawBlocksToggle.setSelected(false);
        duplicateBlocksToggle.setSelected(false);
        drawRepresentativeToggle.setSelected(false);
        // The given button is selected last, after every other toggle is cleared, so any toggle
        // from the list above still ends up selected.
        active.setSelected(true);
    }

    /**
     * Toggles draw points mode.
     */
    private void toggleDrawPoints() {
        if (drawPointsToggle.isSelected()) {
            // Saves the measure line state before selectModeButton clears it, then restores it
            // along with the points display. Example: with measure line on, clicking draw points
            // leaves both toggles selected, grid lines and points shown, and the action set to
            // ACTION_P.
            boolean active = measureLineToggle.isSelected();
            selectModeButton(drawPointsToggle);
            Palette.currentAction = EcgAction.ACTION_P;
            toolWindow.hidePalette();
            LeadChartsPanel.setShowGridLines(true);
            if (active) {
                measureLineToggle.setSelected(true);
                canvas.setShowPoints(true);
            }
            return;
        }
        // Off branch: clears the action, fires "none" and hides grid lines, leaving the measure
        // line toggle untouched.
        Palette.currentAction = null;
        firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
        LeadChartsPanel.setShowGridLines(false);
    }

    /**
     * Toggles measurement line.
     */
    private void toggleMeasureLine() {
        if (measureLineToggle.isSelected()) {
            // Saves the draw points state before selectModeButton clears it. If draw points was
            // off, the action is reset and "none" fires first. If it was on, draw points and grid
            // lines are restored afterwards and Palette.currentAction keeps its value.
            boolean active = drawPointsToggle.isSelected();
            if (!active) {
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            }
            selectModeButton(measureLineToggle);
            canvas.setShowPoints(true);
            if (active) {
                drawPointsToggle.setSelected(true);
                LeadChartsPanel.setShowGridLines(true);
            }
            toolWindow.hidePalette();
        } else {
            // Turning measure line off hides points. The action is reset only when draw points is
            // not also selected.
            canvas.setShowPoints(false);
            if (!drawPointsToggle.isSelected()) {
                Palette.currentAction = null;
                firePropertyChange("leftMouseKeyActionChangeProperty", null, "none");
            }
        }
    }

    /**
     * @return waveform height in pixels
     */
    public final int getWaveformHeight() {
        // Reads topSplit's size, so it is zero before the panel is laid out and includes the tabs
        // while they are shown.
        return topSplit.getSize().height;
    }

    /**
     * @return waveform width in pixels
     */
    public final int getWaveformWidth() {
        // Same source as the height: topSplit's width, which covers the tabs too when they are
        // attached.
        return topSplit.getSize().width;
    }

    public static void doNothing() {
        // Intentionally empty.
    }

    /**
     * Sets waveform component size.
     *
     * @param width new width
     * @param height new height
     */
    public final void setWaveformSize(int width, int height) {
        // The preferred width is three times the given width plus 100. Example: width 400 and
        // height 300 give 1300 by 300. revalidate lets the enclosing scroll pane pick up the new
        // size.
        waveformPanel.setPreferredSize(new Dimension(width * 3 + 100, height));
        waveformPanel.revalidate();
        waveformPanel.repaint();
    }
}
