/*
 * Puts the volume view into the viewer's pane layout. In MPR mode with four or more image panels,
 * it detaches the fourth series panel, keeping its object in pendingSeriesSelection, or a volume
 * panel from the nested split panes. Otherwise it has the frame remove the active group pane. The
 * volume view is then inserted at insertIndex, given the selected render mode and a reset camera.
 * Finally the loading dialog is hidden and the frame is shown and repainted.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideSplitPane;

import java.awt.Component;

final class RebuildPanesRunnable implements Runnable {
	private DicomViewerFrame viewer;

	RebuildPanesRunnable(DicomViewerFrame viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void run() {
		System.setProperty("sun.awt.noerasebackground", "true");
		JideSplitPane pane = null;
		RebuildPanesRunnable.this.viewer.pendingSeriesSelection = null;
		DicomViewerFrame.resetInsertIndex(this.viewer, -1);
		if (this.viewer.mprButton.isButtonSelected()) {
			if (RebuildPanesRunnable.this.viewer.imagePanels.size() >= 4) {
				int count = 0;
				// Detach the fourth series panel or a volume panel from the
				// nested split panes so the series panel can take its place
				for (Component comp : this.viewer.viewerPanel.getComponents()) {
					if (comp instanceof JideSplitPane) {
						for (Component newComp : ((JideSplitPane) comp)
								.getComponents()) {
							if (newComp instanceof JideSplitPane) {
								JideSplitPane spane = (JideSplitPane) newComp;
								for (Component viewPanel : spane.getComponents()) {
									if (viewPanel instanceof SeriesViewPanel) {
										// count runs over series panels across all nested panes,
										// so count 3 picks the fourth one seen; after removing it
										// the inner loop stops and pane holds that split pane.
										if (count == 3) {
											RebuildPanesRunnable.this.viewer.pendingSeriesSelection = ((SeriesViewPanel) viewPanel)
													.getObject();
											RebuildPanesRunnable.this.viewer.imagePanels
													.remove(viewPanel);
											spane.remove(viewPanel);
											pane = spane;
											count++;
											break;
										}
										count++;
									}
									// A volume panel is removed wherever it is found, without
									// changing count; a later match in another pane overwrites
									// pane.
									if (viewPanel instanceof VolumeViewPanel) {
										spane.remove(viewPanel);
										pane = spane;
										break;
									}
								}
							}
						}
					}
				}
			}
		} else {
			pane = DicomViewerFrame.removeActiveGroupPane(this.viewer);
		}
		if (pane != null) {
			// The pane stays hidden while its children are rearranged and is laid out once shown
			// again: a heavyweight canvas laid out inside a hidden pane stays cut away on screen.
			pane.setVisible(false);
			// An insertIndex below zero appends the view, and so does one past the child count.
			// Example: insertIndex 2 in a pane of 3 children removes child 2 and adds the view at
			// index 1.
			if (RebuildPanesRunnable.this.viewer.insertIndex >= 0) {
				if (this.viewer.insertIndex > pane.getComponentCount()) {
					pane.add(RebuildPanesRunnable.this.viewer.volumeView);
				} else {
					pane.remove(this.viewer.insertIndex);
					if (this.viewer.insertIndex - 1 >= 0) {
						pane.add(
								RebuildPanesRunnable.this.viewer.volumeView,
								this.viewer.insertIndex - 1);
					} else {
						pane.add(
								RebuildPanesRunnable.this.viewer.volumeView, 0);
					}
				}
			} else {
				pane.add(RebuildPanesRunnable.this.viewer.volumeView);
			}
			this.viewer.volumeView
					.setViewMode(DicomViewerFrame.getSelectedRenderMode(this.viewer));
			pane.setVisible(true);
			DicomViewerFrame.revalidateIn(this.viewer, pane);
			this.viewer.volumeView.resetCamera();
		}
		if (this.viewer.loadingDialog != null
				&& this.viewer.loadingDialog.isVisible()) {
			this.viewer.loadingDialog.setVisible(false);
		}
		if (!this.viewer.isVisible()) {
			this.viewer.setVisible(true);
		}
		DicomViewerFrame.clearLoading(this.viewer, false);
		this.viewer.repaint();
	}
}
