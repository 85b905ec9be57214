package pl.rentazo.netraad.diagraad.ui;

final class UpdateLayoutRunnable implements Runnable {
	private DicomViewerFrame viewer;

	UpdateLayoutRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		this.viewer.applySplitOrientation();
		// Any layoutMode other than 1 shows the multi panel and records the divider position; mode
		// 1 shows only the single panel.
		if (DicomViewerFrame.layoutMode != 1) {
			this.viewer.singleLayoutPanel.setVisible(false);
			this.viewer.multiLayoutPanel.setVisible(true);
			this.viewer.splitDividerLocation = this.viewer.mainSplitPane
					.getDividerLocation();
		} else {
			this.viewer.multiLayoutPanel.setVisible(false);
			this.viewer.singleLayoutPanel.setVisible(true);
		}
		this.viewer.mainSplitPane.revalidate();
	}
}
