package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class AutoHideToolbarAction 
		extends CommandAction 
{
	// fields
	private DicomViewerFrame viewer;
	
	// constructor
	public AutoHideToolbarAction(DicomViewerFrame viewer, String name, KeyStroke accelerator)
	{
		super(name, accelerator, true);
		this.viewer = viewer;
	}
	
	// public interface
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// The argument is derived from isToolbarAutoHide(). This action stores no toggle state of
		// its own.
		viewer.setToolbarAutoHide(!viewer.isToolbarAutoHide());
	}
	
	@Override
	public String commandName()
	{
		return "autoHideToolbar";
	}
}
