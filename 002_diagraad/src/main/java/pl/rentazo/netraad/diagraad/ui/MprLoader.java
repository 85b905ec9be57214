package pl.rentazo.netraad.diagraad.ui;

import java.io.IOException;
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
        // A SlabView gives its images through getImages2 rather than getImages.
        if (source instanceof SlabView) {
            images = ((SlabView) source).getImages2();
        } else {
            images = source.getImages();
        }
        // The builder is stored on the viewer before loadMprVolume, which is given only the
        // viewer.
        viewer.volumeBuilder = new VolumeBuilder(viewer, images, 4);
        boolean loadMprVolume = false;
        try {
            loadMprVolume = DicomViewerFrame.loadMprVolume(viewer);
            // A true result ends here with the same teardown as a failure. The volume panel is
            // built only when the load returns false.
            if (loadMprVolume) {
                viewer.mprWindow.setVisible(false);
                // Clearing the builder reference before both collections lets them reclaim its VTK
                // and Java memory.
                viewer.volumeBuilder = null;
                vtkObject.JAVA_OBJECT_MANAGER.gc(true);
                System.gc();
                viewer.resetToolButtons();
                return;
            }
        } catch (IOException e) {
            DicomViewerFrame.LOG.error("Error while reading MPR", e);
            viewer.mprWindow.setVisible(false);
            viewer.volumeBuilder = null;
            vtkObject.JAVA_OBJECT_MANAGER.gc(true);
            System.gc();
            viewer.resetToolButtons();
            return;
        }
        vtkImageData imageData = viewer.volumeBuilder.toImageData();
        // A null image volume means nothing can be shown, so the same teardown runs.
        if (imageData == null) {
            viewer.mprWindow.setVisible(false);
            viewer.volumeBuilder = null;
            vtkObject.JAVA_OBJECT_MANAGER.gc(true);
            System.gc();
            viewer.resetToolButtons();
            return;
        }
        ImageSeries series = viewer.volumeBuilder.getInfo();
        DataSeries histogram = viewer.volumeBuilder.buildHistogram();
        viewer.volumeView = new VolumeViewPanel(viewer, imageData, series, histogram);
        // The clip and crop buttons are enabled only after the volume view exists.
        viewer.volumeView.resetView();
        viewer.clipButton.setEnabled(true);
        viewer.cropToggleButton.setEnabled(true);
        viewer.refreshSeriesLayout();
    }
}
