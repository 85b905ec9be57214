/*
 * Runnable that fetches one series according to the viewer's request parameters. With a serveraet
 * parameter, it looks up that PACS server and retrieves the series by study and series UID.
 * Otherwise, with an imageurl parameter, it asks the download manager for the series by UID. With
 * neither parameter it does nothing.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.errors.ConfigException;
import pl.rentazo.netraad.diagraad.dicom.network.errors.DicomException;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.retrieval.DownloadManager;
import pl.rentazo.netraad.diagraad.retrieval.PacsRetriever;
import pl.rentazo.netraad.diagraad.ui.config.xml.PacsServer;

final class PacsFetchTask implements Runnable {
	private Series series;

	PacsFetchTask(SeriesViewPanel seriesViewPanel, Series series) {
		this.series = series;
	}

	public final void run() {
		if (DicomViewer.getRequestParams().has("serveraet") == true) {
			// The viewer stays marked uninitialized during the PACS retrieval. A ConfigException
			// or DicomException is caught and logged, so the flag is set back to true after
			// success or either of those failures.
			DicomViewer.setInitialized(false);

			String serverAet = null;
			PacsServer pacsServer = null;
			String studyUid = series.getStudy().getStudyUid();
			String seriesInstanceUid = series.getSeriesUid();

			try {
				serverAet = DicomViewer.getRequestParams().get("serveraet");
				pacsServer = PacsRetriever.getInstance().findPacsServer(serverAet);

				PacsRetriever.getInstance().retrieveSeries(studyUid, seriesInstanceUid, pacsServer);
			} catch (ConfigException e) {
				SeriesViewPanel.logger.error("Pacs server {} not found", serverAet, e);
			} catch (DicomException e) {
				SeriesViewPanel.logger.error("Error while loading series {} from {}", seriesInstanceUid, pacsServer, e);
			}

			DicomViewer.setInitialized(true);
		} else {
			if (DicomViewer.getRequestParams().has("imageurl") == true) {
				DownloadManager.getInstance().downloadBySeriesInstanceUid(series.getSeriesUid());

		   }
		}
	}
}
