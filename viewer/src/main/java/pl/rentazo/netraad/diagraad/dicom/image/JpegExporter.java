package pl.rentazo.netraad.diagraad.dicom.image;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;

/**
 * Writes one windowed frame of a DICOM file as JPEG.
 */
public final class JpegExporter {

	private String frames = "*";
	private int frame = 1;
	private DicomImage image;

	public final void setFrames(String frames) {
		this.frames = frames;
	}

	/**
	 * @param frame frame number, from 1
	 */
	public final void setFrame(int frame) {
		this.frame = frame;
	}

	public final void export(File source, File target) throws IOException {
		// The image is kept, so the frames of one multi-frame file are decoded once.
		if (image == null || !source.equals(image.getFile())) {
			image = new DicomImage(source);
		}
		BufferedImage frameImage = image.isLoaded() ? image.getImage(frame - 1) : null;
		if (frameImage == null) {
			throw new IOException("Unable to render " + source.getPath());
		}
		BufferedImage rgb = new BufferedImage(frameImage.getWidth(), frameImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		rgb.createGraphics().drawImage(frameImage, 0, 0, null);
		if (!ImageIO.write(rgb, "jpeg", target)) {
			throw new IOException("No JPEG writer");
		}
	}
}
