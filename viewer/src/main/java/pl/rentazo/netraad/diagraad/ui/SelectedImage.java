/*
 * Holds one chosen image frame with its series, windowing state and the panel displaying it, plus
 * optional annotations. Equality needs the same SOP instance UID, the same frame index and an
 * equal panel. Sorting puts selections from different panels in viewer order and then panel order,
 * and within one panel orders them by instance number and then frame.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.Collections;
import java.util.List;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;

public final class SelectedImage implements Comparable
{
	private DicomImage instance;
	private int frame;
	private List<Annotation> annotations;
	private ImageViewState windowing;
	private SeriesViewPanel displayState;
	private Series seriesInfo;

	public SelectedImage(final DicomImage sdsopInstance, final int frameIndex, final Series series, final ImageViewState windowingParams, final SeriesViewPanel state)
	{
		super();
		instance = sdsopInstance;
		frame = frameIndex;
		seriesInfo = series;
		windowing = windowingParams;
		displayState = state;
	}

	/**
	 * Hashes only the UID and frame, a subset of what equals checks, so equal selections always
	 * hash alike.
	 */
	public final int hashCode()
	{
		return instance.getSopInstanceUid().hashCode() + frame;
	}

	public final boolean equals(final Object object)
	{
		if(object instanceof SelectedImage)
		{
			SelectedImage image = (SelectedImage) object;
			return (instance.getSopInstanceUid().equals(image.instance.getSopInstanceUid())
					&& frame == image.frame 
					&& displayState.equals(image.displayState));
		}
		else
			return false;
	}

	public final String toString()
	{
		return String.format("SelectedImage: {SOPInsUID: %s, Frame: %d, WindowWidht: %d, WindowLevel: %d}", 
			instance.getSopInstanceUid(), frame, windowing.getWindowWidth(), windowing.getWindowCenter());
	}

	public final DicomImage getInstance()
	{
		return instance;
	}

	public final int getFrame()
	{
		return frame;
	}

	public final List<Annotation> getAnnotations()
	{
		// Never null: an empty immutable list is returned until annotations are set.
		if(annotations != null)
			return annotations;
		else 
			return Collections.emptyList();
	}

	public final void setAnnotations(final List<Annotation> annotations)
	{
		this.annotations = annotations;
	}
	
	public final ImageViewState getWindowing()
	{
		return windowing;
	}
	
	public final SeriesViewPanel getDisplayState()
	{
		return displayState;
	}
	
	public final Series getSeriesInfo()
	{
		return seriesInfo;
	}
	
	public final int compareTo(final Object object)
	{
		// Comparing with anything other than a SelectedImage throws ClassCastException.
		SelectedImage image = (SelectedImage)object;
		
		if(this == image)
			return 0;
		else if(displayState == image.displayState)
		{
			// Same panel: for example, instance numbers 12 and 9 give 3, so this one sorts later,
			// and equal numbers fall back to the frame difference. Instance numbers must parse as
			// integers.
			int thisSliceNum = Integer.parseInt(instance.getInstanceNumber());
			int sliceNum = Integer.parseInt(image.instance.getInstanceNumber()); 
			int diff;
			
			return (diff = (thisSliceNum - sliceNum)) == 0 ? (frame - image.frame) : diff;
		}
		else
		{
			List<SeriesViewPanel> thisSeriesPanelList = displayState.getController().getImagePanels();
			int thisSeriesLayoutNum = -1;
			int thisViewerNum = -1;
			int seriesLayoutNum = -1;
			int viewerNum = -1;
			
			for(int i = 0; i < thisSeriesPanelList.size(); i++)
				if(thisSeriesPanelList.get(i) == displayState)
				{
					thisSeriesLayoutNum = i;
				}
			
			List<SeriesViewPanel> seriesViewPanelList = image.displayState.getController().getImagePanels();
			for(int i = 0; i < seriesViewPanelList.size(); i++)
				if(seriesViewPanelList.get(i) == image.displayState)
				{
					seriesLayoutNum = i;
				}
			
			for(int i = 0; i < DicomViewer.viewers.size(); i++)
			{
				if(DicomViewer.viewers.get(i) == displayState.getController())
					thisViewerNum = i;
				if(DicomViewer.viewers.get(i) == image.displayState.getController())
					viewerNum = i;
			}
			
			// Different panels: each side scores its viewer index times 100 plus its panel index,
			// with -1 for an index not found; for example, viewer 1 panel 2 scores 102 against
			// viewer 0 panel 5 at 5, so this sorts later. This assumes fewer than 100 panels per
			// viewer.
			return (thisViewerNum * 100 + thisSeriesLayoutNum) - (viewerNum * 100 + seriesLayoutNum);
		}
	}
}
