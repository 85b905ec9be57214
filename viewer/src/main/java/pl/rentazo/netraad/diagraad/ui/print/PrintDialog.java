/*
 * Shows a resizable Swing dialog for sending the viewer's selected images to a configured DICOM
 * film printer, with controls for the printer, film layout, task and print parameters, scaling
 * mode, and an optional preview with film paging. The constructor builds every panel, then runs
 * loadPrinters, populatePrinters and loadPrinterSettings in that order: the printer list feeds the
 * printer box, and the box's selection decides which printer's values fill the controls and the
 * preview. The preview panel must exist before those calls, because both populatePrinters and
 * loadPrinterSettings write film size, orientation and layout into it. actionPerformed routes the
 * dialog's own events: layout, film size and orientation changes go straight to previewPanel,
 * while Print copies every control into one PrintLayoutSettings object and submits a PrintTask to
 * PrintQueue.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ResolutionCellRenderer;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.config.PrinterConfigLoader;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrinter;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Acts as the listener for the printer, format, film size and orientation boxes and for the Print,
 * Cancel and Preview buttons; the remaining combo boxes, the spinners and the config text field
 * are only read when Print is pressed.
 */
public final class PrintDialog extends JDialog implements ActionListener {

	/**
	 * Form-only size for font scales up to 1.2; the constructor also sets it as the minimum size
	 * whatever the font scale.
	 */
	private static final Dimension defaultSize = new Dimension(405, 560);
	/**
	 * Larger form sizes by font scale: above 1.6 gets large, above 1.3 gets medium, above 1.2 gets
	 * compact; each test is strict, so a scale of exactly 1.3 still gets compactSize.
	 */
	private static final Dimension largeSize = new Dimension(680, 750);
	private static final Dimension mediumSize = new Dimension(580, 665);
	private static final Dimension compactSize = new Dimension(460, 606);
	/**
	 * Preview sizes keep the matching form height and add width for the preview column: 755 is 405
	 * plus 350, and 1140, 1000 and 820 add 460, 420 and 360 to the large, medium and compact
	 * widths.
	 */
	private static final Dimension previewSmallSize = new Dimension(755, 560);
	private static final Dimension previewLargeSize = new Dimension(1140, 750);
	private static final Dimension previewMediumSize = new Dimension(1000, 665);
	private static final Dimension previewCompactSize = new Dimension(820, 606);
	/**
	 * Static, so every instance shares it; DicomPrinterConnection reads this flag.
	 */
	static boolean active = true;
	/**
	 * Printers in the order getDicomPrinters returns them; descriptions shown in the printer box
	 * are matched back to these entries by string equality.
	 */
	private List<DicomPrinter> printers = new ArrayList<DicomPrinter>();
	/**
	 * Created once at the end of the constructor and reused by every Print press, so a field not
	 * written during a print keeps its earlier value.
	 */
	private PrintLayoutSettings printSettings = null;
	/**
	 * Number of films needed for the selected images; it starts at 1 and this file writes it only
	 * in updateFilmNavigation.
	 */
	int pageCount = 1;
	private DicomViewerFrame owner;
	PreviewPanel previewPanel;
	private JButton printButton;
	private JButton cancelButton;
	private JComboBox filmSizeBox;
	private JComboBox emptyDensityBox;
	private JComboBox smoothingBox;
	private JComboBox orientationBox;
	private JComboBox destinationBox;
	private JComboBox magnificationBox;
	private JComboBox borderDensityBox;
	private JComboBox trimBox;
	private JSpinner minDensitySpinner;
	private JSpinner maxDensitySpinner;
	private JComboBox printerBox;
	private JComboBox formatBox;
	private JComboBox priorityBox;
	private JComboBox mediumBox;
	private JSpinner copiesSpinner;
	JButton prevFilmButton;
	JButton nextFilmButton;
	private JToggleButton previewToggle;
	private JPanel extraPanel;
	private JComboBox resolutionBox;
	private JTextField configInfoField;
	/**
	 * Index of the film shown in the preview; this file only resets it to 0 when the layout or
	 * printer changes, passing it on to previewPanel.setPageIndex.
	 */
	int filmIndex;

