/*
 * Applies stored window and level text to the viewer's active image panel, which must exist, after
 * resetting window/level. The constructor only stores the text, and it is parsed each time
 * activate runs.
 */
package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.action.Activatable;

final class ManualWindowLevelCallback implements Activatable {
	private String windowText;
	private String levelText;
	private DicomViewerFrame viewer;

	ManualWindowLevelCallback(DicomViewerFrame theViewer, String aWindowText, String aLevelText) {
		viewer = theViewer;
		windowText = aWindowText;
		levelText = aLevelText;
	}

	@Override
	public final void activate() {
		viewer.resetToLinearWindowLevel();
		// Decimal text is accepted and truncated toward zero. For example, "399.7" becomes 399 and
		// "-12.9" becomes -12.
		viewer.activeImagePanel.setWindow((int) Float.parseFloat(windowText), (int) Float.parseFloat(levelText));
	}
}
