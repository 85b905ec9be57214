package pl.rentazo.netraad.diagraad.ui;

import pl.rentazo.netraad.diagraad.model.ModelListener;

/**
 * Series thumbnails of a frame: the floating ThumbnailWindow (layout mode 1) or the
 * StudyThumbnailPanel strip in the split pane.
 */
public interface ThumbnailContainer extends RecorderView, ModelListener {

    public boolean hasPanels();
}
