/*
 * Builds a volume from a series' images, then queues MprDisplayTask on the event thread with the
 * image data and the first image. A failed load, null image data or a runtime error disposes the
 * MPR state. On every path, including the early returns, the finally block hides the loading
 * dialog, clears the loading state and repaints.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.tools3d.VolumeBuilder;

import vtk.vtkImageData;

/**
 * MPR task. Loads series, creates volumes and MPR planes.
 */
final class MprLoadTask implements Runnable {
	final DicomViewerFrame viewer;
	private Series input;

	MprLoadTask(DicomViewerFrame viewer, Series input) {
		this.viewer = viewer;
		this.input = input;
	}

	final public void run() {
		this.viewer.volumeBuilder = new VolumeBuilder(viewer, input.getImages(),
				3);
		try {
			// A failed load releases the resources and shows no MPR.
			if (!this.viewer.volumeBuilder.load()) {
				this.viewer.disposeMpr();
				return;
			}
			vtkImageData data = this.viewer.volumeBuilder.toImageData();
			if (data == null) {
				this.viewer.loadingDialog.setVisible(false);
				this.viewer.disposeMpr();
				return;
			}
			DicomImage series = this.input.getFirstImage();
			// Sync is paused before the display task is queued, so it is already off when the
			// planes are added.
			this.viewer.pauseSeriesSync();
			SwingUtilities.invokeLater(new MprDisplayTask(this, series, data));
			return;
		} catch (RuntimeException e1) {
			DicomViewerFrame.LOG.error("Error while reading MPR", e1);
			this.viewer.disposeMpr();
		} finally {
			this.viewer.loadingDialog.setVisible(false);
			DicomViewerFrame.clearLoading(this.viewer, false);
			this.viewer.repaint();
		}
	}
}
