/*
 * Saves the transfer curve drawn in the dialog as an XML preset. The user picks a target file, and
 * each control point becomes one color point and one opacity point under a single component. The
 * result is written with Simple XML's Persister, and then the dialog's presets are repopulated.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.simpleframework.xml.core.Persister;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;
import pl.rentazo.netraad.diagraad.ui.tools3d.presets.PresetLoader;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.ColorTransferFunction;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.Component;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.PiecewiseFunction;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.PiecewisePoint;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.Point;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.TransferFunction;

final class SaveXmlAction implements ActionListener {

	private VrSettingsDialog dialog;

	SaveXmlAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		//In response to a button click:
		dialog.fileChooser.setCurrentDirectory(PresetLoader.presetDir());
		dialog.fileChooser.setSelectedFile(new File("Bez nazwy.xml"));
		// The chooser starts in the presets directory and proposes a default file name.
		if (dialog.fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			String fileName = dialog.fileChooser.getSelectedFile().getPath();
			// Any other extension is kept and .xml is appended, so "curve.txt" is saved as
			// "curve.txt.xml" while "curve.xml" stays as it is.
			if(!"xml".equals(VrSettingsDialog.fileExtension(dialog.fileChooser.getSelectedFile()))) {
				fileName = fileName.concat(".xml");
			}
			List<Point> colorPoints = new ArrayList<>();
			List<PiecewisePoint> opacityPoints = new ArrayList<>();
			// Each control point adds one entry to both lists in the same order, so the color and
			// opacity lists always have equal length.
			for (ControlPoint cp : dialog.transferPanel.getViewport().getControlPoints()) {
				colorPoints.add(new Point(cp.getX(), cp.red, cp.green, cp.blue, cp.weight, cp.opacity));
				// The opacity point takes the point's y value, while the color point above takes
				// its red, green and blue fields instead.
				opacityPoints.add(new PiecewisePoint(cp.getX(), cp.getY(), cp.weight, cp.opacity));
			}
			Component component = new Component();
			component.setIndex("0");
			component.setColorTransferFunction(new ColorTransferFunction());
			component.getColorTransferFunction().setPoints(colorPoints);
			component.setPiecewiseFunction(new PiecewiseFunction());
			component.getPiecewiseFunction().setPoints(opacityPoints);
			TransferFunction transferFunction = new TransferFunction();
			// The saved document holds exactly one component, with index "0".
			transferFunction.setComponent(Collections.singletonList(component));
			try {
				new Persister().write(transferFunction, new File(fileName));
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(dialog, Messages.file_not_saved, Messages.error, JOptionPane.ERROR_MESSAGE);
				// Returning here skips populatePresets, so the preset combo is left unchanged when
				// the write fails.
				return;
			}
			
			// Refilling the combo fires PresetSelectAction for its new first item.
			dialog.populatePresets();
		}
	}

}
