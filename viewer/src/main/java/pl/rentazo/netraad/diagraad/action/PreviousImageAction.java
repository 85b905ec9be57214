/*
 * Each time it fires, it calls showPreviousImage on the frame and reports selectPreviousImage as
 * its command name.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;

public final class PreviousImageAction 
		extends CommandAction 
{
	// fields
	private DicomViewerFrame viewer;
	
	// constructor
	public PreviousImageAction(DicomViewerFrame viewer, String text, Icon icon, KeyStroke accelerator)
	{
		// An empty label and the icon go to the superclass; the text and the key stroke are then
		// stored in the inherited label and accelerator fields.
		super("", icon);
		label = text;
		this.viewer = viewer;
		this.accelerator = accelerator;
	}
	
	// public interface
	@Override
	public void actionPerformed(ActionEvent e)
	{
		viewer.showPreviousImage();
	}
	
	@Override
	public String commandName()
	{
		return "selectPreviousImage";
	}
}
