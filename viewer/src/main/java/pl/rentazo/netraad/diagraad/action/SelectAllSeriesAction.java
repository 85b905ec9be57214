/*
 * Selects or deselects every frame of every image in the viewer's series panels, one toggle per
 * panel. For each panel it picks the image list by the current default layout and makes sure each
 * frame has a cached view state and an annotation list keyed by UID and frame. It then adds or
 * removes a SelectedImage through DicomViewerFrame's static selection methods. A flag per panel
 * position decides the direction and flips after each pass.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.ui.DicomViewerFrame;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.SeriesViewPanel;

public final class SelectAllSeriesAction extends CommandAction {
   public SelectAllSeriesAction(DicomViewerFrame viewer, String name, KeyStroke accel) {
      // Uses the accelerator-registering base constructor. The flag array starts with a single
      // false entry until resetSelection sizes it to the panel count.
      super(name, accel, true);
      this.viewer = viewer;
      this.selectedFlags = new boolean[1];
      for(int i = 0; i < this.selectedFlags.length; ++i) {
         this.selectedFlags[i] = false;
      }

   }

   // Toggles the selection of every frame of every series panel
   @Override
   public final void actionPerformed(ActionEvent actionevent) {
      for(SeriesViewPanel seriesPanel : this.viewer.getImagePanels()) {
         SelectAllSeriesAction action = this;
         List images = null;
         int idx = 0;
         // Finds the panel's position by identity, and idx stays 0 if there is no match. That
         // position indexes selectedFlags, so the array needs one entry per panel.
         for(int i = 0; i < action.viewer.getImagePanels().size(); ++i) {
            if(action.viewer.getImagePanels().get(i) == seriesPanel) {
               idx = i;
            }
         }

         if(seriesPanel != null && seriesPanel.getObject() != null) {
            // The default layout minus one indexes the view-mode table. Cases 1 and 4 take
            // getSortedImages, cases 2 and 3 take time order, and case 5 takes date order.
            switch(pl.rentazo.netraad.diagraad.action.SeriesModeMap.modeMap[SeriesViewPanel.defaultLayout - 1]) {
            case 1:
               images = seriesPanel.getObject().getSortedImages();
               break;
            case 2:
               images = seriesPanel.getObject().getImagesSortedByTime();
               break;
            case 3:
               images = seriesPanel.getObject().getImagesSortedByTime();
                break;
            case 4:
               images = seriesPanel.getObject().getSortedImages();
                break;
            case 5:
               images = seriesPanel.getObject().getImagesSortedByDate();
            }

           for(int ii = 0; ii < images.size(); ++ii) {
                DicomImage image = ((ImageInfo)images.get(ii)).getImage();
            for(int frame = 0; frame < image.getFrameCount(); ++frame) {
              // Key shared by the overlay and annotation maps; for example, frame 2 of an image
              // with UID u gives u#2.
              String s = image.getSopInstanceUid() + "#" + frame;
              ImageViewState viewState = (ImageViewState)seriesPanel.getOverlayMap().get(s);
              if(viewState == null) {
                 int center;
                 int width;
                 // Enhanced images carry a window center and width for each frame, other images
                 // one pair for the whole image; either value is truncated to int.
                 if(image.isEnhanced()) {
                    center = ((Float)image.getWindowCenters().get(frame)).intValue();
                    width = ((Float)image.getWindowWidths().get(frame)).intValue();
                  } else {
                     center = (int)image.getWindowCenter();
                     width = (int)image.getWindowWidth();
                  }

                  // A missing view state is built at the size of the panel's first view, fitted
                  // with computeImageTransform and cached in the overlay map, so later passes find
                  // it instead of rebuilding it.
                  viewState = new ImageViewState(center, width, 1.0D, 0, 0, 0, false, false, false, ((ImageViewPanel)seriesPanel.getViews().get(0)).getWidth(), ((ImageViewPanel)seriesPanel.getViews().get(0)).getHeight());
                  viewState.setTransform(ImageRenderer.computeImageTransform(image, viewState.getViewWidth(), viewState.getViewHeight()));
                  viewState.setScale(viewState.getTransform().getScaleX() / DicomImage.getUnitScale());
                  seriesPanel.getOverlayMap().put(s, viewState);
               }

                SelectedImage selectedimage = new SelectedImage(image, frame, seriesPanel.getObject(), viewState, seriesPanel);
                if(seriesPanel.getAnnotationMap().containsKey(s)) {
                   selectedimage.setAnnotations((List)seriesPanel.getAnnotationMap().get(s));
                } else {
                   // A fresh empty list is stored and then read back, so the selected image and
                   // the annotation map hold the same list object.
                   seriesPanel.getAnnotationMap().put(s, new ArrayList());
                      selectedimage.setAnnotations((List)seriesPanel.getAnnotationMap().get(s));
                }

                 // In one pass every frame of a panel goes the same way: removed when the panel's
                 // flag is set, added when it is clear.
                 if(action.selectedFlags[idx]) {
                   DicomViewerFrame.removeSelectedImage(selectedimage);
                 } else {
                    DicomViewerFrame.addSelectedImage(selectedimage);
                 }
            }
          }
       }

         if(seriesPanel != null && seriesPanel.getViews() != null) {
            for(ImageViewPanel view : seriesPanel.getViews()) {
                view.repaint();
             }
         }

         // Flipped even when the panel had no series, so the next firing reverses this one: the
         // first firing adds, the second removes.
         action.selectedFlags[idx] = !action.selectedFlags[idx];
      }
   }

   /**
    * Sizes the flags to the current panel count with every entry false, so the next firing adds
    * every panel's frames.
    */
   public final void resetSelection() {
      this.selectedFlags = new boolean[this.viewer.getImagePanels().size()];
      for(int i = 0; i < this.selectedFlags.length; ++i) {
         this.selectedFlags[i] = false;
      }

   }

   @Override
   public final String commandName() {
      return "selectAllSeries";
   }

   private DicomViewerFrame viewer;
   private boolean[] selectedFlags;
}
