/*
 * Runnable queued on the Swing event thread by VolumeView.setSize; once rendering is set up it
 * rewrites the upper-left mode annotation, then fires two interactor events on the canvas.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

/**
 * Refreshes annotations and rendering on the EDT.
 */
final class RenderRefresher implements Runnable
{
    private VolumeView volumeView;
    
    RenderRefresher(VolumeView venderView)
    {
        this.volumeView = venderView;
    }

    @Override
    public void run()
    {
        if (volumeView.initialized)
        {
            volumeView.annotation.SetText(2, volumeView.buildAnnotationText());
        }
        volumeView.canvas.getWindowInteractor().InvokeEvent(12);
        volumeView.canvas.getWindowInteractor().InvokeEvent(13);
    }
}
