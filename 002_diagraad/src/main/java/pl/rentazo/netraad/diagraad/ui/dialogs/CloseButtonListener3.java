package pl.rentazo.netraad.diagraad.ui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Only hides the dialog; it stays registered as a listener.
 */
final class CloseButtonListener3 implements ActionListener 
{
	private ThumbnailWindow w;

	CloseButtonListener3(ThumbnailWindow w)
	{
		this.w = w;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		w.setVisible(false);
	}
}
