package pl.rentazo.netraad.diagraad.ui;

import java.io.IOException;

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
		// Runs off the event thread; display work is posted back with invokeLater.
		this.viewer.volumeBuilder = new VolumeBuilder(viewer, input.getImages(),
				3);
		try {
			// With multi-series sync active, resources are released and no MPR is shown.
			if (this.viewer.isMultiSeriesSync()) {
				this.viewer.releaseResources();
				return;
			}
			vtkImageData data = this.viewer.volumeBuilder.toImageData();
			// A null volume means there is nothing to display.
			if (data == null) {
				this.viewer.progressPanel.setVisible(false);
				this.viewer.releaseResources();
				return;
			}
			DicomImage series = this.input.getFirstImage();
			this.viewer.pauseSeriesSync();
			SwingUtilities.invokeLater(new MprDisplayTask(this, series, data));
			return;
		} catch (IOException e1) {
			DicomViewerFrame.LOG.error("Error while reading MPR", e1);
			this.viewer.releaseResources();
		} finally {
			this.viewer.progressPanel.setVisible(false);
			this.viewer.setSyncEnabled(false);
			this.viewer.repaint();
		}
	}
}