	/**
	 * The last constructor steps load and apply the viewer's printer configuration. The owner
	 * frame is the dialog's parent, and whether it is null decides if image counts are read.
	 */
	public PrintDialog(DicomViewerFrame owner) {
		super(owner);
		this.owner = owner;
		// Every local PrintDialog variable in the constructor (dialog, printerDialog, taskDialog
		// and the rest) refers to this same instance.
		PrintDialog dialog;
		(dialog = this).setTitle(Messages.dicom_printing);
		dialog.setResizable(true);
		dialog.setMinimumSize(defaultSize);
		Object size;
		float scale;
		// Example: a font scale of 1.5 fails the 1.6 test, passes the 1.3 test and selects
		// mediumSize, 580 by 665.
		if ((scale = DicomViewer.getFontScale()) > 1.6F) {
			size = largeSize;
		} else if (scale > 1.3F) {
			size = mediumSize;
		} else if (scale > 1.2F) {
			size = compactSize;
		} else {
			size = defaultSize;
		}

		dialog.setPreferredSize((Dimension) size);
		//drzewko glowne
		JPanel mainPanel = new JPanel(new GridBagLayout());
		dialog.getContentPane().add(mainPanel);
		JPanel formPanel = new JPanel(new GridBagLayout());
		PrintDialog printerDialog;
		//wybor drukarki
		JPanel panel;
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Messages.printer));
		JLabel printerLabel = new JLabel(Messages.printer_selection);
		printerDialog = dialog;
		printerDialog.printerBox = new JComboBox();
		printerDialog.printerBox.setMinimumSize(new Dimension(150, 23));
		printerDialog.printerBox.setPreferredSize(new Dimension(150, 23));
		// Registered before populatePrinters fills the box, so selection changes made while
		// filling it already reach actionPerformed, which skips the case of no selection.
		printerDialog.printerBox.addActionListener(printerDialog);
		GridBagConstraintsBuilder printerLabelConstraints = new GridBagConstraintsBuilder(0, 0).withInsets(0, 15, 0, 10);
		// GridBagLayout accepts only GridBagConstraints, so the builder is one, and anchor 23 is
		// FIRST_LINE_START, which keeps the label at the top-left of its cell.
		printerLabelConstraints.anchor = 23;
		panel.add(printerLabel, printerLabelConstraints);
		panel.add(printerDialog.printerBox, (new GridBagConstraintsBuilder(0, 1)).withInsets(0, 15, 5, 15));
		JPanel printerPanel = panel;
		//format druku
		JPanel layoutPanel = dialog.createLayoutPanel();
		PrintDialog taskDialog = dialog;
		//task
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Messages.task));
		taskDialog.priorityBox = new JComboBox(DicomPrintersConfig.PRINT_PRIORITY);
		taskDialog.priorityBox.setMinimumSize(new Dimension(90, 23));
		taskDialog.priorityBox.setPreferredSize(new Dimension(90, 23));

		float taskScale;
		// The medium-type box widens to 240 for any scale above 1.3; scales up to 1.3, including
		// the band from 1.2 to 1.3 that gets compact sizes elsewhere, keep 150.
		if ((taskScale = DicomViewer.getFontScale()) > 1.6F) {
			size = new Dimension(240, 23);
		} else if (taskScale > 1.3F) {
			size = new Dimension(240, 23);
		} else {
			size = new Dimension(150, 23);
		}

		taskDialog.mediumBox = new JComboBox(DicomPrintersConfig.MEDUIM_TYPE);
		taskDialog.mediumBox.setMinimumSize((Dimension) size);
		taskDialog.mediumBox.setPreferredSize((Dimension) size);
		// Copies start at 1 and are limited to 1 through 25 in steps of 1.
		taskDialog.copiesSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 25, 1));
		taskDialog.copiesSpinner.setMinimumSize(new Dimension(60, 23));
		taskDialog.copiesSpinner.setPreferredSize(new Dimension(60, 23));
		JLabel label;
		label = new JLabel(Messages.priority);
		GridBagConstraintsBuilder taskConstraints = new GridBagConstraintsBuilder(0, 0).withInsets(0, 10, 0, 5);
		taskConstraints.anchor = 23;
		panel.add(label, taskConstraints);
		panel.add(taskDialog.priorityBox, (new GridBagConstraintsBuilder(0, 1)).withInsets(0, 10, 5, 5));
		label = new JLabel(Messages.medium);
		(taskConstraints = new GridBagConstraintsBuilder(1, 0)).anchor = 23;
		panel.add(label, taskConstraints.withInsets(0, 20, 0, 5));
		panel.add(taskDialog.mediumBox, (new GridBagConstraintsBuilder(1, 1)).withInsets(0, 10, 5, 5));
		label = new JLabel(Messages.number_of_copies);
		(taskConstraints = new GridBagConstraintsBuilder(2, 0)).anchor = 23;
		panel.add(label, taskConstraints.withInsets(0, 20, 0, 10));
		JComponent field = taskDialog.copiesSpinner;
		(taskConstraints = new GridBagConstraintsBuilder(2, 1)).anchor = 23;
		panel.add(field, taskConstraints.withInsets(0, 20, 5, 10));
		JPanel taskPanel = panel;
		PrintDialog settingsDialog = dialog;
		//parametry wydruku
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Messages.settings));
		settingsDialog.filmSizeBox = new JComboBox(DicomPrintersConfig.FILM_SIZE_ID);
		settingsDialog.filmSizeBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.filmSizeBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.filmSizeBox.addActionListener(settingsDialog);
		settingsDialog.emptyDensityBox = new JComboBox(DicomPrintersConfig.EMPTY_IMAGE_DENSITY);
		settingsDialog.emptyDensityBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.emptyDensityBox.setMinimumSize(new Dimension(155, 23));
		// The border and empty-image density boxes are editable, so a typed value, or a configured
		// value not in the list, is kept and sent as text.
		settingsDialog.emptyDensityBox.setEditable(true);
		settingsDialog.smoothingBox = new JComboBox(DicomPrintersConfig.SMOOTHING_TYPE);
		settingsDialog.smoothingBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.smoothingBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.orientationBox = new JComboBox(DicomPrintersConfig.FILM_ORIENTATION);
		settingsDialog.orientationBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.orientationBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.orientationBox.addActionListener(settingsDialog);
		settingsDialog.destinationBox = new JComboBox(DicomPrintersConfig.FILM_DESTINATION);
		settingsDialog.destinationBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.destinationBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.magnificationBox = new JComboBox(DicomPrintersConfig.MAGNIFICATION_TYPE);
		settingsDialog.magnificationBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.magnificationBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.borderDensityBox = new JComboBox(DicomPrintersConfig.BORDER_DENSITY);
		settingsDialog.borderDensityBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.borderDensityBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.borderDensityBox.setEditable(true);
		settingsDialog.trimBox = new JComboBox(DicomPrintersConfig.TRIM);
		settingsDialog.trimBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.trimBox.setMinimumSize(new Dimension(155, 23));
		// The density spinners default to 20 and 300, and both allow 1 to 600 in steps of 1.
		settingsDialog.minDensitySpinner = new JSpinner(new SpinnerNumberModel(20, 1, 600, 1));
		settingsDialog.minDensitySpinner.setPreferredSize(new Dimension(75, 23));
		settingsDialog.minDensitySpinner.setMinimumSize(new Dimension(75, 23));
		settingsDialog.maxDensitySpinner = new JSpinner(new SpinnerNumberModel(300, 1, 600, 1));
		settingsDialog.maxDensitySpinner.setPreferredSize(new Dimension(75, 23));
		settingsDialog.maxDensitySpinner.setMinimumSize(new Dimension(75, 23));
		settingsDialog.resolutionBox = new JComboBox(DicomPrintersConfig.RESOLUTION_DPI);
		settingsDialog.resolutionBox.setMinimumSize(new Dimension(155, 23));
		settingsDialog.resolutionBox.setPreferredSize(new Dimension(155, 23));
		settingsDialog.resolutionBox.setRenderer(new ResolutionCellRenderer(settingsDialog.resolutionBox));
		settingsDialog.configInfoField = new JTextField();
		settingsDialog.configInfoField.setMinimumSize(new Dimension(155, 23));
		settingsDialog.configInfoField.setPreferredSize(new Dimension(155, 23));
		label = new JLabel(Messages.movie_size);
		GridBagConstraintsBuilder settingsConstraints = new GridBagConstraintsBuilder(0, 0).withInsets(0, 10, 0, 5);
		settingsConstraints.anchor = 23;
		panel.add(label, settingsConstraints);
		field = settingsDialog.filmSizeBox;
		(settingsConstraints = new GridBagConstraintsBuilder(0, 1)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 10, 5, 15));
		label = new JLabel(Messages.orientation);
		(settingsConstraints = new GridBagConstraintsBuilder(1, 0)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 15, 0, 5));
		field = settingsDialog.orientationBox;
		(settingsConstraints = new GridBagConstraintsBuilder(1, 1)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 15, 5, 5));
		label = new JLabel(Messages.smoothing);
		(settingsConstraints = new GridBagConstraintsBuilder(0, 2)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 10, 0, 15));
		field = settingsDialog.smoothingBox;
		(settingsConstraints = new GridBagConstraintsBuilder(0, 3)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 10, 5, 15));
		label = new JLabel(Messages.trim);
		(settingsConstraints = new GridBagConstraintsBuilder(1, 2)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 15, 0, 5));
		field = settingsDialog.trimBox;
		(settingsConstraints = new GridBagConstraintsBuilder(1, 3)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 15, 5, 5));
		label = new JLabel(Messages.destination);
		(settingsConstraints = new GridBagConstraintsBuilder(0, 4)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 10, 0, 15));
		field = settingsDialog.destinationBox;
		(settingsConstraints = new GridBagConstraintsBuilder(0, 5)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 10, 5, 15));
		label = new JLabel(Messages.magnification);
		(settingsConstraints = new GridBagConstraintsBuilder(1, 4)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 15, 0, 5));
		field = settingsDialog.magnificationBox;
		(settingsConstraints = new GridBagConstraintsBuilder(1, 5)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 15, 5, 5));
		label = new JLabel(Messages.resolution);
		(settingsConstraints = new GridBagConstraintsBuilder(0, 6)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 10, 0, 5));
		field = settingsDialog.resolutionBox;
		(settingsConstraints = new GridBagConstraintsBuilder(0, 7)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 10, 5, 5));
		label = new JLabel(Messages.config_info);
		(settingsConstraints = new GridBagConstraintsBuilder(1, 6)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 15, 0, 5));
		JTextField configField = settingsDialog.configInfoField;
		(settingsConstraints = new GridBagConstraintsBuilder(1, 7)).anchor = 23;
		panel.add(configField, settingsConstraints.withInsets(0, 15, 5, 5));
		label = new JLabel(Messages.border);
		(settingsConstraints = new GridBagConstraintsBuilder(0, 8)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 10, 0, 15));
		field = settingsDialog.borderDensityBox;
		(settingsConstraints = new GridBagConstraintsBuilder(0, 9)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 10, 5, 15));
		label = new JLabel(Messages.empty_image_density);
		(settingsConstraints = new GridBagConstraintsBuilder(1, 8)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 15, 0, 5));
		field = settingsDialog.emptyDensityBox;
		(settingsConstraints = new GridBagConstraintsBuilder(1, 9)).anchor = 23;
		panel.add(field, settingsConstraints.withInsets(0, 15, 5, 5));
		label = new JLabel(Messages.min_density);
		(settingsConstraints = new GridBagConstraintsBuilder(0, 10)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 10, 0, 15));
		JSpinner spinner = settingsDialog.minDensitySpinner;
		(settingsConstraints = new GridBagConstraintsBuilder(0, 11)).anchor = 23;
		panel.add(spinner, settingsConstraints.withInsets(0, 10, 5, 15));
		label = new JLabel(Messages.max_density);
		(settingsConstraints = new GridBagConstraintsBuilder(1, 10)).anchor = 23;
		panel.add(label, settingsConstraints.withInsets(0, 15, 0, 5));
		spinner = settingsDialog.maxDensitySpinner;
		(settingsConstraints = new GridBagConstraintsBuilder(1, 11)).anchor = 23;
		panel.add(spinner, settingsConstraints.withInsets(0, 15, 5, 5));
		JPanel settingsPanel = panel;
		PrintDialog scaleDialog = dialog;
		//scale / skalowanie
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Messages.scale));
		JRadioButton originalButton;
		(originalButton = new JRadioButton(Messages.original)).addActionListener(new OverlayOnListener(scaleDialog));
		JRadioButton wysiwygButton;
		(wysiwygButton = new JRadioButton(Messages.wyswig)).addActionListener(new OverlayOffListener(scaleDialog));
		originalButton.setSelected(true);
		// The flag outlives earlier dialogs, so it follows the button selected here.
		active = true;
		ButtonGroup scaleGroup;
		(scaleGroup = new ButtonGroup()).add(originalButton);
		scaleGroup.add(wysiwygButton);
		GridBagConstraintsBuilder constraints = new GridBagConstraintsBuilder(0, 0).withWeight(0.0D, 0.0D).withInsets(5, 5, 5, 10);
		constraints.anchor = 17;
		panel.add(originalButton, constraints);
		constraints = new GridBagConstraintsBuilder(1, 0).withWeight(1.0D, 0.0D).withInsets(5, 0, 5, 15);
		constraints.anchor = 17;
		panel.add(wysiwygButton, constraints);
		JPanel scalePanel = panel;
		PrintDialog buttonsDialog = dialog;
		//przyciski
		JPanel buttons;
		buttons = new JPanel(new GridBagLayout());
		buttonsDialog.printButton = new JButton(Messages.print);
		buttonsDialog.printButton.addActionListener(buttonsDialog);
		float buttonScale;
		if ((buttonScale = DicomViewer.getFontScale()) > 1.6F) {
			size = new Dimension(150, 40);
		} else if (buttonScale > 1.3F) {
			size = new Dimension(150, 35);
		} else if (buttonScale > 1.2F) {
			size = new Dimension(130, 30);
		} else {
			size = new Dimension(90, 25);
		}

		buttonsDialog.printButton.setMinimumSize((Dimension) size);
		buttonsDialog.printButton.setPreferredSize((Dimension) size);
		buttonsDialog.cancelButton = new JButton(Messages.cancel);
		buttonsDialog.cancelButton.addActionListener(buttonsDialog);
		buttonsDialog.cancelButton.setMinimumSize((Dimension) size);
		buttonsDialog.cancelButton.setPreferredSize((Dimension) size);
		buttonsDialog.previewToggle = new JToggleButton(Messages.preview);
		buttonsDialog.previewToggle.addActionListener(buttonsDialog);
		buttonsDialog.previewToggle.setMinimumSize((Dimension) size);
		buttonsDialog.previewToggle.setPreferredSize((Dimension) size);
		JButton printControl = buttonsDialog.printButton;
		(constraints = new GridBagConstraintsBuilder(0, 0).withInsets(5, 0, 5, 10)).anchor = 23;
		buttons.add(printControl, constraints);
		JButton cancelControl = buttonsDialog.cancelButton;
		(constraints = new GridBagConstraintsBuilder(1, 0).withInsets(5, 0, 5, 10)).anchor = 23;
		buttons.add(cancelControl, constraints);
		JToggleButton previewControl = buttonsDialog.previewToggle;
		(constraints = new GridBagConstraintsBuilder(2, 0).withInsets(5, 0, 5, 0)).anchor = 24;
		// Anchor 24 is FIRST_LINE_END, which puts the Preview toggle at the right end of the
		// button row.
		buttons.add(previewControl, constraints);
		JPanel buttonsPanel = buttons;
		//layout
		GridBagConstraintsBuilder formConstraints;
		(formConstraints = new GridBagConstraintsBuilder(0, 0)).fill = 2;
		// Fill 2 is horizontal, so each section stretches to its cell's width; the sections from
		// the task panel down span both columns and line up under the printer and layout panels.
		formPanel.add(printerPanel, formConstraints.withInsets(10, 5, 0, 0));
		(formConstraints = new GridBagConstraintsBuilder(1, 0)).fill = 2;
		formPanel.add(layoutPanel, formConstraints.withInsets(10, 0, 0, 5));
		(formConstraints = new GridBagConstraintsBuilder(0, 2)).gridwidth = 2;
		formConstraints.fill = 2;
		formPanel.add(taskPanel, formConstraints.withInsets(0, 5, 0, 5));
		(formConstraints = new GridBagConstraintsBuilder(0, 3)).gridwidth = 2;
		formConstraints.fill = 2;
		formPanel.add(settingsPanel, formConstraints.withInsets(0, 5, 0, 5));
		(formConstraints = new GridBagConstraintsBuilder(0, 4)).gridwidth = 2;
		formConstraints.fill = 2;
		formPanel.add(scalePanel, formConstraints.withInsets(0, 5, 0, 5));
		(formConstraints = new GridBagConstraintsBuilder(0, 5)).gridwidth = 2;
		formConstraints.fill = 2;
		formPanel.add(buttonsPanel, formConstraints.withInsets(0, 5, 0, 5));

		mainPanel.add(formPanel, new GridBagConstraintsBuilder(0, 0));
		JLabel filler;
		filler = new JLabel();
		GridBagConstraintsBuilder fillerConstraints;
		(fillerConstraints = new GridBagConstraintsBuilder(0, 1)).fill = 3;
		// The empty label takes all the vertical weight, which pushes the form to the top when the
		// dialog is taller than the form needs.
		mainPanel.add(filler, fillerConstraints.withWeight(0.0D, 1.0D));
		// Holds the film navigation above the preview and stays hidden until the Preview toggle is
		// pressed; it sits in the main panel's second column, spans two rows and takes all spare
		// space.
		dialog.extraPanel = new JPanel(new GridBagLayout());
		dialog.extraPanel.setVisible(false);

		PrintDialog filmDialog = dialog;
		//wybor filmu
		panel = new JPanel(new GridBagLayout());
		filmDialog.prevFilmButton = new JButton(Messages.prev_film);
		// Both film buttons start disabled; updateFilmNavigation enables Next only when the images
		// need more than one film.
		filmDialog.prevFilmButton.setEnabled(false);
		filmDialog.prevFilmButton.addActionListener(new PrevPageListener(filmDialog));
		filmDialog.nextFilmButton = new JButton(Messages.next_film);
		filmDialog.nextFilmButton.setEnabled(false);
		filmDialog.nextFilmButton.addActionListener(new NextPageListener(filmDialog));
		JButton prevButton = filmDialog.prevFilmButton;
		(constraints = new GridBagConstraintsBuilder(2, 0)).anchor = 21;
		panel.add(prevButton, constraints.withInsets(10, 20, 10, 0));
		JButton nextButton = filmDialog.nextFilmButton;
		(settingsConstraints = new GridBagConstraintsBuilder(3, 0)).anchor = 21;
		panel.add(nextButton, settingsConstraints.withInsets(10, 3, 10, 0));
		JPanel filmPanel = panel;
		PrintDialog previewDialog = dialog;
		//podglad wydruku
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		previewDialog.previewPanel = new PreviewPanel();
		PreviewPanel preview = previewDialog.previewPanel;
		GridBagConstraintsBuilder previewConstraints;
		(previewConstraints = new GridBagConstraintsBuilder(0, 0)).fill = 1;
		panel.add(preview, previewConstraints.withInsets(0, 0, 0, 0).withWeight(1.0D, 1.0D));
		JPanel previewContainer = panel;
		JPanel extraForNavigation = dialog.extraPanel;
		(constraints = new GridBagConstraintsBuilder(0, 0)).anchor = 19;
		constraints.fill = 2;
		extraForNavigation.add(filmPanel, constraints);
		JPanel extraForPreview = dialog.extraPanel;
		(constraints = new GridBagConstraintsBuilder(0, 1)).anchor = 10;
		constraints.fill = 1;
		extraForPreview.add(previewContainer, constraints.withWeight(1.0D, 1.0D));
		JPanel extraForMain = dialog.extraPanel;
		(constraints = new GridBagConstraintsBuilder(1, 0)).fill = 1;
		(constraints = constraints.withWeight(1.0D, 1.0D).withInsets(0, 0, 10, 10)).gridheight = 2;
		mainPanel.add(extraForMain, constraints);
		// pack sizes the window from the preferred size chosen by font scale; the printer values
		// loaded afterwards do not change the window size.
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.owner);
		// Must exist before any Print press; the printer loading that follows only updates widgets
		// and previewPanel, not this object.
		dialog.printSettings = new PrintLayoutSettings();
		// Order matters: populatePrinters needs the list from loadPrinters, and
		// loadPrinterSettings reads the printer box selection that populatePrinters leaves.
		dialog.loadPrinters();
		dialog.populatePrinters();
		dialog.loadPrinterSettings();
	}

	/**
	 * Rebuilds the preview's image map from the current selection, numbering images from 0 in the
	 * order getSelectedImages iterates them, so mammography selections come from the sorted set.
	 */
	public final void refreshPreview() {
		// Without an owner frame the preview keeps its current images.
		if (this.owner == null) return;

		Map images;
		int index;
		index = 0;
		// Keys are decimal strings; the TreeMap orders them by their numeric value.
		images = new TreeMap<String, SelectedImage>(Comparator.comparingInt(Integer::parseInt));

		// Example: with twelve images the keys run from "0" to "11"; plain string order would put
		// "10" and "11" between "1" and "2", but the numeric comparator keeps them last.
		for (SelectedImage image : getSelectedImages()) {
			images.put(String.valueOf(index++), image);
		}

		this.previewPanel.setImages(images);
	}

	// Enables paging when the images do not fit on a single film
	private void updateFilmNavigation(String format, int imageCount) {
		// Example: with a format holding 4 images and 10 images selected, pageCount becomes
		// ceil(10 / 4) = 3 and Next is enabled; with 4 or fewer images both buttons are disabled.
		// Prev is disabled in both cases because film 0 is shown.
		int imagesPerFilm = PrintLayoutSettings.countImages(format);
		if (imageCount > imagesPerFilm) {
			this.prevFilmButton.setEnabled(false);
			this.nextFilmButton.setEnabled(true);
			// The cast to double keeps the division from truncating; integer division of 10 by 4
			// gives 2, which would leave out the last two images.
			this.pageCount = (int) Math.ceil((double) imageCount / imagesPerFilm);
		} else {
			this.prevFilmButton.setEnabled(false);
			this.nextFilmButton.setEnabled(false);
		}
	}

	/**
	 * Builds the Layout section. The format box lists each configured display format in the text
	 * that parseLayout followed by toString produces, and actionPerformed maps a list index back
	 * to the configured string.
	 */
	private JPanel createLayoutPanel() {
		JPanel panel;
		(panel = new JPanel(new GridBagLayout())).setBorder(BorderFactory.createTitledBorder(Messages.layout));
		String[] formats = new String[DicomPrintersConfig.IMAGE_DISPLAY_FORMAT.length];

		for (int i = 0; i < DicomPrintersConfig.IMAGE_DISPLAY_FORMAT.length; ++i) {
			formats[i] = PrintLayoutSettings
					.parseLayout(DicomPrintersConfig.IMAGE_DISPLAY_FORMAT[i])
					.toString();
		}

		this.formatBox = new JComboBox(formats);
		float scale;
		Dimension size;

		if ((scale = DicomViewer.getFontScale()) > 1.6F) {
			size = new Dimension(280, 23);
		} else if (scale > 1.3F) {
			size = new Dimension(280, 23);
		} else if (scale > 1.2F) {
			size = new Dimension(200, 23);
		} else {
			size = new Dimension(150, 23);
		}

		this.formatBox.setMinimumSize(size);
		this.formatBox.setPreferredSize(size);
		// Editable so that a format not in the list can be typed; such text has no list index and
		// is passed to parseLayout as entered.
		this.formatBox.setEditable(true);
		this.formatBox.addActionListener(this);
		JLabel label;
		label = new JLabel(Messages.format);

		GridBagConstraintsBuilder labelConstraints = new GridBagConstraintsBuilder(0, 0).withInsets(0, 15, 0, 10);
		labelConstraints.anchor = 23;
		panel.add(label, labelConstraints);
		panel.add(this.formatBox, (new GridBagConstraintsBuilder(0, 1))
				.withInsets(0, 15, 5, 15));

		return panel;
	}

	public final void populatePrinters() {
		// Clearing and refilling the box changes its selection, so actionPerformed runs during
		// this method and calls loadPrinterSettings for each newly selected printer.
		this.printerBox.removeAllItems();
		String defaultDescription = null;

		// With no printers the box stays empty and the preview keeps its earlier setup.
		if (!this.printers.isEmpty()) {
			for (DicomPrinter entry : this.printers) {
				DicomPrinter printer;
				// Only a printer marked default sets up the preview; if several are marked, the
				// last one decides both the preview and the selected item.
				if ((printer = entry).isDefault()) {
					defaultDescription = printer.getDescription();
					PrintLayout layout = PrintLayoutSettings.parseLayout(printer.getImageDisplayFormat());
					this.previewPanel.setPageSize(printer.getFilmSizeID());
					this.previewPanel.setOrientation(printer.getFilmOrientation());
					this.previewPanel.setDisplayFormat(printer.getImageDisplayFormat());
					this.previewPanel.setLayout(layout);
					this.previewPanel.setPageIndex(this.filmIndex = 0);

					if (this.owner != null) {
						// Film navigation needs the selection count, which is read only when an
						// owner frame exists.
						this.updateFilmNavigation(printer.getImageDisplayFormat(), DicomViewerFrame.getSelectedImages().size());
					}
				}

				this.printerBox.addItem(printer.getDescription());
			}

			// Without a default, the first printer added stays selected, because adding to an
			// empty box selects its first item.
			if (defaultDescription != null) {
				this.printerBox.setSelectedItem(defaultDescription);
			}
		}
	}

	/**
	 * Copies the selected printer's stored values into the controls and the preview, and needs a
	 * non-empty printer list with an item selected in the box. The first printer whose description
	 * equals the selected text is used; if none matches, the method returns and the controls keep
	 * their values.
	 */
	private void loadPrinterSettings() {
		if (!this.printers.isEmpty()) {
			String printerName = this.printerBox.getSelectedItem().toString();
			Iterator iterator = this.printers.iterator();

			DicomPrinter printer;
			// Advances until a description matches, returning as soon as the iterator runs out.
			do {
				if (!iterator.hasNext()) {
					return;
				}
			} while (!(printer = (DicomPrinter) iterator.next()).getDescription().equals(printerName));

			// The stored format gets the same conversion as the list items, so setSelectedItem can
			// find it.
			this.formatBox.setSelectedItem(PrintLayoutSettings
					.parseLayout(printer.getImageDisplayFormat())
					.toString());

			this.priorityBox.setSelectedItem(printer.getPrintPriority());
			this.mediumBox.setSelectedItem(printer.getMediumType());
			// Copies and densities are stored as strings; a value that is not a decimal integer
			// makes Integer.parseInt throw NumberFormatException, which skips every update after
			// it.
			this.copiesSpinner.setValue(Integer.parseInt(printer.getNumberOfCopies()));
			// On the non-editable boxes, a stored value that is not in the list leaves the current
			// selection unchanged.
			this.filmSizeBox.setSelectedItem(printer.getFilmSizeID());
			this.smoothingBox.setSelectedItem(printer.getSmoothingType());
			this.destinationBox.setSelectedItem(printer.getFilmDestination());
			this.borderDensityBox.setSelectedItem(printer.getBorderDensity());
			this.emptyDensityBox.setSelectedItem(printer.getEmptyImageDensity());
			this.orientationBox.setSelectedItem(printer.getFilmOrientation());
			this.magnificationBox.setSelectedItem(printer.getMagnificationType());
			this.trimBox.setSelectedItem(printer.getTrim());
			this.minDensitySpinner.setValue(Integer.parseInt(printer.getMinDensity()));
			this.maxDensitySpinner.setValue(Integer.parseInt(printer.getMaxDensity()));
			this.resolutionBox.setSelectedItem(printer.getResolution());
			this.configInfoField.setText(printer.getConfigInfo());
			// The preview is given the same film size, orientation and layout directly, and its
			// film index restarts at 0.
			PrintLayout layout = PrintLayoutSettings.parseLayout(printer.getImageDisplayFormat());
			this.previewPanel.setPageSize(printer.getFilmSizeID());
			this.previewPanel.setOrientation(printer.getFilmOrientation());
			this.previewPanel.setDisplayFormat(printer.getImageDisplayFormat());
			this.previewPanel.setLayout(layout);
			this.previewPanel.setPageIndex(this.filmIndex = 0);

			if (this.owner != null) {
				this.updateFilmNavigation(printer.getImageDisplayFormat(), DicomViewerFrame.getSelectedImages().size());
			}
		}
	}

	/**
	 * Replaces the cached list with the printers from the shared configuration; the printer box
	 * shows the new list only after populatePrinters runs again.
	 */
	public final void loadPrinters() {
		PrinterConfigLoader loader;
		DicomPrintersConfig config = (DicomPrintersConfig) (loader = DicomViewer.getPrintersConfig()).getConfig();
		this.printers.clear();

		for (DicomPrinter printer : config.getDicomPrinters()) {
			this.printers.add(printer);
		}

	}

	/**
	 * Returns the viewer's selected images, switching to the sorted set when the first image is a
	 * mammography instance.
	 */
	private Set<SelectedImage> getSelectedImages() {
		DicomViewerFrame frame = this.owner;
		Set images;
		Iterator iterator;
		// Only the first image's modality is checked; with an empty selection the check is skipped
		// and the empty set is returned.
		images = DicomViewerFrame.getSelectedImages();

		// mammography (MG) studies are printed from the sorted series set
		if ((iterator = images.iterator()).hasNext()
				&& "MG".equalsIgnoreCase(((SelectedImage) iterator.next()).getInstance().getModality())) {
			frame = this.owner;
			images = DicomViewerFrame.getSortedSelectedImages();
		}

		return images;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
		Object source;
		// Cancel only hides the dialog, so every control keeps its value for the next time the
		// dialog is shown.
		if ((source = event.getSource()).equals(this.cancelButton)) {
			this.setVisible(false);
			return;
		}

		if (source.equals(this.printerBox)) {
			// The index is -1 while the box has no selection, for example after removeAllItems in
			// populatePrinters; in that case nothing is loaded.
			if (this.printerBox.getSelectedIndex() >= 0) {
				this.loadPrinterSettings();
				return;
			}
		} else {
			PrintDialog dialog;
			int selectedIndex;
			if (source.equals(this.formatBox)) {
				String format = this.formatBox.getSelectedItem().toString();
				// A pick from the list uses the configured format at the same index, because the
				// displayed text is the converted form; typed text has index -1 and is parsed as
				// entered.
				if ((selectedIndex = this.formatBox.getSelectedIndex()) >= 0) {
					format = DicomPrintersConfig.IMAGE_DISPLAY_FORMAT[selectedIndex];
				}

				PrintLayout layout = PrintLayoutSettings.parseLayout(format);
				this.previewPanel.setDisplayFormat(format);
				this.previewPanel.setLayout(layout);
				this.previewPanel.setPageIndex(this.filmIndex = 0);
				// A layout change moves the preview back to the first film and recomputes the film
				// count; with no owner, only the preview is updated.
				if (this.owner != null) {
					this.updateFilmNavigation(format, DicomViewerFrame.getSelectedImages().size());
					return;
				}
			} else if (source.equals(this.filmSizeBox)) {
				// Film size and orientation only change the page shape, so the film index and the
				// navigation buttons stay as they are.
				this.previewPanel.setPageSize(this.filmSizeBox.getSelectedItem().toString());
				this.previewPanel.repaint();
				return;
			} else if (source.equals(this.orientationBox)) {
				this.previewPanel.setOrientation(this.orientationBox.getSelectedItem().toString());
				this.previewPanel.repaint();
				return;
			} else if (source.equals(this.printButton)) {
				// The dialog is hidden before validation, so either message appears over the
				// parent window with the dialog already closed.
				this.setVisible(false);
				if (this.printerBox.getSelectedIndex() < 0) {
					JOptionPane
							.showMessageDialog(this.getParent(), Messages.dicom_printer_not_selected, Messages.information, JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				DicomViewerFrame frame = this.owner;
				if (DicomViewerFrame.getSelectedImages().size() <= 0) {
					JOptionPane
							.showMessageDialog(this.getParent(), Messages.dicom_print_no_images_selected, Messages.information, JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				String printerName = this.printerBox.getSelectedItem().toString();
				dialog = this;
				// Every control value is sent as text, including the spinner numbers and any
				// values typed into the editable boxes.
				this.printSettings.setBorderDensity(this.borderDensityBox.getSelectedItem().toString());
				dialog.printSettings.setFilmDestination(this.destinationBox.getSelectedItem().toString());
				dialog.printSettings.setFilmSizeId(this.filmSizeBox.getSelectedItem().toString());
				// Uses the same index-to-format mapping as a format change, so the task gets the
				// configured string rather than the displayed text.
				if ((selectedIndex = this.formatBox.getSelectedIndex()) >= 0) {
					dialog.printSettings.setImageDisplayFormat(DicomPrintersConfig.IMAGE_DISPLAY_FORMAT[selectedIndex]);
				} else {
					dialog.printSettings.setImageDisplayFormat(this.formatBox.getSelectedItem().toString());
				}

				dialog.printSettings.setMagnificationType(this.magnificationBox.getSelectedItem().toString());
				dialog.printSettings.setMediumType(this.mediumBox.getSelectedItem().toString());
				dialog.printSettings.setNumberOfCopies(this.copiesSpinner.getValue().toString());
				dialog.printSettings.setFilmOrientation(this.orientationBox.getSelectedItem().toString());
				dialog.printSettings.setPrintPriority(this.priorityBox.getSelectedItem().toString());
				dialog.printSettings.setSmoothingType(this.smoothingBox.getSelectedItem().toString());
				dialog.printSettings.setTrim(this.trimBox.getSelectedItem().toString());
				dialog.printSettings.setEmptyImageDensity(this.emptyDensityBox.getSelectedItem().toString());
				dialog.printSettings.setMinDensity(this.minDensitySpinner.getValue().toString());
				dialog.printSettings.setMaxDensity(this.maxDensitySpinner.getValue().toString());
				this.printSettings.setConfigInfo(this.configInfoField.getText());
				this.printSettings.setResolution(this.resolutionBox.getSelectedItem().toString());

				// The loop visits every printer with the selected description and does not stop at
				// a match, so with duplicate descriptions the last one supplies the address
				// fields, whereas loadPrinterSettings uses the first. If none matches, AE title,
				// host, port and description keep their values from an earlier print.
				for (DicomPrinter printer : this.printers) {
					if (printer.getDescription().equals(printerName)) {
						dialog.printSettings.setAeTitle(printer.getAeTitle());
						dialog.printSettings.setHostName(printer.getHostName());
						dialog.printSettings.setPort(printer.getPort());
						dialog.printSettings.setDescription(printer.getDescription());
					}
				}

				// Same string-keyed map as in refreshPreview, ordered by the numeric value of the
				// keys.
				Map images = new TreeMap<String, SelectedImage>(Comparator.comparingInt(Integer::parseInt));
				// Images are numbered from 0 exactly as in refreshPreview, so the task receives
				// them in the same order as the preview shows them.
				int index = 0;

				for (SelectedImage image : this.getSelectedImages()) {
					images.put(String.valueOf(index++), image);
				}

				PrintQueue queue = PrintQueue.getInstance();
				TreeMap taskImages = (TreeMap) images;
				PrintLayoutSettings settings = this.printSettings;
				PrintTask task = new PrintTask();
				// The queue frame's table model is attached to the task and to the queue before
				// submit, so it already listens when the task enters the queue.
				task.addListener(DicomQueueFrame.getInstance().getTableModel());
				queue.addListener(DicomQueueFrame.getInstance().getTableModel());
				task.setParams(settings);
				task.setImages(taskImages);
				task.setDescription(settings.getDescription());
				// Description, priority and AE title are also set on the task itself, copied from
				// the settings object that was just filled.
				task.setPrintPriority(settings.getPrintPriority());
				task.setAeTitle(settings.getAeTitle());
				queue.submit(task);
				return;
			} else if (source.equals(this.previewToggle)) {
				// Visibility is flipped first, and the size branch below reads the new state.
				this.extraPanel.setVisible(!this.extraPanel.isVisible());
				if (this.extraPanel.isVisible()) {
					Dimension previewSize;
					float previewScale;
					// Example: at scale 1.0, showing the preview raises the preferred size from
					// 405 by 560 to 755 by 560, and hiding it returns to 405 by 560.
					if ((previewScale = DicomViewer.getFontScale()) > 1.6F) {
						previewSize = previewLargeSize;
					} else if (previewScale > 1.3F) {
						previewSize = previewMediumSize;
					} else if (previewScale > 1.2F) {
						previewSize = previewCompactSize;
					} else {
						previewSize = previewSmallSize;
					}

					this.setMinimumSize(previewSize);
					this.setPreferredSize(previewSize);
				} else {
					Dimension formSize;
					float formScale;
					if ((formScale = DicomViewer.getFontScale()) > 1.6F) {
						formSize = largeSize;
					} else if (formScale > 1.3F) {
						formSize = mediumSize;
					} else if (formScale > 1.2F) {
						formSize = compactSize;
					} else {
						formSize = defaultSize;
					}

					this.setMinimumSize(formSize);
					this.setPreferredSize(formSize);
				}

				// pack resizes the window to the new preferred size; without it, only the minimum
				// size would change.
				this.pack();
				this.invalidate();
			}
		}

	}
}
