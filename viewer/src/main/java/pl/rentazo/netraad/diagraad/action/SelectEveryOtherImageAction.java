/*
 * Toggles the selection of every other image in the active series panel: one run adds those frames
 * through DicomViewerFrame's static addSelectedImage, and the next run on the same panel removes
 * them. The toggle for each panel lives in flags, indexed by the panel's position in
 * getImagePanels. resetFlags sizes that array to the panel count, and clearFlag resets one entry.
 * Every frame handled gets a view state and an annotation list, cached in the panel's maps under
 * the frame key, so later runs reuse them.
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
import pl.rentazo.netraad.diagraad.ui.ViewMode;

public final class SelectEveryOtherImageAction extends CommandAction
{
    private DicomViewerFrame viewer;
    /**
     * One toggle per panel position: true means the last run on that panel added its frames, so
     * the next run removes them. The array starts with a single entry, so resetFlags must have
     * resized it before a panel at position 1 or higher is used, or flags[index] is out of bounds.
     */
    private boolean[] flags;

    public SelectEveryOtherImageAction(final DicomViewerFrame viewer, final String name, final KeyStroke accelerator)
    {
        super(name, accelerator, true);
        this.viewer = viewer;
        flags = new boolean[1];
        for (int i = 0; i < flags.length; i++)
        {
            flags[i] = false;
        }
        return;
    }

    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        SeriesViewPanel panel = viewer.getActiveImageGroup();
        // Position of the active panel in getImagePanels, found by identity. If the panel is null
        // or not in the list, this stays 0, and flags[0] is still toggled at the end.
        int index = 0;
        for (int i = 0; i < viewer.getImagePanels().size(); i++)
        {
            if (viewer.getImagePanels().get(i) == panel)
            {
                index = i;
            }
        }
        if (panel == null || panel.getObject() == null)
        {
        }
        else
        {
            List images = null;
            // The image list is chosen by the global default layout, not by the panel itself, in
            // the order the series panel shows it (mammography in MAMMO order).
            int mode = SeriesViewPanel.defaultLayout;
            if ("MG".equalsIgnoreCase(panel.getObject().getModality()))
            {
                mode = ViewMode.MAMMO;
            }
            // Layout codes start at 1, so layout 3 reads modeMap[2]. Mapped codes 1 and 4 give
            // getSortedImages, 2 and 3 time order, and 5 date order.
            switch (SeriesModeMap.modeMap[mode - 1])
            {
                case 1:
                {
                    images = panel.getObject().getSortedImages();
                    break;
                }
                case 2:
                {
                    images = panel.getObject().getImagesSortedByTime();
                    break;
                }
                case 3:
                {
                    images = panel.getObject().getImagesSortedByTime();
                    break;
                }
                case 4:
                {
                    images = panel.getObject().getSortedImages();
                    break;
                }
                case 5:
                {
                    images = panel.getObject().getImagesSortedByDate();
                    break;
                }
                default:
                {
                    break;
                }
            }
            for (int i = 0; i < images.size(); i++)
            {
                final ImageInfo inf = (ImageInfo) images.get(i);
                final DicomImage image = inf.getImage();
                // multi-frame images keep every other frame, other images are taken every other one
                if (image.isMultiFrameClass())
                {
                }
                else
                {
                    // With five single-frame images, i runs from 0 to 4 and only 0, 2 and 4 go on.
                    // A multi-frame image is never skipped here.
                    if (i % 2 == 1)
                    {
                        continue;
                    }
                }
                for (int j = 0; j < image.getFrameCount(); j++)
                {
                    if (!image.isMultiFrameClass())
                    {
                    }
                    else
                    {
                        // A multi-frame image with 4 frames has frames 0 and 2 selected and 1 and
                        // 3 skipped. Other images keep all their frames.
                        if (j % 2 == 1)
                        {
                            continue;
                        }
                    }
                    int x = 0;
                    int y = 0;
                    // The key is the SOP instance UID followed by "#" and the frame index, so
                    // frame 2 ends in "#2". The panel's overlay map and annotation map both use
                    // this key.
                    final String key = image.getSopInstanceUid() + "#" + j;
                    ImageViewState state = (ImageViewState) panel.getOverlayMap().get(key);
                    // A missing state starts at zoom 1.0, at the frame's window values truncated to int,
                    // sized to the first view. Zoom is then recomputed from the transform: scale
                    // 2.0 over base scale 0.5 gives 4.0.
                    if (state == null)
                    {
                        if (image.isEnhanced())
                        {
                            x = ((Float) image.getWindowCenters().get(j)).intValue();
                            y = ((Float) image.getWindowWidths().get(j)).intValue();
                        }
                        else
                        {
                            x = (int) image.getWindowCenter();
                            y = (int) image.getWindowWidth();
                        }
                        // The view size is read from views.get(0), so the panel must have at least
                        // one view when a state is missing.
                        state = new ImageViewState(x, y, 1.0d, 0, 0, 0, false, false, false, ((ImageViewPanel) panel.getViews().get(0)).getWidth(), ((ImageViewPanel) panel.getViews().get(0)).getHeight());
                        state.setTransform(ImageRenderer.computeImageTransform(image, state.getViewWidth(), state.getViewHeight()));
                        state.setZoom(state.getTransform().getScaleX() / DicomImage.getUnitScale());
                        panel.getOverlayMap().put(key, state);
                    }
                    final SelectedImage selectedImage = new SelectedImage(image, j, panel.getObject(), state, panel);
                    // An empty list is created only once per key, and the list held by the map is
                    // the one handed to the selected image, so frames keep a single list across
                    // runs.
                    if (!panel.getAnnotationMap().containsKey(key))
                    {
                        panel.getAnnotationMap().put(key, new ArrayList());
                    }
                    selectedImage.setAnnotations((List) panel.getAnnotationMap().get(key));
                    // The flag only changes after both loops end, so every frame in this run is
                    // either added or removed, never a mix.
                    if (flags[index])
                    {
                        DicomViewerFrame.removeSelectedImage(selectedImage);
                    }
                    else
                    {
                        DicomViewerFrame.addSelectedImage(selectedImage);
                    }
                }
            }
        }
        if (panel == null || panel.getViews() == null)
        {
            // do nothing
        }
        else
        {
            for (final ImageViewPanel event : panel.getViews())
            {
                event.repaint();
            }
        }
        // Toggled even when nothing was selected, for example with a null panel. The result
        // alternates by position: add, then remove, then add.
        flags[index] = !flags[index];
        return;
    }

    public final void resetFlags()
    {
        // Replaces the array with one false entry per current panel, which drops every earlier
        // toggle, so each panel's next run adds.
        flags = new boolean[viewer.getImagePanels().size()];
        for (int i = 0; i < flags.length; i++)
        {
            flags[i] = false;
        }
        return;
    }

    public final void clearFlag(final int index)
    {
        // An index outside the array is ignored rather than thrown on.
        if (index < 0 || index >= flags.length)
        {
        }
        else
        {
            flags[index] = false;
        }
        return;
    }

    @Override
    public final String commandName()
    {
        return "selectEveryOtherImage";
    }
}
