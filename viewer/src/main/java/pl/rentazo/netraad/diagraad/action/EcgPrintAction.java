/*
 * Opens, or brings back, a window that previews the ECG record held by the main frame. The window
 * has a wrapping toolbar of print, save, zoom, recording-time, lead and page-count controls above
 * a scrolling EcgView. actionPerformed creates the frame once and on later calls clears and
 * rebuilds its contents, so every opening gets fresh controls and a fresh EcgView from the current
 * record. The control fields are package-visible because EcgPrintActionListener,
 * ZoomSpinnerListener and EcgPreviewCloseListener read or change them directly. The close listener
 * disposes the frame and sets previewFrame back to null, which makes the next call build a new
 * frame.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

import pl.rentazo.netraad.diagraad.ecg.WaveformView;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgView;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.WrappingFlowLayout;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Akcja wyświetlająca okno podglądu wydruku zapisu EKG.
 */
@SuppressWarnings("serial")
public final class EcgPrintAction extends CommandAction {
    
    /**
     * Etykiety przycisków zoomowania.
     */
    private static final String[] zoomLabels = {"50%", "60%", "70%", "80%",
            "90%", "100%", "110%", "120%", "130%", "140%", "150%", "200%",
            "300%"};
    
    /**
     * Etykiety przycisków wyboru liczby stron wydruku.
     */
    private static final String[] pageCounts = {"1", "2"};
    
    /**
     * Główne okno programu.
     */
    DicomViewerFrame parentWindow;
    
    /**
     * Okno podglądu zapisu EKG.
     */
    JFrame previewFrame;
    
    /**
     * Panel przycisków.
     */
    private JPanel toolbarPanel;
    
    /**
     * Przycisk wydruku.
     */
    JButton printButton;

    /**
     * Przycisk zapisywania zapisu EKG.
     */
    JButton saveButton;

    /**
     * Przycisk powiększania.
     */
    JButton zoomInButton;

    /**
     * Przycisk pomniejszania.
     */
    JButton zoomOutButton;

    /**
     * Przycisk wyboru procentowego powiększenia.
     */
    JComboBox zoomComboBox;

    /**
     * Przycisk ustawienia czasu zapisu 12,5.
     */
    JToggleButton speed12_5Button;

    /**
     * Przycisk ustawienia czasu zapisu 25.
     */
    JToggleButton speed25Button;

    /**
     * Przycisk ustawienia czasu zapisu 50.
     */
    JToggleButton speed50Button;

    /**
     * Przycisk ustawienia czasu zapisu 100.
     */
    JToggleButton speed100Button;

    /**
     * Grupa przycisków ustawienia czasu zapisu. Tylko jeden przycisk może być
     * zaznaczony.
     */
    ButtonGroup speedGroup;
    
    /**
     * Pole ustawiające czas zapisu.
     */
    JSpinner speedSpinner;
    
    /**
     * Przycisk rozwijany wyboru odprowadzenia wyświetlanego jako podstawowy.
     */
    JComboBox channelComboBox;
    
    /**
     * Przycisk rozwijany wyboru liczby stron wydruku.
     */
    JComboBox pagesComboBox;
    
    /**
     * Komponent wyświetlający zapis EKG.
     */
    EcgView ecgView;
    
    /**
     * Tworzy instancję akcji wyświetlania podglądu wydruku EKG.
     * @param parentWindow Nadrzędne okno.
     * @param commandName Nazwa polecenia.
     * @param stroke Skrót klawiaturowy.
     */
    public EcgPrintAction(DicomViewerFrame parentWindow, String commandName,
            KeyStroke stroke) {
        super(commandName, stroke, true);
        this.parentWindow = parentWindow;
        // A null previewFrame means no preview window exists; actionPerformed tests it to choose
        // between creating a frame and reusing the current one.
        this.previewFrame = null;
    }
    
