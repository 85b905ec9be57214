/*
 * Gives every Tool callback an empty default, so subclasses override only the events they handle.
 * The boolean press, drag and start-draw hooks all return false.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class AbstractToolListener implements Tool
{
	@Override
	public void onDoubleClick(MouseEvent event)
	{
		
	}

	@Override
	public boolean onStartDraw(int x, int y)
	{
		return false;
	}

	@Override
	public void onRelease(int x, int y)
	{
		
	}

	@Override
	public boolean onDrag(int x, int y)
	{
		return false;
	}

	@Override
	public boolean onPress(int x, int y)
	{
		return false;
	}

	@Override
	public void onKeyTyped(KeyEvent event)
	{

	}
}
