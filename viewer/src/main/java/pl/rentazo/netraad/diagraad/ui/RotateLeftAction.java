/*
 * Popup menu action that makes the rotate-left tool both the current and the stored rotate tool
 * and applies it through the frame. It then sets the rotate button's icon and tooltip to match.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class RotateLeftAction extends AbstractAction {
	private RotatePopupCustomizer rotatePopupCustomizer;

	RotateLeftAction(RotatePopupCustomizer rotatePopupCustomizer, String str,
			Icon icon) {
		super(str, icon);
		this.rotatePopupCustomizer = rotatePopupCustomizer;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Both fields get the same instance, so currentTool and rotateTool agree after this call.
		this.rotatePopupCustomizer.viewer.currentTool = this.rotatePopupCustomizer.viewer.rotateLeftTool;
		this.rotatePopupCustomizer.viewer.rotateTool = this.rotatePopupCustomizer.viewer.rotateLeftTool;
		DicomViewerFrame.useTool(this.rotatePopupCustomizer.viewer,
				this.rotatePopupCustomizer.viewer.currentTool);
		this.rotatePopupCustomizer.viewer.rotateButton
				.setIcon(Icons.loadIcon("32x32/rotate_left.png"));
		this.rotatePopupCustomizer.viewer.rotateButton
				.setToolTipText(Messages.rotate_left);
	}
}
