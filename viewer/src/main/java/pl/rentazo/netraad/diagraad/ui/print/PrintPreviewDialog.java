/*
 * Builds a modal print preview window: a top bar with a printer chooser, previous and next film
 * buttons and Close, above a PreviewPanel. On construction it copies the configured DICOM
 * printers, numbers the viewer's selected images into the panel's map and applies the default
 * printer's film settings. Navigation state lives in package-private fields (printers, preview,
 * buttons, filmIndex, filmCount) that the listener classes read and change directly. The film
 * listeners rely on filmIndex staying between 0 and filmCount - 1.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.config.PrinterConfigLoader;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrinter;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

@SuppressWarnings("serial")
public class PrintPreviewDialog extends JDialog {
	
	static {
		@SuppressWarnings("unused")
		Logger log = Logger.getLogger(PrintPreviewDialog.class);
	}
	
	/**
	 * Filled by loadPrinters; the combo shows their descriptions, and PrinterSelectListener finds
	 * a printer again by comparing descriptions.
	 */
	List<DicomPrinter> printers = new ArrayList<DicomPrinter>();
	/**
	 * May be null; then no images are loaded and paging is not updated.
	 */
	DicomViewerFrame viewer;
	
	JComboBox printerCombo;
	PreviewPanel preview;
	
	JButton prevFilmButton;
	JButton nextFilmButton;
	/**
	 * Number of films the selection needs; updatePaging assigns it only when the images exceed one
	 * film's capacity.
	 */
	int filmCount = 1;
	/**
	 * Zero-based film on show; reset to 0 each time a printer's settings are applied.
	 */
	int filmIndex = 0;
	
	public PrintPreviewDialog(DicomViewerFrame viewerFrame) {
		super(viewerFrame);
		
		this.viewer = viewerFrame;
		
		// Printers must be in the list before refreshPrinterList fills the combo at the end of the
		// constructor.
		loadPrinters();
		
		Dimension dimension;
		// Larger font scales get wider windows: a scale of 1.5 gets 770 by 640, above 1.6 it is
		// 920 by 640.
		float scale = DicomViewer.getFontScale();
		if (scale > 1.6f) {
			dimension = new Dimension(920, 640);
		} else if (scale > 1.3f) {
			dimension = new Dimension(770, 640);
		} else {
			dimension = new Dimension(720, 640);
		}
		
		setTitle(Messages.dicom_print_preview);
		setPreferredSize(dimension);
		setMinimumSize(new Dimension(480,320));
		setResizable(true);
		// Modal, so setVisible(true) blocks the caller until CloseListener hides the dialog.
		setModal(true);
		
		// basic panel
		JPanel panel = new JPanel(new GridBagLayout());
		getContentPane().add(panel);
		
			JPanel top = new JPanel(new GridBagLayout());
				JLabel pLabel = new JLabel(Messages.printer + ":");
				printerCombo = new JComboBox();
				printerCombo.setPreferredSize(new Dimension(140, 25));
				printerCombo.addActionListener(new PrinterSelectListener(this));
				prevFilmButton = new JButton(Messages.prev_film);
				// Both navigation buttons start disabled; updatePaging enables Next when the
				// selection needs more than one film.
				prevFilmButton.setEnabled(false);
				prevFilmButton.addActionListener(new PrevFilmListener(this));
				nextFilmButton = new JButton(Messages.next_film);
				nextFilmButton.setEnabled(false);
				nextFilmButton.addActionListener(new NextFilmListener(this));
				JButton close = new JButton(Messages.close);
				close.addActionListener(new CloseListener(this));
				GridBagConstraintsBuilder labelConstraints = new GridBagConstraintsBuilder(0, 0);
				labelConstraints.anchor = GridBagConstraints.LINE_START;
				top.add(pLabel, labelConstraints.withInsets(10, 10, 10, 0));
				GridBagConstraintsBuilder comboConstraints = new GridBagConstraintsBuilder(1, 0);
				comboConstraints.anchor = GridBagConstraints.LINE_START;
				top.add(printerCombo, comboConstraints.withInsets(10, 5, 10, 0));
				GridBagConstraintsBuilder prevConstraints = new GridBagConstraintsBuilder(2, 0);
				prevConstraints.anchor = GridBagConstraints.LINE_START;
				top.add(prevFilmButton, prevConstraints.withInsets(10, 20, 10, 0));
				GridBagConstraintsBuilder nextConstraints = new GridBagConstraintsBuilder(3, 0);
				nextConstraints.anchor = GridBagConstraints.LINE_START;
				top.add(nextFilmButton, nextConstraints.withInsets(10, 3, 10, 0));
				
				GridBagConstraintsBuilder closeConstraints = new GridBagConstraintsBuilder(4, 0);
				closeConstraints.anchor = GridBagConstraints.LINE_START;
				top.add(close, closeConstraints
					.withInsets(10, 20, 10, 10)
					.withWeight(1, 0));
				
			JPanel middle = new JPanel(new GridBagLayout());
				middle.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
				preview = new PreviewPanel();
				GridBagConstraintsBuilder previewConstraints = new GridBagConstraintsBuilder(0, 0);
				previewConstraints.fill = GridBagConstraints.BOTH;
				middle.add(preview, previewConstraints
					.withInsets(0, 0, 0, 0)
					.withWeight(1, 1));
		
		GridBagConstraintsBuilder topConstraints = new GridBagConstraintsBuilder(0, 0);
		topConstraints.anchor = GridBagConstraints.PAGE_START;
		topConstraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(top, topConstraints);
		GridBagConstraintsBuilder middleConstraints = new GridBagConstraintsBuilder(0, 1);
		middleConstraints.anchor = GridBagConstraints.CENTER;
		middleConstraints.fill = GridBagConstraints.BOTH;
		panel.add(middle, middleConstraints.withWeight(1, 1));
		
		pack();
		setLocationRelativeTo(viewer);
		
		// These run last because they use preview and printerCombo, which exist only after the
		// components above are built.
		loadImages();
		refreshPrinterList();
	}
	
	private void loadPrinters() {
		DicomViewer.initConfigFiles();
		PrinterConfigLoader printersConfig = DicomViewer.getPrintersConfig();
		DicomPrintersConfig pc = (DicomPrintersConfig) printersConfig.getConfig();
		
		// Cleared first, so a repeated call does not keep entries from an earlier load.
		printers.clear();
		for (DicomPrinter p : pc.getDicomPrinters()) {
			printers.add(p);
		}
	}
	
	private void refreshPrinterList() {
		// Swing selects the first item added to the emptied combo, and that selection runs
		// PrinterSelectListener, so the first printer's settings are applied even when none is
		// marked default.
		printerCombo.removeAllItems();
		
		// Stays null when no printer is marked default, and the first printer stays selected. If
		// several are, the last one's settings and selection win.
		String active = null;
		if (!printers.isEmpty()) {
			for (DicomPrinter p : printers) {
				if (p.isDefault()) {
					active = p.getDescription();
					
					PrintLayout layout = PrintLayoutSettings.parseLayout(p.getImageDisplayFormat());
					preview.setPageSize(p.getFilmSizeID());
					preview.setOrientation(p.getFilmOrientation());
					preview.setDisplayFormat(p.getImageDisplayFormat());
					preview.setLayout(layout);
					
					filmIndex = 0;
					preview.setPageIndex(filmIndex);
					
					// Without a viewer there is no selection to count, so paging is skipped.
					if (viewer != null) {
						updatePaging(p.getImageDisplayFormat(), DicomViewerFrame.getSelectedImages().size());
					}
				}
				printerCombo.addItem(p.getDescription());
			}
			if (active != null) {
				printerCombo.setSelectedItem(active);
			}
		}
	}
	
	final void updatePaging(String displayFormat, int imagesOpen) {
		// Example: 10 images with a capacity of 4 need ceil(2.5) = 3 films, so Next is enabled and
		// films 0 to 2 are reachable; with 4 or fewer images both buttons are disabled and
		// filmCount is not changed.
		int pageCapacity = PrintLayoutSettings.countImages(displayFormat);
		if (imagesOpen > pageCapacity) {
			// Previous is disabled because both callers reset filmIndex to 0 just before this
			// call.
			prevFilmButton.setEnabled(false);
			nextFilmButton.setEnabled(true);
			filmCount = (int) Math.ceil((double) imagesOpen / (double) pageCapacity);
		} else {
			prevFilmButton.setEnabled(false);
			nextFilmButton.setEnabled(false);
		}
	}
	
	private void loadImages() {
		Set<SelectedImage> selection;
		// Without a viewer, the panel keeps its initial empty map.
		if (viewer == null) {
			return;
		} else {
			selection = DicomViewerFrame.getSelectedImages();
			Iterator<SelectedImage> i = selection.iterator();
			// Only the first image's modality decides whether the whole selection is taken in
			// sorted order.
			if (i.hasNext()) {
				// mammography images are taken in series order
				if ("MG".equalsIgnoreCase(i.next().getInstance().getModality())) {
					selection = DicomViewerFrame.getSortedSelectedImages();
				}
			}
		}

		// Keys are the decimal positions "0", "1", and so on. The ROW and COL layouts look images
		// up by String.valueOf(index), so this key format must stay in step. The map orders the
		// keys by their numeric value.
		TreeMap<String, SelectedImage> imageMap = new TreeMap<String, SelectedImage>(Comparator.comparingInt(Integer::parseInt));
		int i = 0;
		for (SelectedImage si : selection) {
			// The chosen set's iteration order gives each image its position, and so its film and
			// cell.
			imageMap.put("" + i, si);
			i++;
		}
		preview.setImages(imageMap);
	}
}
