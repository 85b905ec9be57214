/*
 * Swing panel that hosts a VTK canvas and shows a loaded image volume as composite volume
 * rendering or as maximum or minimum intensity projection. Callers first hand over the image data
 * and series metadata with setVolumeData. The first call to any of the three show methods then
 * builds the mapper, volume, corner annotations and a hidden clipping box. The colour and opacity
 * transfer functions are created once and refilled in place by applyControlPoints, so composite
 * mode picks up curve edits. dispose deletes the native VTK objects and runs when the parent frame
 * closes, through WindowCloser.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.dicom.network.scp.query.QueryUtils;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;
import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;
import pl.rentazo.netraad.diagraad.ui.tools3d.plot.ControlPointModel;

import vtk.vtkBoxWidget;
import vtk.vtkColorTransferFunction;
import vtk.vtkCornerAnnotation;
import vtk.vtkFixedPointVolumeRayCastMapper;
import vtk.vtkImageData;
import vtk.vtkInteractorStyleTrackballCamera;
import vtk.vtkPiecewiseFunction;
import vtk.vtkPlanes;
import vtk.vtkRenderer;
import vtk.vtkVolume;
import vtk.vtkVolumeProperty;

public final class VolumeView extends JPanel implements MouseListener
{
    /**
     * Used on every mouse press on the canvas, so attachToFrame must run before the canvas can be
     * pressed.
     */
    private DicomViewerFrame parentFrame;
    /**
     * Current blend mode, printed as the last line of the upper-left annotation.
     */
    private RenderMode mode = RenderMode.VR;
    VolumeCanvas canvas;
    private ImageSeries study;
    private vtkImageData imageData;
    /**
     * Set at the end of initializeRendering; the show methods and RenderRefresher check it so the
     * pipeline is built only once.
     */
    boolean initialized;
    /**
     * Package-visible so RenderRefresher can rewrite its text.
     */
    vtkCornerAnnotation annotation;
    private vtkFixedPointVolumeRayCastMapper volumeMapper;
    private vtkBoxWidget boxWidget;
    private vtkVolume volume;
    private vtkColorTransferFunction colorFunction;
    private vtkPiecewiseFunction opacityFunction;
    private vtkInteractorStyleTrackballCamera cameraStyle;
    
    public VolumeView()
    {
        setLayout(new BorderLayout(0, 0));
        setBackground(Color.BLACK);
        setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        
        this.canvas = new VolumeCanvas();
        this.canvas.setBackground(Color.BLACK);
        // A zero minimum size lets the surrounding layout shrink the canvas below its preferred
        // size.
        this.canvas.setMinimumSize(new Dimension(0, 0));
        this.canvas.GetRenderer().SetBackground(0.0, 0.0, 0.0);
        add(canvas, BorderLayout.CENTER);
        this.canvas.addMouseListener(this);

        // Created here rather than in initializeRendering, so applyControlPoints can fill them
        // before any mode has been shown.
        colorFunction = new vtkColorTransferFunction();
        opacityFunction = new vtkPiecewiseFunction();
    }
    
    /**
     * Each call adds another WindowCloser, so call it once per frame.
     */
    public void attachToFrame(DicomViewerFrame frame)
    {
        this.parentFrame = frame;
        this.parentFrame.addWindowListener(new WindowCloser(this));
    }
    
    /**
     * Dereferences imageData and study, so setVolumeData must come first.
     */
    private void initializeRendering()
    {   volume = new vtkVolume();
        
        cameraStyle = new vtkInteractorStyleTrackballCamera();
        canvas.applyInteractorStyle(cameraStyle);
        volumeMapper = new vtkFixedPointVolumeRayCastMapper();
        volumeMapper.SetInputData(imageData);
        volume.SetMapper(volumeMapper);

        canvas.GetRenderer().AddVolume(volume);

        // An existing annotation is reused; only its font settings and texts are reset.
        if (this.annotation == null) this.annotation = new vtkCornerAnnotation();

        this.annotation.SetLinearFontScaleFactor(0.8);
        this.annotation.SetNonlinearFontScaleFactor(1.0);
        this.annotation.SetMaximumFontSize(20);
        // In vtkCornerAnnotation, index 0 is lower left, 2 upper left (date, body part, mode) and
        // 3 upper right (study details).
        this.annotation.SetText(0, "");
        this.annotation.SetText(2, buildAnnotationText());

        // Upper-right corner: study details
        StringBuilder details = new StringBuilder(64);
        details.append(study.getPatientName());
        details.append("\n").append(study.getPatientId());
        // The study date is shown dashed, so 20240102 prints as 2024-01-02.
        details.append(String.format("\n%s %s %s", QueryUtils.formatDicomDateDashed(study.getStudyDate()),
                study.getTime(), study.getSeriesDescription()));
        details.append(String.format("\nAcc: %s", study.getBodyPart()));
        details.append(String.format("\n%s", study.getModality()));
        this.annotation.SetText(3, details.toString());
        canvas.GetRenderer().AddActor(this.annotation);

        // Each drag of this box calls boxWidgetInteractionEvent, which turns the box faces into
        // clipping planes for the mapper.
        this.boxWidget = new vtkBoxWidget();
        boxWidget.SetInteractor(canvas.getWindowInteractor());
        // A place factor of 1.01 makes the box 1% larger than the data bounds, so it starts just
        // outside the volume.
        boxWidget.SetPlaceFactor(1.01);
        boxWidget.SetInputData(imageData);
        // Inside-out planes have normals pointing into the box, so clipping with them keeps the
        // volume inside it.
        boxWidget.InsideOutOn();
        boxWidget.AddObserver("InteractionEvent", this, "boxWidgetInteractionEvent");
        boxWidget.PlaceWidget();
        // The box starts hidden until setBoxWidgetEnabled(true), and with rotation off it can only
        // be moved or resized along the axes.
        boxWidget.EnabledOff();
        boxWidget.RotationEnabledOff();
        
        canvas.GetRenderer().ResetCamera();
        initialized = true;
    }

    /**
     * Found by AddObserver through its method name, so it must stay public and keep this name. A
     * fresh vtkPlanes receives the six box faces and replaces the mapper's clipping planes.
     */
    public void boxWidgetInteractionEvent()
    {
        vtkPlanes planes = new vtkPlanes();
        boxWidget.GetPlanes(planes);
        volumeMapper.SetClippingPlanes(planes);
    }

    /**
     * Builds the annotation text for the current rendering mode.
     */
    String buildAnnotationText()
    {
        // Gives three lines; a study date of 20240102, body part CHEST and MIP mode print as
        // 20240102, then Ex: CHEST, then MIP, the mode by its enum name.
        StringBuilder builder = new StringBuilder(64);
        builder.append(study.getStudyDate());
        builder.append("\nEx: ").append(study.getBodyPart());
        builder.append("\n").append(mode);
        return builder.toString();
    }

    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        // invokeLater runs the refresh on the event thread after the resize has been handled.
        SwingUtilities.invokeLater(new RenderRefresher(this));
    }
    
    /**
     * Sets the data volume for rendering.
     */
    public void setVolumeData(vtkImageData imageData, ImageSeries studyData)
    {
        // Only stores the references; once the pipeline exists, a new call does not reach the
        // existing mapper or box widget.
        this.imageData = imageData;
        this.study = studyData;
    }
    

    /**
     * Switches the view to volume rendering.
     */
    public void showVolumeRendering()
    {
        // The mode must be set before buildAnnotationText runs, so the annotation shows the new
        // mode.
        if (!initialized) initializeRendering();
        mode = RenderMode.VR;
        // Composite blending builds up colour and opacity along each ray, using the shared
        // transfer functions attached below.
        volumeMapper.SetBlendModeToComposite();
        // Each call builds a new property that replaces the previous one; linear interpolation
        // plus shading with these lighting values gives the shaded surface look.
        vtkVolumeProperty volumeProperty = new vtkVolumeProperty();
        volumeProperty.IndependentComponentsOn();
        volumeProperty.SetColor(colorFunction);
        volumeProperty.SetScalarOpacity(opacityFunction);
        volumeProperty.SetInterpolationTypeToLinear();
        volumeProperty.ShadeOn();
        volumeProperty.SetAmbient(0.10);
        volumeProperty.SetDiffuse(0.90);
        volumeProperty.SetSpecular(0.20);
        volumeProperty.SetSpecularPower(10.0);
        volumeProperty.SetScalarOpacityUnitDistance(0.8919);
        volume.SetProperty(volumeProperty);
        annotation.SetText(2, buildAnnotationText());
        if (volume != null)
        {
            this.volume.VisibilityOn();
        }
        canvas.Render();
    }
    
    /**
     * Switches the view to maximum intensity projection.
     */
    public void showMaximumIntensity()
    {
        if (!initialized) initializeRendering();
        mode = RenderMode.MIP;
        // Maximum-intensity blending keeps the brightest sample on each ray; this property
        // attaches neither transfer function, so control-point edits leave this mode unchanged.
        volumeMapper.SetBlendModeToMaximumIntensity();
        vtkVolumeProperty volumeProperty = new vtkVolumeProperty();
        volumeProperty.IndependentComponentsOn();
        volumeProperty.SetInterpolationTypeToLinear();
        volume.SetProperty(volumeProperty);
        annotation.SetText(2, buildAnnotationText());
        canvas.Render();
    }
    
    /**
     * Switches the view to minimum intensity projection.
     */
    public void showMinimumIntensity()
    {
        if (!initialized) initializeRendering();
        mode = RenderMode.MinIP;
        // Minimum-intensity blending keeps the darkest sample on each ray, with the same bare
        // property as the MIP mode.
        volumeMapper.SetBlendModeToMinimumIntensity();
        vtkVolumeProperty volumeProperty = new vtkVolumeProperty();
        volumeProperty.IndependentComponentsOn();
        volumeProperty.SetInterpolationTypeToLinear();
        volume.SetProperty(volumeProperty);
        annotation.SetText(2, buildAnnotationText());
        canvas.Render();
    }

    public vtkRenderer getRenderer()
    {
        return canvas.GetRenderer();
    }

    /**
     * Requests a re-render.
     */
    public void render()
    {
        canvas.Render();
    }
    
    /**
     * Rebuilds transfer functions from control points.
     */
    public void applyControlPoints(ControlPointModel model, boolean update)
    {
        // The null check turns the call into a no-op after dispose. Both functions are cleared and
        // refilled from every model point in index order.
        if (colorFunction != null)
        {
            colorFunction.RemoveAllPoints();
            opacityFunction.RemoveAllPoints();
            for (int i = 0; i < model.getControlPointCount(); i++)
            {
                ControlPoint cp = model.getControlPoint(i);
                // AddRGBPoint(location, red, green, blue, midPoint, sharpness)
                colorFunction.AddRGBPoint(cp.getX(), cp.red, cp.green, cp.blue, cp.weight, cp.opacity);
                // The opacity curve takes the point's y value as opacity at the same x, and shares
                // its midpoint and sharpness values with the colour function.
                opacityFunction.AddPoint(cp.getX(), cp.getY(), cp.weight, cp.opacity);
            }
            // Marking both functions modified makes the next render read them again; update
            // decides whether that render happens now.
            colorFunction.Modified();
            opacityFunction.Modified();
            if (update)
            {
                canvas.Render();
            }
        }
    }

    /**
     * Toggles the box widget.
     */
    public void setBoxWidgetEnabled(boolean enabled)
    {
        if (boxWidget != null)
        {
            if (enabled) boxWidget.EnabledOn();
            else boxWidget.EnabledOff();
        }
    }

    /**
     * Releases VTK resources this view manages.
     */
    public void dispose()
    {
        // Each object is deleted once and its field nulled, so a second call skips whatever is
        // already released.
        if (this.annotation != null)
        {
            this.annotation.Delete();
            this.annotation = null;
        }

        if (volumeMapper != null)
        {
            volumeMapper.Delete();
            volumeMapper = null;
        }

        if (boxWidget != null)
        {
            boxWidget.Delete();
            boxWidget = null;
        }

        if (volume != null)
        {
            volume.Delete();
            volume = null;
        }

        if (colorFunction != null)
        {
            colorFunction.Delete();
            colorFunction = null;
        }

        if (opacityFunction != null)
        {
            opacityFunction.Delete();
            opacityFunction = null;
        }

        if (cameraStyle != null)
        {
            cameraStyle.Delete();
            cameraStyle = null;
        }

        if (canvas != null)
        {
            // The canvas is unhooked and taken out of the panel before its native resources are
            // deleted.
            canvas.removeMouseListener(this);
            this.remove(canvas);
            canvas.Delete();
            canvas = null;
        }
    }

    public void mouseClicked(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            e.getClickCount();
        }
    }

    public void mousePressed(MouseEvent e)
    {
        // A press on the 3D view clears the frame's active 2D series and refreshes its volume
        // buttons; the cast selects the SeriesViewPanel overload for the null argument.
        parentFrame.setActiveImageGroup((SeriesViewPanel) null);
        parentFrame.updateVolumeButtons();
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }
}
