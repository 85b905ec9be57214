/*
 * Rebuilds the active image group as a grid of new image panels, rows by columns. doInBackground
 * does nothing, so all the work happens in done, which SwingWorker runs on the event thread.
 */
package pl.rentazo.netraad.diagraad.ui;

import javax.swing.SwingWorker;

final class TileLayoutWorker extends SwingWorker {
	private int rows;
	private int columns;
	private DicomViewerFrame viewer;

	TileLayoutWorker(DicomViewerFrame viewer, int rows, int columns) {
		this.viewer = viewer;
		this.rows = rows;
		this.columns = columns;
	}

	@Override
	protected final void done() {
		layoutTiles();
		this.viewer.activeImageGroup.validate();
		super.done();
	}

	@Override
	protected final Object doInBackground() {
		return null;
	}

	private void layoutTiles() {
		int w = this.viewer.activeImageGroup.getWidth();
		int h = this.viewer.activeImageGroup.getHeight();
		this.viewer.activeImageGroup.removeAll();
		this.viewer.activeImageGroup.setGridLayout(this.rows, this.columns);
		// Borders are shown only for a single 1x1 tile; a 2x2 grid, for example, gives tiled false
		// for all four panels.
		boolean tiled = this.rows * this.columns == 1;
		for (int i = 0; i < this.rows * this.columns; i++) {
			// Each panel gets an even share of the group's size before clearing, by integer
			// division; width 1000 over 3 columns gives 333.
			ImageViewPanel view = this.viewer.createImagePanel(i,
					this.viewer.activeImageGroup, w / this.columns, h
							/ this.rows);
			view.setShowBorder(tiled);
			view.updateBorder();
			view.setViewer(this.viewer.activeImageGroup);
			view.setShowSeriesOverlay(this.viewer.showSeriesOverlay);
			view.setShowStudyOverlay(this.viewer.showStudyOverlay);
			this.viewer.activeImageGroup.addView(view);
		}
		this.viewer.activeImageGroup.setViewMode(this.viewer.activeImageGroup
				.getViewMode());
		this.viewer.activeImagePanel = (ImageViewPanel) this.viewer.activeImageGroup
				.getViews().get(0);
		this.viewer.activeImageGroup.setFitToWindow(false);
		this.viewer.activeImageGroup.refreshAll();
		this.viewer.activeImageGroup.setFitToWindow(true);
	}
}
