/*
 * Lays out the viewer's split pane, then uses the frame's static layoutMode to show either the
 * separate thumbnail window or the embedded study thumbnail panel.
 */
package pl.rentazo.netraad.diagraad.ui;

final class UpdateLayoutRunnable implements Runnable {
	private DicomViewerFrame viewer;

	UpdateLayoutRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		this.viewer.layoutSplitPane();
		// Only when the embedded panel is shown is the main split pane's divider location saved.
		if (DicomViewerFrame.layoutMode != 1) {
			this.viewer.thumbnailWindow.setVisible(false);
			this.viewer.studyThumbnailPanel.setVisible(true);
			this.viewer.splitDividerLocation = this.viewer.mainSplitPane
					.getDividerLocation();
		} else {
			this.viewer.studyThumbnailPanel.setVisible(false);
			this.viewer.thumbnailWindow.setVisible(true);
		}
		this.viewer.mainSplitPane.revalidate();
	}
}
