package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ui.tools3d.DataSeries;
import pl.rentazo.netraad.diagraad.ui.tools3d.ImageSeries;
import pl.rentazo.netraad.diagraad.ui.tools3d.RenderMode;
import pl.rentazo.netraad.diagraad.ui.tools3d.VolumeView;
import pl.rentazo.netraad.diagraad.ui.tools3d.VrSettingsDialog;
import pl.rentazo.netraad.diagraad.ui.tools3d.presets.PresetLoader;

import vtk.vtkCamera;
import vtk.vtkCellPicker;
import vtk.vtkImageData;
import vtk.vtkRenderer;

/**
 * Panel hosting the VTK volume view of one series, together with its settings dialog. Call release
 * when finished, because it deletes the native image.
 */
public class VolumeViewPanel extends JPanel {

    private ImageSeries dataset;
    /**
     * VTK volume view. It is created in the constructor.
     */
    private VolumeView renderer;
    /**
     * Series controlling dialog. It is created together with the panel
     * and again when the panel is attached to a window.
     */
    private VrSettingsDialog controller;
    /**
     * Volumetric image data.
     */
    vtkImageData image;
    /**
     * Parent window reference.
     */
    private DicomViewerFrame window;
    /**
     * Metadata manager.
     */
    private DataSeries helper;
    /**
     * Shaded mode flag.
     */
    private boolean shaded;

    static {
        // VTK's wrappers need the JDK's AWT native library first; the VTK libraries come from
        // vtk.lib.dir (or java.library.path).
        System.loadLibrary("jawt");
        if (!vtk.vtkNativeLibrary.LoadAllNativeLibraries()) {
            throw new UnsatisfiedLinkError("VTK native libraries could not be loaded");
        }

        // Default presets are copied once per class load, before any panel lists them in
        // resetView.
        PresetLoader.copyDefaultPresets();
    }

    /**
     * Creates new volumetric viewer panel.
     *
     * @param window Parent window frame.
     * @param image  Volumetric image to be loaded
     * @param scene  All slices in one scene...
     * @param helper Auxiliary data manager.
     */
    public VolumeViewPanel(DicomViewerFrame window,
                           vtkImageData image,
                           ImageSeries scene,
                           DataSeries helper) {
        RenderMode viewMode = RenderMode.VR;

        this.window = window;
        this.image = image;
        this.dataset = scene;
        this.helper = helper;

        setLayout(new BorderLayout());

        renderer = new VolumeView();

        add(renderer, BorderLayout.CENTER);

        // The dialog is built with the window passed in here. attachWindow replaces both.
        createController();
    }

    /**
     * Constructs the controller dialog.
     */
    private void createController() {
        this.controller = new VrSettingsDialog(window, this);
    }

    /**
     * Attaches the panel to the parent window, registers a close listener
     * and recreates the controller dialog.
     *
     * @param parent Parent window.
     */
    public final void attachWindow(DicomViewerFrame parent) {
        this.window = parent;

        // Each call registers one more close listener. That listener deletes the image when the
        // window closes.
        this.window.addWindowListener(new PanelCloseListener(this));

        if (controller != null) {
            controller.dispose();
        }
        createController();
    }

    /**
     * Applies the first preset, loads the volume data into the renderer
     * and sets up the initial camera.
     */
    public final void resetView() {
        // Requires at least one preset. An empty list throws ArrayIndexOutOfBoundsException.
        String[] presetNames = PresetLoader.listPresetNames();
        String presetName = presetNames[0];

        // Applied with the flag false, whereas loadSeries always passes true.
        this.renderer.applyControlPoints(controller.loadPreset(presetName),
                false);

        vtkCellPicker vtkPicker = new vtkCellPicker();
        vtkPicker.SetTolerance(0.005);

        renderer.attachToFrame(window);
        renderer.setVolumeData(image, dataset);

        final vtkRenderer vtkRenderer = renderer.getRenderer();
        vtkRenderer.SetBackground(0d, 0d, 0d);

        // Camera moves are relative, so their order matters: elevate 70 degrees, set view-up to
        // +z, rotate -45 degrees around it, then dolly by 1.15.
        final vtkCamera vtkCamera = vtkRenderer.GetActiveCamera();
        vtkCamera.Elevation(70.0);
        vtkCamera.SetViewUp(0.0, 0.0, 1.0);
        vtkCamera.Azimuth(-45.0);
        // ResetCamera keeps the view direction set above and refits the position to the loaded
        // volume's bounds.
        vtkRenderer.ResetCamera();
        vtkCamera.Dolly(1.15);
        vtkRenderer.ResetCameraClippingRange();

        // The series is only needed for loading. After this, a second resetView passes null to
        // setVolumeData.
        dataset = null;
    }

    /**
     * Establishes view mode. Volume can be viewed as volume projection, or MIP,
     * MinIP etc.
     *
     * @param mode Volume rendering mode to be used.
     */
    public final void setViewMode(final RenderMode mode) {
        // Modes other than VR, MIP and MinIP leave the current rendering unchanged.
        switch (mode) {
            case VR:
                renderer.showVolumeRendering();
                break;

            case MIP:
                renderer.showMaximumIntensity();
                break;

            case MinIP:
                renderer.showMinimumIntensity();
                break;

            default:
                break;
        }

        // The box widget is re-synced with the shaded flag after every mode switch.
        renderer.setBoxWidgetEnabled(shaded);
    }

    /**
     * Resets camera to initial position.
     */
    public final void resetCamera() {
        // Renders right away so the reset shows without waiting for other input.
        this.renderer.getRenderer().ResetCamera();
        this.renderer.render();
    }

    /**
     * Gets VTK renderer.
     *
     * @return VTK renderer object.
     */
    public final VolumeView getRenderer() {
        return renderer;
    }

    /**
     * Applies preset to currently loaded series.
     *
     * @param preset Preset name to be applied.
     * @param propagate Unused; the control points are always applied with
     *                  the flag set.
     */
    public final void loadSeries(String preset,
                                 boolean propagate) {
        this.renderer.applyControlPoints(controller.loadPreset(preset), true);
    }

    /**
     * Resets all resources.
     */
    public final void release() {
        // Renderer and image are null-checked because PanelCloseListener may already have deleted
        // and cleared the image.
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }

        if (image != null) {
            // Delete frees the native VTK object. The field is cleared so nothing touches it
            // again.
            image.Delete();
            image = null;
        }

        dataset = null;

        controller.dispose();
        controller = null;

        this.helper = null;
    }

    /**
     * Gets series helper object.
     *
     * @return Helper object.
     */
    public final DataSeries getHelper() {
        return helper;
    }

    /**
     * Gets controller dialog.
     *
     * @return VR settings controller dialog.
     */
    public final VrSettingsDialog getController() {
        return controller;
    }

    /**
     * Sets shaded mode.
     *
     * @param shaded New shaded mode.
     */
    public final void setShaded(boolean shaded) {
        // Stored so that setViewMode can reapply it after a mode switch.
        this.shaded = shaded;

        renderer.setBoxWidgetEnabled(shaded);
    }

    /**
     * Tests if volume is currently shaded.
     *
     * @return True if shaded.
     */
    public final boolean isShaded() {
        return shaded;
    }
}
