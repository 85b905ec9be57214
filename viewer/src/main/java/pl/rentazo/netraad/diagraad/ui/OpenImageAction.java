/*
 * Action that opens an ECG series by requesting its study from the viewer singleton with the fixed
 * modality "ECG", and otherwise shows the series in the panel's viewer.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.Study;

final class OpenImageAction extends AbstractAction {
	
	private Series series;
	private Study study;
	private ImageViewPanel imageViewPanel;
	

	OpenImageAction(ImageViewPanel imageViewPanel, String caption, Series seriesInfo, Study study) {
		super(caption);

		this.imageViewPanel = imageViewPanel;
		this.series = seriesInfo;
		this.study = study;
	}

	public final void actionPerformed(ActionEvent e) {
		if ("ECG".equals(series.getModality())) {
			DicomViewer.getInstance().openStudyRequest(study.getStudyId(),  study.getStudyUid(), "ECG", true);
		} else {
			// The result of setSeries is not checked, and the panel's current series is not
			// updated here.
			imageViewPanel.viewer.setSeries(series);
		}
	}
}
