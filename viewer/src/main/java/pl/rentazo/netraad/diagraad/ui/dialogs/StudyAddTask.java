/*
 * Runnable that onStudyAdded queues on the Swing event thread to open a thumbnail tab for a newly
 * added study.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import pl.rentazo.netraad.diagraad.model.Study;

final class StudyAddTask implements Runnable
{
	private ThumbnailWindow w;
	private Study s;

	StudyAddTask(ThumbnailWindow w, Study s)
	{
		this.w = w;
		this.s = s;
	}
	
	@Override
	public final void run()
	{
		ThumbnailWindow.LOG.debug("Adding new study to thumbnail window [AccNum={}, UID={}]", s.getAccessionNumber(), s.getStudyUid());
        
    	// No second tab is made for a UID; pendingSelection makes the next button built fill this
    	// new tab's tooltip.
    	if (w.isInUse() && w.findScrollPane(s.getStudyUid()) == null)
    	{
    		w.pendingSelection = true;
    		w.createStudyPanel(s, s.getStudyUid());
    	}
	}
}
