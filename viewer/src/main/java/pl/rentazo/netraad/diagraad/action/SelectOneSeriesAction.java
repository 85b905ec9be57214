/*
 * Toggles the selection of every frame of every image in the active series panel: one run adds
 * them all through DicomViewerFrame's static addSelectedImage, and the next run on the same panel
 * removes them. No image or frame is skipped. The list order comes only from defaultLayout, with
 * no mammography override. View states and annotation lists that are missing get created and
 * cached in the panel's maps along the way.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;

public final class SelectOneSeriesAction extends CommandAction 
{
	private DicomViewerFrame viewer;
	/**
	 * Toggle per panel position: a true entry means the next run removes. The array holds one
	 * entry until resetFlags sizes it to the panel count.
	 */
	private boolean[] flags;
	
	public SelectOneSeriesAction(DicomViewerFrame viewer, String name, 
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
		SeriesViewPanel panel = viewer.getActiveImageGroup();
		// Found by identity; a null or absent panel leaves index 0, and flags[0] is still toggled
		// at the end.
		int index = 0;
		for (int i = 0; i < viewer.getImagePanels().size(); i++)
		{
			if (viewer.getImagePanels().get(i) == panel)
				index = i;
		}
		
		if (panel == null || panel.getObject() == null)
		{}
		else
		{
			List images = null;
			// defaultLayout starts at 1, so layout 1 reads modeMap[0]. Codes 1 and 4 give the
			// sorted list, 2 and 3 time order, and 5 date order.
			switch (SeriesModeMap.modeMap[SeriesViewPanel.defaultLayout - 1])
			{
			case 1:
				images = panel.getObject().getSortedImages();
				break;
			case 2:
				images = panel.getObject().getImagesSortedByTime();
				break;
			case 3:
				images = panel.getObject().getImagesSortedByTime();
				break;
			case 4:
				images = panel.getObject().getSortedImages();
				break;
			case 5:
				images = panel.getObject().getImagesSortedByDate();
				break;
			default:
				break;
			}
			
			for (int i = 0; i < images.size(); i++)
			{
				ImageInfo inf = (ImageInfo)images.get(i);
				DicomImage image = inf.getImage();
				if (image.isMultiFrameClass())
				{}
				else
				{}
				
				for (int j = 0; j < image.getFrameCount(); j++)
				{
					if (image.isMultiFrameClass())
					{}
					else
					{}
					
					// The key is the SOP instance UID, then "#", then the frame index. The frame's
					// overlay state and its annotations are both stored under it.
					String key = image.getSopInstanceUid() + "#" + j;
					ImageViewState state = (ImageViewState)panel.getOverlayMap().get(key);
					// A missing state starts at zoom 1.0, at the frame's window values truncated to int,
					// sized to the first view. Zoom is then rederived from the transform's scale.
					if (state == null)
					{
						int x = 0;
						int y = 0;
						if(image.isEnhanced())
						{
							x = ((Float)image.getWindowCenters().get(j)).intValue();
							y = ((Float)image.getWindowWidths().get(j)).intValue();
						}
						else
						{
							x = (int)image.getWindowCenter();
							y = (int)image.getWindowWidth();
						}
						// Width and height come from the panel's first view, so the panel needs at
						// least one view here.
						state = new ImageViewState(
								x, y, 
								1.0,
								0, 0, 0, 
								false, false, false,
								((ImageViewPanel)panel.getViews().get(0)).getWidth(),
								((ImageViewPanel)panel.getViews().get(0)).getHeight()
						);
						state.setTransform(
								ImageRenderer.computeImageTransform(image, state.getViewWidth(), state.getViewHeight())
						);
						state.setZoom(state.getTransform().getScaleX() / DicomImage.getUnitScale());
						panel.getOverlayMap().put(key, state);
					}
					SelectedImage win = new SelectedImage(image, j, panel.getObject(), state, panel);
					// The annotation list is made once per frame key, and the list in the map is
					// the one given to the selected image.
					if (!panel.getAnnotationMap().containsKey(key))
						panel.getAnnotationMap().put(key, new ArrayList());
					win.setAnnotations((List)panel.getAnnotationMap().get(key));
					// The flag stays fixed until the loops end, so all frames in this run go the
					// same way.
					if (flags[index])
					{
						DicomViewerFrame.removeSelectedImage(win);
					}
					else 
					{
						DicomViewerFrame.addSelectedImage(win);
					}
				}
			}
		}	
		
		if (panel == null || panel.getViews() == null)
		{}
		else 
		{
			for (Iterator iter = panel.getViews().iterator(); iter.hasNext();)
			{
				ImageViewPanel view = (ImageViewPanel)iter.next();
				view.repaint();
			}
		}
		
		// Flipped after the repaint, so the first run adds, the second removes and the third adds
		// again.
		flags[index] = !flags [index];
	}
	
	public void resetFlags()
	{
		// Rebuilds flags with one false entry per current panel, so every panel's next run adds.
		flags = new boolean[viewer.getImagePanels().size()];
		for (int i = 0; i < flags.length; i++)
			flags[i] = false;
	}
	
	public void clearFlag(int index)
	{
		// An out-of-range index is ignored.
		if (index < 0 || index >= flags.length)
		{}
		else 
		{
			flags[index] = false;
		}
	}
	
	@Override
	public String commandName()
	{
		return "selectOneSeries";
	}

}
