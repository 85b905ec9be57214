package pl.rentazo.netraad.diagraad.ui;

import java.util.List;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.ui.tools3d.DataSeries;
import pl.rentazo.netraad.diagraad.ui.tools3d.ImageSeries;
import pl.rentazo.netraad.diagraad.ui.tools3d.VolumeBuilder;

import vtk.vtkImageData;
import vtk.vtkObject;

/**
 * Builds the MPR volume for a series. Every failure path hides the MPR window and drops the
 * builder.
 */
final class MprLoader implements Runnable {

    private Series source;
    private DicomViewerFrame viewer;

    MprLoader(DicomViewerFrame viewer, Series source) {
        this.viewer = viewer;
        this.source = source;
    }

    @Override
    public final void run() {
        List images;
        // A SlabView gives its source images through getSourceImages rather than getImages.
        if (source instanceof SlabView) {
            images = ((SlabView) source).getSourceImages();
        } else {
            images = source.getImages();
        }
        // The builder is stored on the viewer, where progress reporting reads it.
        viewer.volumeBuilder = new VolumeBuilder(viewer, images, 4);
        boolean loadMprVolume = false;
        try {
            loadMprVolume = !viewer.volumeBuilder.load();
            // A failed load ends here with the same teardown as an error. The volume panel is
            // built only when the load succeeds.
            if (loadMprVolume) {
                viewer.loadingDialog.setVisible(false);
                // Clearing the builder reference before both collections lets them reclaim its VTK
                // and Java memory.
                viewer.volumeBuilder = null;
                vtkObject.JAVA_OBJECT_MANAGER.gc(true);
                System.gc();
                viewer.releaseResourcesAndUncheck();
                return;
            }
        } catch (RuntimeException e) {
            DicomViewerFrame.LOG.error("Error while reading MPR", e);
            viewer.loadingDialog.setVisible(false);
            viewer.volumeBuilder = null;
            vtkObject.JAVA_OBJECT_MANAGER.gc(true);
            System.gc();
            viewer.releaseResourcesAndUncheck();
            return;
        }
        vtkImageData imageData = viewer.volumeBuilder.toImageData();
        // A null image volume means nothing can be shown, so the same teardown runs.
        if (imageData == null) {
            viewer.loadingDialog.setVisible(false);
            viewer.volumeBuilder = null;
            vtkObject.JAVA_OBJECT_MANAGER.gc(true);
            System.gc();
            viewer.releaseResourcesAndUncheck();
            return;
        }
        ImageSeries series = viewer.volumeBuilder.getInfo();
        DataSeries histogram = viewer.volumeBuilder.buildHistogram();
        viewer.volumeView = new VolumeViewPanel(viewer, imageData, series, histogram);
        // The VR settings and crop buttons are enabled only after the volume view exists.
        viewer.volumeView.resetView();
        viewer.vrSettingsButton.setEnabled(true);
        viewer.cropToggleButton.setEnabled(true);
        viewer.rebuildPanesLater();
    }
}
