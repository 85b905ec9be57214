/*
 * Enables remote search only while the second tab, index 1, of the tabbed pane is selected;
 * choosing any other tab disables it.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabSelectionListener implements ChangeListener
{
	private StudyManagerFrame parent;
	
	TabSelectionListener(StudyManagerFrame parent)
	{
		super();
		this.parent = parent;
	}
	
	public final void stateChanged(ChangeEvent event)
	{
		JTabbedPane pane = (JTabbedPane)event.getSource();
		boolean remoteEnabled = pane.getSelectedIndex() == 1;
		parent.setRemoteSearchEnabled(remoteEnabled);		
	}
}
