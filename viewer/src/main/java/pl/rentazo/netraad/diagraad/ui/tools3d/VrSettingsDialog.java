/*
 * Builds the volume-rendering settings dialog: a graph panel of transfer-function control points,
 * zoom, pan, reset and delete controls, a preset combo box, and open, save-as and close buttons.
 * The small listener classes in this package each hold the dialog and reach its package-private
 * fields (transferPanel, presetCombo, deleteToggle, fileChooser, xmlPaths, model) directly; all of
 * these except xmlPaths are assigned in the constructor before any listener can fire. Presets are
 * read through PresetLoader and turned into ControlPoint arrays by loadPreset, which fills the
 * graph's viewport. Choosing an entry in the combo also drives the view panel, through
 * PresetSelectAction.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.rentazo.netraad.diagraad.ui.VolumeViewPanel;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;
import pl.rentazo.netraad.diagraad.ui.tools3d.presets.PresetLoader;
import pl.rentazo.netraad.diagraad.ui.tools3d.plot.ControlPointModel;
import pl.rentazo.netraad.diagraad.ui.tools3d.plot.GraphPanel;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.Component;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.PiecewisePoint;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.TransferFunction;

@SuppressWarnings("serial")
public final class VrSettingsDialog extends JDialog {

	/**
	 * List of XML file paths which were loaded
	 */
	List<String> xmlPaths;
	/**
	 * Graph of the transfer function; its viewport is the ControlPointModel that loadPreset fills,
	 * and the listener classes call it for zoom, pan, reset and scroll changes.
	 */
	GraphPanel transferPanel;
	/**
	 * Holds the preset names from PresetLoader followed by any XML paths opened through
	 * OpenXmlAction; its selected text is what PresetSelectAction loads.
	 */
	JComboBox presetCombo;
	private JButton openButton, saveButton, closeButton;
	private JButton zoomInButton, zoomOutButton, panLeftButton, panRightButton, resetButton;
	JToggleButton deleteToggle;
	JFileChooser fileChooser;
	/**
	 * View panel the dialog edits: it supplies the graph's renderer and initial series, and it
	 * receives the loadSeries calls for selected presets.
	 */
	VolumeViewPanel model;

	/**
	 * Builds every control, attaches one listener object to each, then nests them in grid-bag
	 * panels inside a titled panel placed in the dialog's centre.
	 */
	public VrSettingsDialog(JFrame owner, VolumeViewPanel panel) {
		super(owner);
		model = panel;
		final VrSettingsDialog dialog = this;
		dialog.setTitle(Messages.vr_rendering_settings);
		dialog.setResizable(true);
		dialog.setLayout(new BorderLayout());
		// Preferred and minimum size are equal, so the dialog can be enlarged but not shrunk below
		// 478 by 448.
		dialog.setPreferredSize(new Dimension(478, 448));
		dialog.setMinimumSize(new Dimension(478, 448));
		final JPanel colors = new JPanel(new GridBagLayout());
		colors.setBorder(BorderFactory.createTitledBorder("VR Transfer Function"));
		dialog.transferPanel = new GraphPanel(dialog.model.getRenderer());
		dialog.transferPanel.setPreferredSize(new Dimension(450, 240));
		dialog.transferPanel.setMinimumSize(new Dimension(450, 240));
		final DataSeries series = dialog.model.getHelper();
		if(series != null){
			dialog.transferPanel.setSeries(series);
		}
		dialog.presetCombo = new JComboBox();
		dialog.populatePresets();
		// The listener is added only after the combo is filled, so the automatic selection of the
		// first added item does not call loadSeries during construction.
		dialog.presetCombo.addActionListener(new PresetSelectAction(dialog));
		// The graph is instead loaded directly from the entry populatePresets left selected; this
		// needs PresetLoader to list at least one preset name.
		dialog.loadPreset(dialog.presetCombo.getSelectedItem().toString());
		dialog.fileChooser = new JFileChooser();
		final FileNameExtensionFilter filter = new FileNameExtensionFilter("XML (*.xml)", "xml");
		dialog.fileChooser.setFileFilter(filter);
		// Only the XML filter is offered because the all-files filter is turned off; OpenXmlAction
		// still checks the extension itself, since a typed name can bypass the filter.
		dialog.fileChooser.setAcceptAllFileFilterUsed(false);
		dialog.openButton = new JButton(Messages.open);
		dialog.openButton.addActionListener(new OpenXmlAction(dialog));
		dialog.saveButton = new JButton(Messages.save_as);
		dialog.saveButton.addActionListener(new SaveXmlAction(dialog));
		dialog.closeButton = new JButton(Messages.close);
		dialog.closeButton.addActionListener(new CloseAction(dialog));
		dialog.zoomInButton = new JButton("+");
		dialog.zoomInButton.addActionListener(new ZoomInAction(dialog));
		dialog.zoomOutButton = new JButton("-");
		dialog.zoomOutButton.addActionListener(new ZoomOutAction(dialog));
		dialog.panLeftButton = new JButton("<");
		dialog.panLeftButton.addActionListener(new PanLeftAction(dialog));
		dialog.panRightButton = new JButton(">");
		dialog.panRightButton.addActionListener(new PanRightAction(dialog));
		dialog.resetButton = new JButton(Messages.reset);
		dialog.resetButton.addActionListener(new ResetAction(dialog));
		dialog.deleteToggle = new JToggleButton(Messages.delete);
		dialog.deleteToggle.addItemListener(new DeleteToggleListener(dialog));
		// Zoom group: a label spanning two columns, the plus and minus buttons side by side in row
		// 1, and the reset button across row 2.
		final JPanel zoomPanel = new JPanel(new GridBagLayout());
		GridBagConstraintsBuilder constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(0, 6, 0, 0);
		constraints.gridwidth = 2;
		zoomPanel.add(new JLabel(Messages.zoom), constraints);
		constraints = new GridBagConstraintsBuilder(0, 1);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(0, 5, 0, 0);
		constraints.gridwidth = 1;
		zoomPanel.add(dialog.zoomInButton, constraints);
		constraints = new GridBagConstraintsBuilder(1, 1);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(0, 5, 0, 0);
		constraints.gridwidth = 2;
		zoomPanel.add(dialog.zoomOutButton, constraints);
		constraints = new GridBagConstraintsBuilder(0, 2);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(5, 5, 0, 0);
		constraints.gridwidth = 2;
		zoomPanel.add(dialog.resetButton, constraints.withWeight(1, 0));
		// Pan group uses the same grid: a label, then the left and right buttons, then the delete
		// toggle across the bottom row.
		final JPanel panPanel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(0, 6, 0, 0);
		constraints.gridwidth = 2;
		panPanel.add(new JLabel(Messages.pan), constraints);
		constraints = new GridBagConstraintsBuilder(0, 1);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(0, 5, 0, 0);
		constraints.gridwidth = 1;
		panPanel.add(dialog.panLeftButton, constraints);
		constraints = new GridBagConstraintsBuilder(1, 1);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(0, 5, 0, 0);
		constraints.gridwidth = 1;
		panPanel.add(dialog.panRightButton, constraints);
		constraints = new GridBagConstraintsBuilder(0, 2);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(5, 5, 0, 0);
		constraints.gridwidth = 2;
		panPanel.add(dialog.deleteToggle, constraints.withWeight(1, 0));
		constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = 2;
		// The graph is the only child of colors given a non-zero second weight and fill BOTH, so
		// it takes the extra height when the dialog grows.
		colors.add(dialog.transferPanel, constraints.withWeight(1, 1));
		final JPanel buttonsPanel = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.anchor = GridBagConstraints.LINE_START;
		buttonsPanel.add(zoomPanel, constraints);
		constraints = new GridBagConstraintsBuilder(1, 0);
		constraints.anchor = GridBagConstraints.LINE_START;
		buttonsPanel.add(panPanel, constraints.withInsets(0, 20, 0, 0).withWeight(1, 0));
		constraints = new GridBagConstraintsBuilder(0, 1);
		constraints.anchor = GridBagConstraints.LINE_START;
		colors.add(buttonsPanel, constraints);
		final JLabel presetsLabel = new JLabel(Messages.presets);
		constraints = new GridBagConstraintsBuilder(0, 2);
		constraints.anchor = GridBagConstraints.LINE_START;
		colors.add(presetsLabel, constraints.withInsets(5, 6, 0, 0));
		constraints = new GridBagConstraintsBuilder(0, 3);
		constraints.anchor = GridBagConstraints.LINE_START;
		colors.add(dialog.presetCombo, constraints.withInsets(5, 6, 0, 10));
		final JPanel buttonRow = new JPanel(new GridBagLayout());
		constraints = new GridBagConstraintsBuilder(0, 0);
		constraints.anchor = GridBagConstraints.LINE_START;
		buttonRow.add(dialog.openButton, constraints.withInsets(5, 0, 0, 0));
		constraints = new GridBagConstraintsBuilder(1, 0);
		constraints.anchor = GridBagConstraints.WEST;
		buttonRow.add(dialog.saveButton, constraints.withInsets(5, 5, 0, 0));
		constraints = new GridBagConstraintsBuilder(2, 0);
		constraints.anchor = GridBagConstraints.EAST;
		// The close button's cell gets the weight and an EAST anchor, which pushes the button to
		// the right end while open and save-as stay on the left.
		buttonRow.add(dialog.closeButton, constraints.withInsets(5, 5, 0, 0).withWeight(1, 0));
		constraints = new GridBagConstraintsBuilder(0, 4);
		constraints.anchor = GridBagConstraints.LINE_START;
		constraints = constraints.withInsets(5, 5, 0, 5);
		constraints.fill = GridBagConstraints.BOTH;
		colors.add(buttonRow, constraints.withWeight(1, 0));
		dialog.add(colors, BorderLayout.CENTER);
		dialog.pack();
	}
	
	/**
	 * Replaces the combo contents with the names from PresetLoader, in the order returned;
	 * removeAllItems also drops any opened XML paths from the combo, while xmlPaths keeps them.
	 */
	final void populatePresets() {
		presetCombo.removeAllItems();
		final String[] presetList = PresetLoader.listPresetNames();
		for (String preset : presetList) {
			presetCombo.addItem(preset);
		}
	}

	/**
	 * Returns the lower-cased text after the last dot of the file name, or null when there is
	 * none: "Head.XML" gives "xml", while "xml", ".xml" and "scan." give null because the dot is
	 * missing, first or last.
	 */
	public static String fileExtension(File file){
	    String ext = null;
	    String s = file.getName();
	    int i = s.lastIndexOf('.');

	    if (i > 0 &&  i < s.length() - 1) {
	        ext = s.substring(i+1).toLowerCase();
	    }
	    return ext;
	}
	
	/**
	 * Reads a named preset and turns the first component's colour and piecewise points into
	 * ControlPoints for the graph's viewport. Point i pairs colour point i, which gives x and RGB,
	 * with piecewise point i, which gives the y value, midpoint and sharpness; the colour list
	 * alone sets the count. Any exception, for instance from PresetLoader, from an empty component
	 * or colour list, or from fewer piecewise points than colour points, is printed and gives
	 * null; otherwise the viewport is returned.
	 */
	public final ControlPointModel loadPreset(String presetName) {
		final ControlPointModel model;
        try {
	        TransferFunction transferFunction = PresetLoader.loadPreset(presetName);
			Component presetResult = transferFunction.getComponent().get(0);
			List<PiecewisePoint> piecewisePoints = presetResult.getPiecewiseFunction().getPoints();
			List<pl.rentazo.netraad.diagraad.ui.tools3d.xml.Point> colorPoints =
					presetResult.getColorTransferFunction().getPoints();
			int pointCount = colorPoints.size();
			final ControlPoint[] presetModel = new ControlPoint[pointCount];
			for (int i = 0; i < pointCount; i++) {
				PiecewisePoint piecewisePoint = piecewisePoints.get(i);
				pl.rentazo.netraad.diagraad.ui.tools3d.xml.
						Point colorPoint = colorPoints.get(i);
				presetModel[i] = new ControlPoint(colorPoint.getX(), piecewisePoint.getValue(), 
					colorPoint.getR(), colorPoint.getG(), colorPoint.getB(),
					piecewisePoint.getMidPoint(), piecewisePoint.getSharpness());
			}
			// The x range runs from the first to the last colour point as listed: points at -1000,
			// 200 and 3000 give minX -1000 and maxX 3000, while y is fixed to the range 0 to 1.
			model = transferPanel.getViewport();
			model.setMinX(colorPoints.get(0).getX());
			model.setMaxX(colorPoints.get(pointCount - 1).getX());
			model.setMinY(0);
			model.setMaxY(1);
			model.sortControlPoints(presetModel);
			transferPanel.repaint();
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
		
		return transferPanel.getViewport();
	}
	
}