    /**
     * Konstruuje i wyświetla okno podglądu wydruku oraz wszystkie jego
     * komponenty.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        // Only events whose command equals Messages.print_as open the preview; any other command
        // leaves everything unchanged.
        if(event.getActionCommand().equals(Messages.print_as)) {
            // Reached on the first call, and again after EcgPreviewCloseListener has disposed the
            // frame and nulled this field.
            if(this.previewFrame == null) {
                this.previewFrame = new JFrame(Messages.print_preview);
                this.previewFrame.setIconImages(Icons.getImages());
                // The frame takes 80% of the main window's size, truncated by the int cast; for
                // example a 1600x1000 parent gives a 1280x800 preview.
                this.previewFrame.setSize((int)(this.parentWindow.getWidth() *
                        0.8), (int)(this.parentWindow.getHeight() * 0.8));
                this.previewFrame.setLocationRelativeTo(this.parentWindow);
                this.previewFrame.setLayout(new BorderLayout());
                // The frame is shown before buildPanels adds anything to it; buildPanels ends with
                // validate and repaint so the components it adds still appear in the visible
                // frame.
                this.previewFrame.setVisible(true);
                this.previewFrame.toFront();
                // Each newly created frame gets its own close listener, which is what lets the
                // field be reset to null when the user closes the window.
                this.previewFrame.addWindowListener(new EcgPreviewCloseListener(
                        this));
                
                // Called only after previewFrame is assigned, because buildPanels adds the toolbar
                // and scroll pane straight into that frame.
                this.buildPanels();
            } else {
                // Clearing the content pane first keeps the old toolbar, scroll pane and their
                // listeners from staying in the frame next to the rebuilt ones.
                this.previewFrame.getContentPane().removeAll();
                this.buildPanels();
                this.previewFrame.setVisible(true);
                this.previewFrame.toFront();
            }
        }
    }
    
    /**
     * Buduje paski przycisków i wszystkie potrzebne komponenty.
     */
    private void buildPanels() {        
        // A new view is built from the main window's current record on every build, so zoom, time,
        // lead and page settings start again from the defaults set below.
        this.ecgView = new EcgView(
                this.parentWindow.getEcgRecord());
        
        // The scroll pane lets the view grow past the visible area, for example at 300% zoom.
        final JScrollPane previewScrollPane =
                new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                        JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        previewScrollPane.setViewportView(this.ecgView);
        previewScrollPane.setAutoscrolls(true);
        
        
        
        /**
         * Reguła pasków z przyciskami.
         */
        this.toolbarPanel = new JPanel(new WrappingFlowLayout(
                FlowLayout.LEADING));
        
        // One empty border is shared by every titled border, so each group shows only its title
        // and no frame line.
        Border toolbarPanelBorder = BorderFactory.createEmptyBorder();
        
        /*
         * Panel przycisków ogólnych.
         */
        this.printButton = new JButton(
                Icons.loadIcon("20x20/print_small.png"));
        // setupButton only sets the tooltip and attaches an EcgPrintActionListener. That listener
        // recognises the button by comparing the event source with this field, so the field must
        // hold the button before any click.
        this.setupButton(this.printButton, Messages.print_as);
        
        this.saveButton = new JButton(
                Icons.loadIcon("20x20/save_as_small.png"));
        this.setupButton(this.saveButton, Messages.save_as);

        JPanel generalButtonsPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every group panel. Each panel sets fill, gridx and
        // gridy again before adding, because GridBagLayout copies the constraints at add time and
        // later changes do not affect components already added.
        GridBagConstraints c = new GridBagConstraints();
        generalButtonsPanel.setBorder(BorderFactory.createTitledBorder(
                        toolbarPanelBorder, Messages.ecg_general));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0; c.gridy = 0;
        generalButtonsPanel.add(this.printButton, c);
        c.gridx = 1; c.gridy = 0;
        generalButtonsPanel.add(this.saveButton, c);

        /*
         * Panel przycisków zoomu.
         */
        this.zoomInButton = new JButton(
                Icons.loadIcon("20x20/ecg_zoom_in.png"));
        this.setupButton(this.zoomInButton, Messages.ecg_zoom_in);

        this.zoomOutButton = new JButton(
                Icons.loadIcon("20x20/ecg_zoom_out.png"));
        this.setupButton(this.zoomOutButton, Messages.ecg_zoom_out);
        
        this.zoomComboBox = new JComboBox(zoomLabels);
        // Index 5 is "100%", so the preview starts at scale 1. The zoom buttons step through this
        // list by index, from "50%" up to "300%".
        this.zoomComboBox.setSelectedIndex(5);
        this.zoomComboBox.setRenderer(new PaddedListCellRenderer());
        this.zoomComboBox.setEditable(false);
        this.zoomComboBox.setFocusable(false);
        this.zoomComboBox.setPreferredSize(new Dimension(60, 27));
        // The listener is attached after the initial selection, so that selection does not fire
        // it. Later selections make it parse the label into a scale, for example "150%" becomes
        // 1.5.
        this.zoomComboBox.addActionListener(
                new EcgPrintActionListener(this));

        JPanel zoomButtonsPanel = new JPanel(new GridBagLayout());
        zoomButtonsPanel.setBorder(BorderFactory.createTitledBorder(
                        toolbarPanelBorder, Messages.ecg_zoom));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0; c.gridy = 0;
        zoomButtonsPanel.add(this.zoomOutButton, c);
        c.gridx = 1;
        zoomButtonsPanel.add(this.zoomInButton, c);
        c.gridx = 2; c.gridy = 0;
        zoomButtonsPanel.add(this.zoomComboBox, c);
        
        /*
         * Panel ustawienia czasu zapisu.
         */
        this.speed12_5Button = new JToggleButton(
                Icons.loadIcon("20x20/ecg_12_5.png"));
        this.setupToggleButton(this.speed12_5Button, Messages.ecg_time12_5,
                false);
        
        this.speed25Button = new JToggleButton(
                Icons.loadIcon("20x20/ecg_25.png"));
        // Only the 25 button starts selected, which matches the spinner's initial value of 25.0
        // below.
        this.setupToggleButton(this.speed25Button, Messages.ecg_time25, true);
        
        this.speed50Button = new JToggleButton(
                Icons.loadIcon("20x20/ecg_50.png"));
        this.setupToggleButton(this.speed50Button, Messages.ecg_time50, false);
        
        this.speed100Button = new JToggleButton(
                Icons.loadIcon("20x20/ecg_100.png"));
        this.setupToggleButton(this.speed100Button,
                Messages.ecg_time100, false);
        
        // The group keeps at most one time button selected; ZoomSpinnerListener clears it when the
        // spinner holds a value with no matching button.
        this.speedGroup = new ButtonGroup();
        this.speedGroup.add(this.speed12_5Button);
        this.speedGroup.add(this.speed25Button);
        this.speedGroup.add(this.speed50Button);
        this.speedGroup.add(this.speed100Button);
        
        // The spinner starts at 25.0, ranges from 1.0 to 100.0 and steps by 5.0, so stepping up
        // from 25 gives 30. Its values are Doubles, which ZoomSpinnerListener depends on when it
        // casts getValue().
        this.speedSpinner = new JSpinner(new SpinnerNumberModel(25.0, 1.0,
                100.0, 5.0));
        this.speedSpinner.setPreferredSize(new Dimension(60, 27));
        // On every change the listener selects the matching time button and sets the view's gain
        // to 1000 divided by the value; for example 25 gives 40. It is added after construction,
        // so the initial 25.0 does not trigger it.
        this.speedSpinner.addChangeListener(new ZoomSpinnerListener(this));
        // The cast relies on the spinner's editor being a DefaultEditor, which holds for the
        // default number editor of a SpinnerNumberModel.
        JFormattedTextField speedField = ((JSpinner.DefaultEditor)
                this.speedSpinner.getEditor()).getTextField();
        // On each key release the key listener rewrites the text: values at or below 0 become "1",
        // values above 100 become "100", and text that does not parse becomes "10".
        speedField.addKeyListener(new ZoomFieldKeyListener(this, speedField));
        
        JPanel speedButtonsPanel = new JPanel(new GridBagLayout());
        speedButtonsPanel.setBorder(BorderFactory.createTitledBorder(
                        toolbarPanelBorder, Messages.ecg_time_label));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0; c.gridy = 0;
        speedButtonsPanel.add(this.speed12_5Button, c);
        c.gridx = 1;
        speedButtonsPanel.add(this.speed25Button, c);
        c.gridx = 2; c.gridy = 0;
        speedButtonsPanel.add(this.speed50Button, c);
        c.gridx = 3;
        speedButtonsPanel.add(this.speed100Button, c);
        c.gridx = 4; c.gridy = 0;
        speedButtonsPanel.add(this.speedSpinner, c);
        
        /*
         * Komponenty wyboru czołowego kanału ECG i liczby stron wydruku.
         */
        this.channelComboBox = new JComboBox(
                WaveformView.leadNames);
        // The second entry of WaveformView.leadNames starts selected; the listener passes the
        // selected index straight to EcgView.setLeadMode.
        this.channelComboBox.setSelectedIndex(1);
        this.channelComboBox.setEditable(false);
        this.channelComboBox.setFocusable(false);
        this.channelComboBox.setRenderer(new PaddedListCellRenderer());
        this.channelComboBox.setPreferredSize(new Dimension(100, 27));
        this.channelComboBox.addActionListener(
                new EcgPrintActionListener(this));

        JPanel channelsPanel = new JPanel(new GridBagLayout());
        channelsPanel.setBorder(BorderFactory.createTitledBorder(
                        toolbarPanelBorder, Messages.ecg_main_channel));

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0; c.gridy = 0;
        channelsPanel.add(this.channelComboBox, c);
        
        this.pagesComboBox = new JComboBox(pageCounts);
        // Index 0 is "1". The listener turns the selected index into a page count by adding one,
        // so the only possible counts are 1 and 2.
        this.pagesComboBox.setSelectedIndex(0);
        this.pagesComboBox.setEditable(false);
        this.pagesComboBox.setFocusable(false);
        this.pagesComboBox.setRenderer(new PaddedListCellRenderer());
        this.pagesComboBox.setPreferredSize(new Dimension(100, 27));
        this.pagesComboBox.addActionListener(
                new EcgPrintActionListener(this));
        
        JPanel pagesPanel = new JPanel(new GridBagLayout());
        pagesPanel.setBorder(BorderFactory.createTitledBorder(
                toolbarPanelBorder, Messages.ecg_print_num_of_pages));
        
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0; c.gridy = 0;
        pagesPanel.add(this.pagesComboBox, c);
                
        /*
         * Dodajemy wszystkie paski do reguły pasków.
         */
        this.toolbarPanel.add(generalButtonsPanel);
        // Separator icons go between every pair of groups; WrappingFlowLayout moves the groups to
        // further rows when the frame is too narrow.
        this.toolbarPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        this.toolbarPanel.add(zoomButtonsPanel);
        this.toolbarPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        this.toolbarPanel.add(speedButtonsPanel);
        this.toolbarPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        this.toolbarPanel.add(channelsPanel);
        this.toolbarPanel.add(new JLabel(Icons.loadIcon("separator.png")));
        this.toolbarPanel.add(pagesPanel);
        
        // The toolbar goes at the top and the scroll pane fills the rest of the BorderLayout
        // frame.
        this.previewFrame.add(this.toolbarPanel, BorderLayout.NORTH);
        this.previewFrame.add(previewScrollPane, BorderLayout.CENTER);
        // Validation is needed here because the components were added after the frame was already
        // visible, possibly on a rebuild after removeAll.
        previewScrollPane.validate();
        this.previewFrame.validate();
        this.previewFrame.repaint();
    }
    
    /**
     * Inicjalizuje przekazany przycisk.
     * @param button Przycisk.
     * @param text Tekst etykiety przycisku.
     */
    private void setupButton(JButton button, String text) {
        // The buttons show only an icon, so the tooltip is their only text.
        button.setToolTipText(text);
        button.addActionListener(new EcgPrintActionListener(this));
    }

    /**
     * Inicjalizuje przekazany przycisk.
     * @param button Przycisk.
     * @param text Tekst etykiety przycisku.
     * @param isSelected Wartość czy przycisk zaznaczony.
     */
    private void setupToggleButton(JToggleButton button, String text,
            boolean isSelected) {
        button.setToolTipText(text);
        button.addActionListener(new EcgPrintActionListener(this));
        // Setting the selection after adding the listener does not fire it, because setSelected
        // raises no ActionEvent.
        button.setSelected(isSelected);
    }
    
    /**
     * @return Nazwa akcji.
     */
    @Override
    public final String commandName() {
        // The fixed name identifies this action independently of the commandName passed to the
        // constructor.
        return "printEcg";
    }
    
}
