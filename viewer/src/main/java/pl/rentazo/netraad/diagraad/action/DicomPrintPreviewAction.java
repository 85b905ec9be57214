/*
 * Opens a print preview dialog over the viewer frame, but only when at least one image is
 * selected; with no selection it shows an information message instead. Failures while building or
 * showing the dialog are logged rather than reported to the user.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.print.PrintPreviewDialog;

public class DicomPrintPreviewAction extends CommandAction {

	private DicomViewerFrame window = null;

	private static final Logger LOGGER = Logger.getLogger(DicomPrintPreviewAction.class);

	/**
	 * @param name
	 * @param accelerator
	 */
	public DicomPrintPreviewAction(DicomViewerFrame window, String name, KeyStroke accelerator) {
		super(name, accelerator, true);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The selection comes from a static accessor on DicomViewerFrame, not from the window
		// stored in this action.
		if (DicomViewerFrame.getSelectedImages().isEmpty()) {
			JOptionPane.showMessageDialog(window, Messages.dicom_print_no_images_selected, Messages.information,
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			try {
				new PrintPreviewDialog(this.window).setVisible(true);
			} catch (Exception ex) {
				LOGGER.error("DicomPrintPreviewDialog", ex); //$NON-NLS-1$
			}
		}

	}

	@Override
	public final String commandName() {
		return "dicomPrintPreview"; //$NON-NLS-1$
	}

}
