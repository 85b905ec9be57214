/*
 * Ties the start-date checkbox to the search form: when it is selected, both the start-date picker
 * and the end-date checkbox become usable, and when it is cleared, both are disabled.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DateRangeStartToggleListener implements ChangeListener
{
	private StudyManagerFrame parent;
	
	DateRangeStartToggleListener(StudyManagerFrame parent)
	{
		super();
		this.parent = parent;
	}
	
	public final void stateChanged(ChangeEvent event)
	{
		JCheckBox checkBox = (JCheckBox)event.getSource();
		parent.dateFromPicker.setEnabled(checkBox.isSelected());
		// With no start date no end date can be chosen.
		parent.dateToCheckBox.setEnabled(checkBox.isSelected());
	}
}
