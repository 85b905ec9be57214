/*
 * Each time it fires, it calls selectPanTool on the frame; the command name reported is selectPan.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class PanAction 
		extends CommandAction 
{
	// fields
	private DicomViewerFrame viewer;
	
	// constructor
	public PanAction(DicomViewerFrame viewer, String text, Icon icon, KeyStroke accelerator)
	{
		// The superclass gets an empty label plus the icon; the text and the key stroke are then
		// put into the inherited label and accelerator fields.
		super("", icon);
		label = text;
		this.viewer = viewer;
		this.accelerator = accelerator;
	}
	
	// public interface
	@Override
	public void actionPerformed(ActionEvent e)
	{
		viewer.selectPanTool();
	}
	
	@Override
	public String commandName()
	{
		return "selectPan";
	}
}
