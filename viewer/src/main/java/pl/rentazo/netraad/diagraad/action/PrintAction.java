/*
 * Opens a print preview for the images selected in the viewer and builds the toolbar of the
 * preview window. actionPerformed checks that the selection is not empty and then schedules
 * PrintPreviewTask on the Swing event thread. That task creates printView and only then calls
 * buildControls, which reads printView's page count. Every button, combo box and check box except
 * the resolution box reports to one shared PrintControlListener, which matches the event source
 * against the fields here. PrintJobTask later reads the same fields to configure the printout, and
 * previewFrame and printView stay null until a preview exists and are cleared again once a print
 * job is set up.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.PageLayoutPanel;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.WrappingFlowLayout;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.filter.PrintFormats;

public final class PrintAction extends CommandAction {

    /**
     * Zoom choices, parsed elsewhere by stripping the percent sign and dividing by 100, so "150%"
     * becomes 1.5; index 9 is "100%", the zoom box default, and PrintPreviewTask walks this array
     * to pick a starting zoom.
     */
    static final String[] zoomPercents = { "10%", "20%", "30%", "40%", "50%", "60%", "70%", "80%", "90%", "100%", "110%",
            "120%", "130%", "140%", "150%", "200%", "300%" };

    DicomViewerFrame viewer;

    /**
     * Null until PrintPreviewTask first creates it; later preview runs reuse it, and PrintJobTask
     * disposes it and sets it back to null.
     */
    JFrame previewFrame;

    JPanel toolbar;

    JButton printButton;

    JButton zoomInButton;

    JButton zoomOutButton;

    JComboBox zoomBox;

    JComboBox formatBox;

    JComboBox resolutionBox;

    JComboBox orientationBox;

    JCheckBox inkSavingBox;

    JLabel pageLabel;

    JButton prevPageButton;

    JButton nextPageButton;

    /**
     * Preview panel holding a copy of the selected images; it is replaced on every preview run and
     * set to null by PrintJobTask, and a later print task that finds it null returns without
     * printing.
     */
    PageLayoutPanel printView;

    /**
     * Built once in the constructor, so every rebuilt toolbar reports to the same listener object.
     */
    private final PrintControlListener listener;

    public PrintAction(final DicomViewerFrame viewer, final String label, final KeyStroke accelerator) {

        super(label, accelerator, true);

        this.viewer = viewer;
        previewFrame = null;
        listener = new PrintControlListener(this);
    }

    @Override
    public final void actionPerformed(final ActionEvent evt) {

        // Reacts only to the print command; an empty selection gets an information dialog instead
        // of an empty preview, and otherwise the preview is built later on the Swing event thread.
        if (evt.getActionCommand().equals(Messages.print_as))
            if (DicomViewerFrame.getSelectedImages().size() == 0)
                JOptionPane.showMessageDialog(viewer,
                        Messages.dicom_print_no_images_selected,
                        Messages.information,
                        JOptionPane.INFORMATION_MESSAGE);
            else
                SwingUtilities.invokeLater(new PrintPreviewTask(this));

    }

    @Override
    public final String commandName() {
        return "printImage";
    }

    /**
     * Creates the whole toolbar and every control again on each call, overwriting the previous
     * field values. printView must already be set, because the paging buttons are enabled from its
     * page count.
     */
    final void buildControls() {

        toolbar = new JPanel(new WrappingFlowLayout(3));

        final Border b = BorderFactory.createEmptyBorder();

        // PRINT COMMAND

        printButton = new JButton(Icons.loadIcon("20x20/print_small.png"));
        // This button reports to the shared listener, which starts the print job; it does not
        // route back through this action's actionPerformed.
        configureButton(printButton, Messages.print_as);

        final JPanel printPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons = new GridBagConstraints();
        printPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.ecg_general));

        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.gridx = 0;
        cons.gridy = 0;
        printPanel.add(printButton, cons);

        // /////////////////
        // SELECT ZOOM
        // /////////////////

        zoomInButton = new JButton(Icons.loadIcon("20x20/ecg_zoom_in.png"));
        configureButton(zoomInButton, Messages.ecg_zoom_in);

        zoomOutButton = new JButton(Icons.loadIcon("20x20/ecg_zoom_out.png"));
        configureButton(zoomOutButton, Messages.ecg_zoom_out);

        zoomBox = new JComboBox(zoomPercents);
        // The listener is attached only after this call, so the default "100%" selection triggers
        // no zoom change; the index PrintPreviewTask picks later does reach the listener.
        zoomBox.setSelectedIndex(9);
        zoomBox.setRenderer(new PaddedCellRenderer(this, 5));
        zoomBox.setEditable(false);
        zoomBox.setFocusable(false);
        zoomBox.setPreferredSize(new Dimension(60, 27));
        zoomBox.addActionListener(listener);

        final JPanel zoomPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons2 = new GridBagConstraints();
        zoomPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.ecg_zoom));

        cons2.fill = GridBagConstraints.HORIZONTAL;
        cons2.gridx = 0;
        cons2.gridy = 0;
        zoomPanel.add(zoomOutButton, cons2);
        cons2.gridx = 1;
        zoomPanel.add(zoomInButton, cons2);
        cons2.gridx = 2;
        cons2.gridy = 0;
        zoomPanel.add(zoomBox, cons2);

        // /////////////////
        // PRINT FORMAT
        // /////////////////

        final String[] printLayouts = new String[17];

        // The box holds the first 17 grid layouts in order, so a combo index equals the
        // PrintFormats.GRID_LAYOUTS index that PrintControlListener parses; with no explicit
        // selection the first layout is selected.
        for (int i = 0; i < 17; i++)
            printLayouts[i] = PrintFormats.formatGridLayout(PrintFormats.GRID_LAYOUTS[i]);

        formatBox = new JComboBox(printLayouts);
        formatBox.setRenderer(new PaddedCellRenderer(this, 5));
        formatBox.setEditable(false);
        formatBox.setFocusable(false);
        formatBox.setPreferredSize(new Dimension(140, 27));
        formatBox.addActionListener(listener);

        final JPanel formatPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons3 = new GridBagConstraints();
        formatPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.format));

        cons3.fill = GridBagConstraints.HORIZONTAL;
        cons3.gridx = 0;
        cons3.gridy = 0;
        formatPanel.add(formatBox, cons3);

        // ///////////////////
        // SELECT RESOLUTION
        // ///////////////////

        final String[] dpiValuesNames = new String[7];

        // Same index alignment as the formats: PrintJobTask reads PrintFormats.DPI_VALUES at this
        // box's selected index.
        for (int i = 0; i < 7; i++)
            dpiValuesNames[i] = PrintFormats.formatDpi(PrintFormats.DPI_VALUES[i]);

        resolutionBox = new JComboBox(dpiValuesNames);
        resolutionBox.setRenderer(new PaddedCellRenderer(this, 5));
        // Defaults to the fourth DPI entry; no listener is attached because the value is only read
        // when the print job is built.
        resolutionBox.setSelectedIndex(3);
        resolutionBox.setEditable(false);
        resolutionBox.setFocusable(false);
        resolutionBox.setPreferredSize(new Dimension(90, 27));

        final JPanel resolutionPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons4 = new GridBagConstraints();
        resolutionPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.resolution));

        cons4.fill = GridBagConstraints.HORIZONTAL;
        cons4.gridx = 0;
        cons4.gridy = 0;
        resolutionPanel.add(resolutionBox, cons4);

        // ///////////////////
        // SELECT ORIENTATION
        // ///////////////////

        orientationBox = new JComboBox(new String[] { Messages.page_orientation_portrait,
                Messages.page_orientation_landscape });
        orientationBox.setRenderer(new PaddedCellRenderer(this, 5));
        // Index 0 is portrait; it is set before the listener is attached, so it fires no
        // orientation change.
        orientationBox.setSelectedIndex(0);
        orientationBox.setEditable(false);
        orientationBox.setFocusable(false);
        orientationBox.setPreferredSize(new Dimension(90, 27));
        orientationBox.addActionListener(listener);

        final JPanel orientationPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons5 = new GridBagConstraints();
        orientationPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.orientation));

        cons5.fill = GridBagConstraints.HORIZONTAL;
        cons5.gridx = 0;
        cons5.gridy = 0;
        orientationPanel.add(orientationBox, cons5);

        // ///////////////////
        // INK SAVING ON/OFF
        // ///////////////////

        inkSavingBox = new JCheckBox(Messages.is_active);
        // Unchecked by default; the listener stores its state with printView.setAnnotated, and
        // PrintJobTask passes that value to PagePrinter.setFitToPage.
        inkSavingBox.setSelected(false);
        inkSavingBox.setFocusable(false);
        inkSavingBox.setPreferredSize(new Dimension(100, 27));
        inkSavingBox.addActionListener(listener);

        final JPanel inkSavingPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons6 = new GridBagConstraints();
        inkSavingPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.ink_saving));

        cons6.fill = GridBagConstraints.HORIZONTAL;
        cons6.gridx = 0;
        cons6.gridy = 0;
        inkSavingPanel.add(inkSavingBox, cons6);

        // ///////////////////
        // SELECT VISIBLE PAGE
        // ///////////////////

        pageLabel = new JLabel(new StringBuilder("1/").append(DicomViewerFrame.getSelectedImages().size()).toString());
        pageLabel.setPreferredSize(new Dimension(45, 27));

        prevPageButton = new JButton(Icons.loadIcon("22x22/prev.png"));
        configureButton(prevPageButton, Messages.print_previous_page);
        prevPageButton.setPreferredSize(new Dimension(45, 27));

        nextPageButton = new JButton(Icons.loadIcon("22x22/next.png"));
        configureButton(nextPageButton, Messages.print_next_page);
        nextPageButton.setPreferredSize(new Dimension(45, 27));

        // Paging starts on the first page, so previous is disabled, and next is disabled only for
        // a one-page preview. The label's initial total counts selected images, while later
        // updates use printView's page count.
        prevPageButton.setEnabled(false);

        if (printView.getPageCount() == 1)
            nextPageButton.setEnabled(false);

        final JPanel pagingPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints cons7 = new GridBagConstraints();
        pagingPanel.setBorder(BorderFactory.createTitledBorder(b, Messages.print_current_page));

        cons7.fill = GridBagConstraints.HORIZONTAL;
        cons7.gridx = 0;
        cons7.gridy = 0;
        // The 10-pixel left inset applies only to the page label; it is reset to zero before the
        // buttons are added because the constraints object is reused.
        cons7.insets = new Insets(0, 10, 0, 0);
        pagingPanel.add(pageLabel, cons7);

        cons7.insets = new Insets(0, 0, 0, 0);
        cons7.ipadx = 0;
        cons7.gridx = 1;
        pagingPanel.add(prevPageButton, cons7);
        cons7.gridx = 2;
        pagingPanel.add(nextPageButton, cons7);

        // Groups are added in this fixed order, each neighbouring pair separated by a label
        // showing a separator image.
        toolbar.add(printPanel);
        toolbar.add(new JLabel(Icons.loadIcon("separator.png")));
        toolbar.add(zoomPanel);
        toolbar.add(new JLabel(Icons.loadIcon("separator.png")));
        toolbar.add(formatPanel);
        toolbar.add(new JLabel(Icons.loadIcon("separator.png")));
        toolbar.add(resolutionPanel);
        toolbar.add(new JLabel(Icons.loadIcon("separator.png")));
        toolbar.add(orientationPanel);
        toolbar.add(new JLabel(Icons.loadIcon("separator.png")));
        toolbar.add(inkSavingPanel);
        toolbar.add(new JLabel(Icons.loadIcon("separator.png")));
        toolbar.add(pagingPanel);
    }

    /**
     * PrintControlListener tells buttons apart by comparing the event source with PrintAction's
     * fields, so each button must be stored in its field before it can fire.
     */
    private void configureButton(final JButton comp, final String tooltip) {
        comp.setToolTipText(tooltip);
        comp.addActionListener(listener);
    }

}
