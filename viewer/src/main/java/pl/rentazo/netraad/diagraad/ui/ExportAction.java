/*
 * Swing action that renders the panel's current view, with its overlay, into an image and puts
 * that image on the clipboard. The overlay is built from the view state read just before, so the
 * copy matches the panel's current settings.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.filter.ImageClipboard;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;

final class ExportAction extends AbstractAction {
	private ImageViewPanel imageViewPanel;

	ExportAction(ImageViewPanel imageViewPanel, String caption) {
		super(caption);

		this.imageViewPanel = imageViewPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		ImageViewState selectedImage = imageViewPanel.getViewState();
		SelectedImage frame = imageViewPanel.buildOverlay(selectedImage);

		// generate image...
		BufferedImage bi = ImageRenderer.renderFrame(frame, true);

		ImageClipboard.copyToClipboard(bi);
	}
}
