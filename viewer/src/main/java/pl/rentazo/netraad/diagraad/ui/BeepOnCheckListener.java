/*
 * Sounds the default toolkit beep each time the JCheckBox that fires the action ends up selected;
 * clearing the box makes no sound.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class BeepOnCheckListener implements ActionListener
{
	BeepOnCheckListener(final RecordingWindow parent)
	{
		super();
	}

	public final void actionPerformed(final ActionEvent event)
	{
		if(((JCheckBox)event.getSource()).isSelected())
		{
			Toolkit.getDefaultToolkit().beep();
		}
	}
}
