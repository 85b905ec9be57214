/*
 * Action that either sends a series' study through the viewer singleton's open-study request or
 * shows the series directly in the panel's viewer.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.Study;

final class OpenEcgOrImageAction extends AbstractAction {
	private boolean useViewer;
	private Series series;
	private Study study;
	private ImageViewPanel imageViewPanel;

	OpenEcgOrImageAction(ImageViewPanel imageViewPanel, String caption, boolean useViewer, Series seriesInfo,  Study study) {
		super(caption);

		this.imageViewPanel = imageViewPanel;
		this.useViewer = useViewer;
		this.series = seriesInfo;
		this.study = study;
	}

	public final void actionPerformed(ActionEvent e) {
		// ECG series take the request path even when useViewer is false, and the modality passed
		// on is the series' own.
		if (useViewer || "ECG".equals(series.getModality())) { // open study through the viewer request
			DicomViewer.getInstance().openStudyRequest(study.getStudyId(),  study.getStudyUid(), series.getModality(), true);
		} else { // open image
			imageViewPanel.viewer.setSeries(series);
		}
	}
}
