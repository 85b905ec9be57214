/*
 * Runnable that onSeriesAdded queues on the Swing event thread: it logs the series and its study,
 * then hands the series to the window.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.Study;

final class SeriesAddTask implements Runnable
{
	private ThumbnailWindow w;
	private Series ss;
	private Study ps;

	SeriesAddTask(ThumbnailWindow w, Series ss, Study ps)
	{
		this.w = w;
		this.ss = ss;
		this.ps = ps;
	}
	
	@Override
	public final void run()
	{
		ThumbnailWindow.LOG.debug("Adding new series to thumbnail window [NO={}, UID={}, STUUID={}, Descr={}]", ss.getSeriesNumber(), ss.getSeriesUid(), ps.getStudyUid(), ss.getDescription());
		
    	// Only a window in use for the current layout mode goes on to build the thumbnail.
    	if (w.isInUse())
    		w.notifyUnloaded(ss);
	}
}
