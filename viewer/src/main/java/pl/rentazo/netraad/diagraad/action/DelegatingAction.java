/*
 * Fires whatever Activatable was last passed to setCallback, and does nothing until one is set;
 * the command name is supplied by the caller.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public final class DelegatingAction 
		extends CommandAction 
{
	// fields
	private Activatable callback;
	private String actionName;
	
	// constructor
	public DelegatingAction(String actionName, KeyStroke accelerator)
	{
		// The label is empty, and commandName returns actionName instead.
		super("", accelerator, true);
		this.actionName = actionName;
	}
	
	// public interface
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (callback != null)
		{
			callback.activate();
		}
	}
	
	@Override
	public String commandName()
	{
		return actionName;
	}
	
	public void setCallback(Activatable action)
	{
		callback = action;
	}
}
