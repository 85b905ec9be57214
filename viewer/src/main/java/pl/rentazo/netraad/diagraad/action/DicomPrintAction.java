/*
 * Menu command that opens the DICOM print dialog when images are selected and otherwise only shows
 * an information message. actionPerformed first reads the frame's static selected-image list. If
 * it is not empty, it builds the dialog, refreshes its preview and shows it. Any exception on that
 * path is logged, and the user sees no error.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.print.PrintDialog;

/**
 * Opens the DICOM print dialog for the selected images.
 */
public class DicomPrintAction extends CommandAction {

	private DicomViewerFrame window = null;

	private static final Logger LOGGER = Logger.getLogger(DicomPrintAction.class);

	public DicomPrintAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		super(name, accelerator, true);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (DicomViewerFrame.getSelectedImages().isEmpty()) {
			JOptionPane.showMessageDialog(window, Messages.dicom_print_no_images_selected, Messages.information,
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			try {
				PrintDialog dialog = new PrintDialog(this.window);
				// The preview is built before setVisible, so the dialog opens with it already
				// filled.
				dialog.refreshPreview();
				dialog.setVisible(true);
			} catch (Exception ex) {
				LOGGER.error("DicomPrintDialog", ex); //$NON-NLS-1$
			}
		}
	}

	@Override
	public final String commandName() {
		return "printDicom"; //$NON-NLS-1$
	}

}
