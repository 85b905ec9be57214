/*
 * Renders printer resolutions as their value followed by " DPI".
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;

public final class ResolutionCellRenderer extends JLabel implements ListCellRenderer
{
	private JComboBox combo;
	
	public ResolutionCellRenderer(JComboBox box)
	{
		super();
		combo = box;
	}
		
	public final Component getListCellRendererComponent(final JList list, final Object object, final int index, final boolean selected, final boolean hasFocus)
	{
		Object item;
		// Popup rows take their text from RESOLUTION_DPI by row index, not from the item passed
		// in, so the combo's items must follow that array's order; index -1 is the closed combo's
		// own display.
		if(index < 0)
		{
			if((item = combo.getSelectedItem()) != null)
				setText(item.toString() + " DPI");
			else
			{
				// With nothing selected yet, the default resolution is both selected and shown.
				item = DicomPrintersConfig.getDefaultResolution();
				combo.setSelectedItem(item);
				setText(item + " DPI");
			}
		}
		else
			setText(DicomPrintersConfig.RESOLUTION_DPI[index] + " DPI");
			
		return this;
	}
}
