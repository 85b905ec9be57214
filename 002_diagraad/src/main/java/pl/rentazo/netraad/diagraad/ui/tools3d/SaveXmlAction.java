package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

final class SaveXmlAction implements ActionListener {

	private VrSettingsDialog dialog;

	SaveXmlAction(VrSettingsDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		//In response to a button click:
		dialog.fileChooser.setCurrentDirectory(new File("xml"));
		dialog.fileChooser.setSelectedFile(new File("Bez nazwy.xml"));
		// The chooser starts in a directory xml relative to the working directory and proposes a
		// default file name.
		if (dialog.fileChooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			final String fileName = dialog.fileChooser.getSelectedFile().getPath();
			if(!"xml".equals(VrSettingsDialog.fileExtension(dialog.fileChooser.getSelectedFile()))) {
				fileName.concat(".xml");
			}
			
			// Refilling the combo fires PresetSelectAction for its new first item.
			dialog.populatePresets();
		}
	}

}
