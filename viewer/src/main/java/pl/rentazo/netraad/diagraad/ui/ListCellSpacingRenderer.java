/*
 * Renders list entries with spacing: a cell whose text is empty becomes a blank gap as tall as one
 * line of the sex combo's font plus two pixels, while every other cell gets a five-pixel left
 * indent.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class ListCellSpacingRenderer extends DefaultListCellRenderer{
	
	private StudyManagerFrame parent;

	ListCellSpacingRenderer(StudyManagerFrame parent) {
		this.parent = parent;
	}
	
	@Override
	public final Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index,
	    			isSelected, cellHasFocus);
	    if(label.getText().isEmpty())
	    {
	    	Font font = label.getFont();
	    	// For example, a 15-pixel font height gives a 17-pixel gap; getGraphics needs the
	    	// combo to be displayable here.
	    	label.setBorder(BorderFactory.createEmptyBorder(0, 0, parent.sexCombo.getGraphics().getFontMetrics(font).getHeight()+2, 0)); 	
	    }
	    else
	    	label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
	    return label;
	}

}
