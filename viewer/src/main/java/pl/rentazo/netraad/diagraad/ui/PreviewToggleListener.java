/*
 * Check box listener that copies the box's selected state into the panel's previewEnabled flag,
 * then fires a ShowPreview property change that the panel itself handles to reload or clear its
 * text.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PreviewToggleListener implements ActionListener {
	private FilePreviewPanel filePreviewPanel;

	PreviewToggleListener(FilePreviewPanel filePreviewPanel) {
		this.filePreviewPanel = filePreviewPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		this.filePreviewPanel.previewEnabled = this.filePreviewPanel.previewCheckBox.isSelected();
		this.filePreviewPanel.firePreviewPropertyChange("ShowPreview");
	}
}
