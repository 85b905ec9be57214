/*
 * Subclass of vtkCanvas that widens access to the interactor style setter and the render window
 * interactor getter for other classes in this package.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import vtk.vtkCanvas;
import vtk.vtkGenericRenderWindowInteractor;
import vtk.vtkInteractorStyle;

/**
 * Heavyweight VTK canvas of the volume view.
 */
@SuppressWarnings("serial")
final class VolumeCanvas extends vtkCanvas
{
    void applyInteractorStyle(vtkInteractorStyle style)
    {
        setInteractorStyle(style);
    }

    vtkGenericRenderWindowInteractor getWindowInteractor()
    {
        return getRenderWindowInteractor();
    }
}
