/*
 * Adapts an embedded ThumbnailWindow to the ThumbnailContainer interface so its thumbnails can sit
 * inside a panel. Only the window's tabbed pane is added here. Container and model calls are
 * passed on to the window unchanged, except onPatientAdded and onImageAdded, which do nothing.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.model.Patient;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.model.Study;
import pl.rentazo.netraad.diagraad.ui.dialogs.ThumbnailWindow;

/**
 * Thumbnail strip in the frame's split pane. It shows the study tabs of an embedded
 * ThumbnailWindow, which is never shown and fills them while layout mode is not 1.
 */
@SuppressWarnings("serial")
public final class StudyThumbnailPanel extends JPanel implements ThumbnailContainer {

	private ThumbnailWindow thumbnails;

	public StudyThumbnailPanel(DicomViewerFrame owner) {
		super(new BorderLayout());
		// The tabbed pane is taken from this window; adding it below moves it into this panel,
		// since a Swing component has only one parent.
		thumbnails = new ThumbnailWindow(owner, true);
		add(thumbnails.getTabbedPane(), BorderLayout.CENTER);
	}

	@Override
	public final boolean hasPanels() {
		return thumbnails.hasPanels();
	}

	@Override
	public final void setEntries(List<String> first, List<String> second) {
		thumbnails.setEntries(first, second);
	}

	@Override
	public final void reset() {
		thumbnails.reset();
	}

	@Override
	public final void onStateChanged(Series series) {
		thumbnails.onStateChanged(series);
	}

	@Override
	public final void onProgress(Series series) {
		thumbnails.onProgress(series);
	}

	/**
	 * No tab changes when a patient is added; tabs are created per study through onStudyAdded.
	 */
	@Override
	public final void onPatientAdded() {
	}

	@Override
	public final void onStudyAdded(Patient patient, Study study) {
		thumbnails.onStudyAdded(patient, study);
	}

	@Override
	public final void onSeriesAdded(Study study, Series series) {
		thumbnails.onSeriesAdded(study, series);
	}

	/**
	 * Single images are not passed on; per-series updates reach the window through onStateChanged
	 * and onProgress.
	 */
	@Override
	public final void onImageAdded(Series series) {
	}

	@Override
	public final void onMprSeriesAdded(Patient patient, Study study, SlabView slabView) {
		thumbnails.onMprSeriesAdded(patient, study, slabView);
	}

	@Override
	public final void onStudyRemoved(Study study) {
		thumbnails.onStudyRemoved(study);
	}
}
