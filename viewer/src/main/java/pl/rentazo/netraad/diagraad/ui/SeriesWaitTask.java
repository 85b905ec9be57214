/*
 * Runnable that waits for a series to become displayable in the StudyManager and then shows it in
 * the series view panel.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.util.concurrent.TimeUnit;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.StudyManager;

final class SeriesWaitTask implements Runnable {

	private Series series;
	private SeriesViewPanel seriesViewPanel;

	SeriesWaitTask(SeriesViewPanel seriesViewPanel, Series series) {
		this.seriesViewPanel = seriesViewPanel;
		this.series = series;
	}

	public final void run() {
		int i = 0;

		Series s = StudyManager.getInstance().findDisplayableSeries(series.getSeriesUid());
		// One lookup happens before the loop, then up to 30 one-second sleeps each followed by
		// another lookup. The check i++ < 30 passes for i = 0 through 29, so the wait gives up
		// after about 30 seconds.
		while ((s == null) && (i++ < 30)) {
			SeriesViewPanel.logger.trace(" Waiting for series {}", series.getSeriesUid());
			try {
				TimeUnit.SECONDS.sleep(1);
			} catch (InterruptedException e) {
				// An interrupt is printed and ends the wait.
				e.printStackTrace();
				Thread.currentThread().interrupt();
				return;
			}
			s = StudyManager.getInstance().findDisplayableSeries(series.getSeriesUid());
		}
		// A series that is found but has no images is not shown.
		if ((s != null) && (s.hasImages())) {
			seriesViewPanel.setSeries(s);
		}
	}
}
