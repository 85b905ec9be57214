/*
 * Closing the frame that hosts a VolumeView deletes the view's VTK objects before default closing
 * runs; VolumeView.attachToFrame registers this listener.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes volume rendering resources when the parent window closes.
 */
final class WindowCloser extends WindowAdapter
{
    private VolumeView volumeView;

    WindowCloser(VolumeView volumeView)
    {
        this.volumeView = volumeView;
    }

    @Override
    public void windowClosing(WindowEvent e)
    {
        volumeView.dispose();
        super.windowClosing(e);
    }
}
