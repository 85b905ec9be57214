/*
 * Close button action: hides the window through its setVisible override, which also re-centers it
 * on the owner, and disposes nothing.
 */
package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ThumbnailWindowCloseListener implements ActionListener 
{
	private ThumbnailWindow w;

	ThumbnailWindowCloseListener(ThumbnailWindow w)
	{
		this.w = w;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		w.setVisible(false);
	}
}
