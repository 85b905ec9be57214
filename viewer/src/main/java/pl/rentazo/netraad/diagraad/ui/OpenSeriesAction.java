/*
 * Action that opens a series in one panel. It first keeps the panel's SliceEventHub registration
 * in step with the kind of series, then either requests the ECG study from the viewer singleton or
 * loads the series into the panel's viewer.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.ui.tools3d.SliceEventHub;

final class OpenSeriesAction extends AbstractAction {
	
	private Series series;
	private Study study;
	private ImageViewPanel imageViewPanel;
	

	OpenSeriesAction(ImageViewPanel imageViewPanel, String caption, Series series, Study study) {
		super(caption);

		this.imageViewPanel = imageViewPanel;
		this.series = series;
		this.study = study;
	}

	public final void actionPerformed(ActionEvent e) {
		
		// A slab view registers the panel under its projection name. Moving from a slab view to
		// another kind of series removes that registration.
		if(series instanceof SlabView){
			SlabView slabView = (SlabView) series;
			SliceEventHub.getInstance().register(slabView.getProjectionName(), this.imageViewPanel);
		} else if(this.imageViewPanel.currentSeries instanceof SlabView) {
			SliceEventHub.getInstance().unregister(this.imageViewPanel);
		}
					
		if ("ECG".equals(series.getModality())) {
			DicomViewer.getInstance().openStudyRequest(study.getStudyId(),  study.getStudyUid(), "ECG", true);
		} else {
			boolean isSeriesLoaded = imageViewPanel.viewer.setSeries(series);

			// currentSeries changes only when setSeries reports success, so a failed load keeps
			// the previous series recorded, though the registration above has already changed.
			if (isSeriesLoaded){
				imageViewPanel.setCurrentSeries(series);
			}
		}
	}
}
