package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Double click mouse listener.
 */
final class ItemDoubleClickListener extends MouseAdapter {
	private StudyListDialog frame;
	
	ItemDoubleClickListener(StudyListDialog frame) {
		super();
		this.frame = frame;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only an exact double click acts; it opens the selected study.
		if(e.getClickCount() == 2) 
			StudyListDialog.viewSelectedStudy(this.frame);
	}
}
