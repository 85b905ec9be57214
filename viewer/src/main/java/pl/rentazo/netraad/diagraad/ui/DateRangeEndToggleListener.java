/*
 * Keeps the study manager's end-date picker enabled exactly while the checkbox that fires the
 * change event is selected, and disabled otherwise.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateRangeEndToggleListener implements ChangeListener
{
	private StudyManagerFrame parent;
	
	DateRangeEndToggleListener(StudyManagerFrame parent)
	{
		super();
		this.parent = parent;
	}
	
	public final void stateChanged(ChangeEvent event)
	{
		JCheckBox checkBox = (JCheckBox)event.getSource();
		parent.dateToPicker.setEnabled(checkBox.isSelected());
	}
}
