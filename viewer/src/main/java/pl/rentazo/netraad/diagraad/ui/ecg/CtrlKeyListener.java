/*
 * Tracks whether Ctrl is held while the ECG table has focus, setting the session frame's flag on
 * press and clearing it on release; other keys are ignored.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CtrlKeyListener extends KeyAdapter
{

	private EcgFrameInitializer initializer;

	CtrlKeyListener(EcgFrameInitializer initializer)
	{
		this.initializer = initializer;
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			initializer.frame.setCtrlPressed(true);
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_CONTROL)
		{
			initializer.frame.setCtrlPressed(false);
		}
	}
}
