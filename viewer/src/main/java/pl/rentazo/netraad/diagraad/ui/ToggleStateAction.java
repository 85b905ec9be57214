/*
 * Action that flips the viewer's image synchronization flag. When this turns synchronization on
 * and the panel has a view state, it copies the panel's window, zoom, rotation, flip, shift,
 * invert, brightness and contrast settings into the viewer and then announces the changes.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ToggleStateAction extends AbstractAction {
	private ImageViewPanel imageViewPanel;

	ToggleStateAction(ImageViewPanel imageViewPanel, String caption) {
		super(caption);

		this.imageViewPanel = imageViewPanel;
	}

	public final void actionPerformed(ActionEvent e) {
		// The state is read before the toggle. If it is null, the flag still flips but nothing is
		// copied.
		ImageViewState imageState = imageViewPanel.getViewState();

		imageViewPanel.viewer.setSynchronizeImages(!imageViewPanel.viewer.isSynchronizeImages());

		// Turning synchronization off changes only the flag; no settings are copied and no events
		// fire.
		if ((imageViewPanel.viewer.isSynchronizeImages()) && (imageState != null)) {
			imageViewPanel.viewer.setWindowCenter(imageState.getWindowCenter());
			imageViewPanel.viewer.setWindowWidth(imageState.getWindowWidth());
			imageViewPanel.viewer.setZoom(imageState.getZoom());

			imageViewPanel.viewer.setRotation(imageState.getRotation());
			imageViewPanel.viewer.setFlip(imageState.getFlip());
			imageViewPanel.viewer.setShift(imageState.getShift());

			imageViewPanel.viewer.setFlipVertical(imageState.isFlipVertical());
			imageViewPanel.viewer.setFlipHorizontal(imageState.isFlipHorizontal());
			imageViewPanel.viewer.setInverted(imageState.isInverted());
			imageViewPanel.viewer.setBrightness(imageState.getBrightness());
			imageViewPanel.viewer.setContrast(imageState.getContrast());

			// The notifications fire only after every setting has been copied, so a listener
			// reading the viewer sees the complete new state. Each one passes null as the old
			// value and the active view as the new value.
			imageViewPanel.viewer.firePropertyChange("windowLevelChangedProperty", null, imageViewPanel.viewer.getActiveView());
			imageViewPanel.viewer.firePropertyChange("rotationChangedProperty", null, imageViewPanel.viewer.getActiveView());
			imageViewPanel.viewer.firePropertyChange("panChangedProperty", null, imageViewPanel.viewer.getActiveView());
			imageViewPanel.viewer.firePropertyChange("zoomChangedProperty", null, imageViewPanel.viewer.getActiveView());
			imageViewPanel.viewer.firePropertyChange("flipVerticalChangedProperty", null, imageViewPanel.viewer.getActiveView());
			imageViewPanel.viewer.firePropertyChange("flipHorizontalChangedProperty", null, imageViewPanel.viewer.getActiveView());
			imageViewPanel.viewer.firePropertyChange("invertChangedProperty", null, imageViewPanel.viewer.getActiveView());
		}
	}
}
