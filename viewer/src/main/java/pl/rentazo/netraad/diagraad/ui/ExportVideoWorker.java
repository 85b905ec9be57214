/*
 * Exports a series to a JPEG-compressed AVI file on a SwingWorker background thread.
 * doInBackground runs exportVideo, which draws each image into a width by height RGB frame,
 * optionally adds the DICOM overlay, writes the frame and reports percent progress. done then runs
 * on the event thread and either reports success to the dialog or turns the failure into an error
 * message.
 */
package pl.rentazo.netraad.diagraad.ui;

import ch.randelshofer.media.avi.AVIOutputStream;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.dialogs.AviExportDialog;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class ExportVideoWorker extends SwingWorker {
	private int frameRate = 25;
	private float quality = .90f;
	private boolean drawAnnotations = true;
	private File outputFile;
	private AviExportDialog listener;
	private Series recording;
	private int width;
	private int height;

	public ExportVideoWorker(AviExportDialog listener, Series recording, File outputFile, int width,
	        int height, int frameRate, float quality, boolean drawAnnotations) {
		this.listener = listener;
		this.recording = recording;
		this.width = width;
		this.height = height;
		this.outputFile = outputFile;
		this.quality = quality;
		this.drawAnnotations = drawAnnotations;
		// A frame rate of zero or less keeps the default of 25.
		if (frameRate > 0) {
			this.frameRate = frameRate;
		}
	}

	private Void exportVideo() throws IOException {
		AVIOutputStream out = null;
		try {
			out = new AVIOutputStream(outputFile, AVIOutputStream.VideoFormat.JPG);
			out.setTimeScale(1);
			out.setFrameRate(frameRate);
			out.setVideoCompressionQuality(quality);
			out.setVideoDimension(width, height);
			int totalFrames = recording.countImages();
			if (recording.isMultiFrame()) {
				List<ImageInfo> images = recording.getImages();
				ImageInfo ii;
				DicomImage dicomImage;
				BufferedImage bi;
				BufferedImage img;
				// Multi-frame series: every frame comes from the first ImageInfo's DicomImage
				// through getImage(i), and the overlay gets the 0-based frame number.
				for (int i = 0; i < recording.countImages(); i++) {
					ii = images.get(0);
					dicomImage = ii.getImage();
					// Window width and center are truncated to int and passed to drawOverlay as
					// its x0 and y0 arguments.
					int x0 = (int) dicomImage.getWindowWidth();
					int y0 = (int) dicomImage.getWindowCenter();
					img = dicomImage.getImage(i);
					bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
					bi.setAccelerationPriority(1f);
					Graphics2D g = (Graphics2D) bi.getGraphics();
					g.drawImage(img, 0, 0, null);
					if (drawAnnotations) {
						DicomOverlayRenderer.drawOverlay(g, dicomImage, i, width, height, x0, y0, 0, false, false);
					}
					g.dispose();
					bi.flush();
					out.writeFrame(bi);
					// Progress is (i+1)*100/totalFrames; for example frame i = 24 of 50 gives 50.
					// An empty series skips the loop, so this division never runs with zero.
					setProgress((i+1)*100/totalFrames);
				}
			} else {
				// Single-frame series: images come in getSortedImages order. The counter starts at
				// 1, so the overlay gets a 1-based number and the first progress value is
				// 100/totalFrames.
				int i = 1;
				BufferedImage img;
				ImageInfo ii;
				DicomImage dicomImage;
				BufferedImage bi;
				for (ImageInfo ii2 : recording.getSortedImages()) {
					ii = ii2;
					dicomImage = ii.getImage();
					img = dicomImage.getCurrentImage();
					int x0 = (int) dicomImage.getWindowWidth();
					int y0 = (int) dicomImage.getWindowCenter();
					bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
					bi.setAccelerationPriority(1f);
					Graphics2D g = (Graphics2D) bi.getGraphics();
					g.drawImage(img, 0, 0, null);
					if (drawAnnotations) {
						DicomOverlayRenderer.drawOverlay(g, dicomImage, i, width, height, x0, y0, 0, false, false);
					}
					g.dispose();
					bi.flush();
					out.writeFrame(bi);
					setProgress(i++*100/totalFrames);
				}
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
		return null;
	}
	@Override
	public final void done() {
		try {
			// get rethrows any exception from doInBackground, wrapped in ExecutionException, so
			// the success steps run only after a clean export.
			setProgress(100);
			get();
			listener.exportFinished();
			JOptionPane.showMessageDialog(listener, Messages.export_done, Messages.export, JOptionPane.INFORMATION_MESSAGE);
		} catch (InterruptedException ignore) {
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// An IOException gets the general export error and an IllegalStateException the
			// missing-codecs message; any other cause shows no dialog and only prints the stack
			// trace.
			if (cause instanceof IOException) {
				String title = Messages.export_error_title;
				String message = Messages.export_error;
				JOptionPane.showConfirmDialog(listener,
				                              message, title,
				                              JOptionPane.DEFAULT_OPTION,
				                              JOptionPane.ERROR_MESSAGE);
			} else if (cause instanceof IllegalStateException) {
				String title = Messages.export_error_title;
				String message = Messages.export_codecs_missing;
				JOptionPane.showConfirmDialog(listener,
				                              message, title,
				                              JOptionPane.DEFAULT_OPTION,
				                              JOptionPane.ERROR_MESSAGE);
			}
			e.printStackTrace();
		}
	}
	@Override
	protected final Object doInBackground() throws IOException {
		return exportVideo();
	}
}
