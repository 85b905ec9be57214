/*
 * Asks DicomViewer to refresh its viewers, then walks every series panel of the frame and repaints
 * each of its image views.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;

/**
 * Clears the image selection of all viewers, then repaints every view of every panel in this
 * frame.
 */
public final class DeselectAllImagesAction extends CommandAction 
{
	private DicomViewerFrame viewer;
	private boolean[] flags;
	
	public DeselectAllImagesAction(DicomViewerFrame viewer, String name, 
			KeyStroke accelerator)
	{
		super(name, accelerator, true);
		this.viewer = viewer;
		this.flags = new boolean[1];
		for (int i = 0; i < flags.length; i++)
			flags[i] = false;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{		
		// This runs before the repaint loop, so every repaint below comes after the refresh.
		DicomViewer.refreshViewers();

		// Raw iterators with casts: each element must be a SeriesViewPanel, and each view an
		// ImageViewPanel, or a ClassCastException is thrown.
		for (Iterator iter = viewer.getImagePanels().iterator(); iter.hasNext();)
		{
			SeriesViewPanel panel = (SeriesViewPanel)iter.next();

			for (Iterator iter1 = panel.getViews().iterator(); iter1.hasNext();)
			{
				ImageViewPanel view = (ImageViewPanel)iter1.next();
				view.repaint();
			}
		}
	}
	
	@Override
	public String commandName()
	{
		return "deselectAllImages";
	}
}
