/*
 * Lets the user pick an XML preset file, validates it with SchemaValidator and, if it passes, adds
 * its path to the dialog's xmlPaths list and to the preset combo, then selects it there. Selecting
 * it fires PresetSelectAction, which passes the path to the view panel's loadSeries, so a valid
 * file is applied at once. A file that fails validation, or that throws while being validated,
 * ends in the same warning dialog.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.bind.ValidationException;

import org.xml.sax.SAXException;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tools3d.presets.PresetLoader;
import pl.rentazo.netraad.diagraad.ui.tools3d.xml.SchemaValidator;

final class OpenXmlAction implements ActionListener {

	private VrSettingsDialog dialog;

	OpenXmlAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The chooser is reset to the preset directory on every click, so the folder the user last
		// browsed is not kept.
		dialog.fileChooser.setCurrentDirectory(PresetLoader.presetDir());
		if (dialog.fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			String fileExtension = VrSettingsDialog.fileExtension(dialog.fileChooser.getSelectedFile());
			// A name with no usable extension gives null here and, like any other non-xml
			// extension, the action then ends without a message.
			if("xml".equals(fileExtension)) {
				final String fileName = dialog.fileChooser.getSelectedFile().getPath();
				SchemaValidator validator = new SchemaValidator();
				try {
					Boolean correctXML = validator.validate(fileName);
					if(correctXML) {
						if(dialog.xmlPaths != null) {
							// an already loaded file is not added again
							for(String path : dialog.xmlPaths) {
								if(!path.equals(fileName)) {
									continue;
								}
								return;
							}
						} else {
							dialog.xmlPaths = new ArrayList<>();
						}
						// Paths are compared as exact strings, so the same file reached through a
						// differently written path is added a second time.
						dialog.xmlPaths.add(fileName);
						dialog.presetCombo.addItem(fileName);
						dialog.presetCombo.setSelectedItem(fileName);
						System.out.println("XML Validation: OK");
					} else {
						JOptionPane.showMessageDialog(dialog, "Incorrect XML file!", Messages.warning, JOptionPane.WARNING_MESSAGE);
						System.out.println("XML is not valid");
					}
				} catch (ValidationException | SAXException | IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(dialog, "Incorrect XML file!", Messages.warning, JOptionPane.WARNING_MESSAGE);
				}
			}
		}
	}

}
