/*
 * Handles a click on a thumbnail button: an image carrying an ECG record opens it through the
 * viewer singleton with the series' study, and any other click shows the series in the owner
 * frame's active image group.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;
import pl.rentazo.netraad.diagraad.ui.ecg.EcgWorkspacePanel;

final class ThumbnailClickListener implements ActionListener 
{
	private DicomImage image;
	private Series series;
	private ThumbnailWindow w;

	ThumbnailClickListener(ThumbnailWindow w, DicomImage image, Series series)
	{
		this.w = w;
		this.image = image;
		this.series = series;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
        if (image.getEcgRecord() != null) 
        {
            DicomViewer.getInstance().openEcgRecord(image.getEcgRecord(), series.getStudy());
        }
        else 
        {        	
        	// When an ECG workspace fills the right side of the main split pane, the frame lays
        	// out its split pane again before the series is set.
        	if (w.owner.getMainSplitPane().getRightComponent() instanceof EcgWorkspacePanel)
        	{
        		w.owner.layoutSplitPane();
        	}
   
        	// multiWindow is cleared for every non-ECG click, even when no image group is active.
        	w.owner.multiWindow = false;
        	
        	SeriesViewPanel panel = w.owner.getActiveImageGroup();
        	
        	if (panel != null)
        	{
				panel.setSeries(series);
        	}
        }
	}
}
