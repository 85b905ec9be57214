/*
 * Runs on the Swing event thread once a volume exists. It saves the current layout in the frame's
 * pending field, switches to a 2-by-2 series layout, and registers three MPR images over the same
 * volume, one per plane.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.dicom.MprImage;
import pl.rentazo.netraad.diagraad.model.StudyManager;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.XyPlane;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.XzPlane;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.YzPlane;

import vtk.vtkImageData;

/**
 * Switches to a 2x2 layout and adds the three MPR planes of the volume.
 */
final class MprDisplayTask implements Runnable {
	private DicomImage series;
	private vtkImageData volume;
	private MprLoadTask loadTask;

	MprDisplayTask(MprLoadTask loadTask, DicomImage series, vtkImageData volume) {
		this.loadTask = loadTask;
		this.series = series;
		this.volume = volume;
	}

	final public void run() {
		// Saved here because the call below overwrites the current screen layout.
		this.loadTask.viewer.pendingLayout = this.loadTask.viewer.screenLayout;
		this.loadTask.viewer.setScreenLayout(
				new ScreenLayout(2, 2, ScreenLayoutMode.SERIES), false, false);
		StudyManager manager = StudyManager.getInstance();
		// Indices 1, 2 and 3 pair the series with the XY, YZ and XZ planes, in that order.
		manager.addMprImage(new MprImage(this.series, 1), new XyPlane(),
				this.volume);
		manager.addMprImage(new MprImage(this.series, 2), new YzPlane(),
				this.volume);
		manager.addMprImage(new MprImage(this.series, 3), new XzPlane(),
				this.volume);
	}
}
