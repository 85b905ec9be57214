/*
 * Shows one DICOM series across a grid of image views, with an animation and slab-tool strip above
 * and an ECG strip below. setSeries picks the controls, sync rule and header mode for the new
 * series, then refresh() runs refreshImages. refreshImages turns imageIndex into an image, or a
 * frame of the first image, for each view in grid order. The navigation methods move imageIndex
 * and can hand over to the next or previous series of the same study. The panel also holds shared
 * view settings, which views hear about through property-change events, and soft-reference caches
 * of rendered images and filtered rasters.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.dcm4che2.image.ColorModelFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.filter.ImageRenderer;
import pl.rentazo.netraad.diagraad.model.ImageInfo;
import pl.rentazo.netraad.diagraad.model.Series;
import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.ui.config.xml.GeneralPreset;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.ecg.SliderPanel;
import pl.rentazo.netraad.diagraad.ui.selection.ObjectRegistry;
import pl.rentazo.netraad.diagraad.ui.selection.SelectionListener;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tools3d.SlabControlPanel;

public final class SeriesViewPanel extends JPanel implements PropertyChangeListener, ViewerMarker, SelectionListener {

    static final Logger logger = LoggerFactory.getLogger(ImageViewPanel.class);

    /**
     * Static, so one value is shared by every panel. refreshImages uses it to pick the image
     * ordering, except for mammography ("MG") series.
     */
    public static int defaultLayout = ViewMode.DEFAULT;
    /**
     * Keyed by string and only handed out through getOverlayMap; nothing here reads or writes it.
     */
    private Map<String, ImageViewState> overlayMap = new HashMap<String, ImageViewState>();
    private Map<String, ArrayList<Annotation>> annotationMap = new HashMap<String, ArrayList<Annotation>>();
    /**
     * One of the LayoutMode values, chosen by setViewMode. It controls which header and help text
     * each view draws.
     */
    private int viewMode = LayoutMode.FULL;
    /**
     * The mode to go back to. setViewMode never stores HIDDEN here, and getPreviousMode turns
     * HIDDEN into FULL.
     */
    private int previousMode = viewMode;
    private ArrayList<ImageViewPanel> views = new ArrayList<ImageViewPanel>();
    private Series series;
    /**
     * First shown position. It counts images for ordinary series and frames of the first image for
     * multi-frame series. View i shows position imageIndex + i.
     */
    private int imageIndex = 0;
    private int windowCenter;
    private int windowWidth;
    private int rotationAngle;
    private int flipState;
    private double zoomFactor = 1.0;
    private int shiftMode = 0;
    private boolean inverted;
    private boolean flipHorizontal = false;
    private boolean flipVertical = false;
    private boolean synchronizeImages = true;
    private float brightness = 0;
    private int panX = 0;
    private int panY = 0;
    private float contrast = 0;
    private double sliceLocation = 0.0D;
    /**
     * Set by setSeries. The next refreshImages clears it and takes sliceLocation from the image it
     * first shows.
     */
    private boolean needsReset = false;
    private JPanel gridPanel;
    private JPanel bottomPanel;
    private JPanel overlayPanel;
    private AnimationPanel controlPanel;
    private SlabControlPanel tools3DPanel;
    private SliderPanel sliderPanel;
    private DicomViewerFrame controller;
    /**
     * Passed to showImage. Navigation turns it off around refreshImages so paging keeps the views'
     * zoom, then turns it back on.
     */
    private boolean fitToWindow = true;
    private String seriesKey = null;
    private ImageViewPanel activeView;
    /**
     * Soft references: the garbage collector may clear an entry under memory pressure, so a
     * present key can still give null.
     */
    private Map<String, SoftReference<BufferedImage>> imageCache = new HashMap<String, SoftReference<BufferedImage>>();
    /**
     * Filtered rasters keyed by ImageRenderer.frameKey(img, frame), filled by getRaster and
     * replaced by applyFilter.
     */
    private Map<String, SoftReference<Raster>> rasterCache = new HashMap<String, SoftReference<Raster>>();

    /**
     * Builds the layout: the overlay strip goes NORTH, the view grid CENTER and the ECG strip
     * SOUTH. The grid starts at one row and one column with 2-pixel gaps. The strips start hidden
     * until a series needs them, and the views are added later through addView.
     */
    public SeriesViewPanel(int width, int height, DicomViewerFrame controller) {
        this.controller = controller;
        int cols = 1;
        int rows = 1;

        setLayout(new BorderLayout());
        JPanel mp = this;
        // Image panel
        this.gridPanel = new JPanel();
        this.gridPanel.setLayout(new GridLayout(rows, cols, 2, 2));
        this.gridPanel.setBackground(Color.BLACK);

        // Control panel ( ECG panels + gui controls )
        bottomPanel = new JPanel();
        bottomPanel.setLayout(new GridBagLayout());
        bottomPanel.setBackground(Color.BLACK);
        bottomPanel.setVisible(false);
        bottomPanel.setPreferredSize(new Dimension(100, 60));

        // Animation panel (gui controls)
        controlPanel = new AnimationPanel(controller);
        controlPanel.setSeries(this);
        controlPanel.setVisible(false);

        // 3D Tools panel with slab controls
        tools3DPanel = new SlabControlPanel();
        tools3DPanel.setOwner(this);
        tools3DPanel.setVisible(false);

        // Slider panel class (ECG goes here)
        sliderPanel = new SliderPanel();

        GridBagConstraintsBuilder gbl = new GridBagConstraintsBuilder(0, 0);
        gbl.fill = GridBagConstraints.BOTH;
        // The slider/ECG panel gets all spare space in the bottom strip. Its height is held to the
        // preferred 60 pixels set above.
        bottomPanel.add(sliderPanel, gbl.withInsets(3, 3, 3, 3).withWeight(100.0, 100.0));

        // 3D tools panel combined of controlPanel + tools3DPanel
        overlayPanel = new JPanel(new BorderLayout());
        overlayPanel.setBackground(Color.BLACK);
        // controlPanel and tools3DPanel share overlayPanel, so their visibility setters each check
        // the other before hiding it.
        overlayPanel.add(controlPanel, BorderLayout.NORTH);
        overlayPanel.add(tools3DPanel, BorderLayout.SOUTH);
        overlayPanel.setVisible(false);

        mp.add(overlayPanel, BorderLayout.NORTH);
        mp.add(gridPanel, BorderLayout.CENTER);
        mp.add(bottomPanel, BorderLayout.SOUTH);
    }

    /**
     * revalidate re-runs the BorderLayout, so the centre grid gains or gives up the strip's
     * height.
     */
    public void setBottomVisible(boolean visible) {
        bottomPanel.setVisible(visible);
        revalidate();
    }

    /**
     * Also tells the controller so its animation toggle stays in step. Hiding stops any running
     * playback. The shared strip is hidden only if the 3D tools are not showing.
     */
    public void setControlsVisible(boolean visible) {
        controller.setAnimationSelected(visible);
        controlPanel.setVisible(visible);

        if (!visible) {
            controlPanel.stop();
        }

        if (!tools3DPanel.isVisible()) {
            overlayPanel.setVisible(visible);
        }
    }

    public boolean isControlsVisible() {
        return controlPanel.isVisible();
    }

    /**
     * Mirror of setControlsVisible: the shared strip follows this flag only while the animation
     * controls are hidden.
     */
    public void set3DToolsVisible(boolean visible) {
        tools3DPanel.setVisible(visible);
        if (!controlPanel.isVisible()) {
            overlayPanel.setVisible(visible);
        }
    }

    /**
     * Forces every strip hidden, detaches the views and drops the series and cached images. The
     * views stay in the list and in the grid, unlike removeAll.
     */
    public void clear() {
        setBottomVisible(false);
        setControlsVisible(false);
        set3DToolsVisible(false);
        overlayPanel.setVisible(false);
        detachViews();
        series = null;
        clearImageCache();
    }

    /**
     * Registers the view for the seven shared-setting properties. detachViews must remove the same
     * names, or a removed view keeps getting events.
     */
    public void addView(ImageViewPanel view) {
        views.add(view);
        gridPanel.add(view);
        addPropertyChangeListener("rotationChangedProperty", view);
        addPropertyChangeListener("panChangedProperty", view);
        addPropertyChangeListener("windowLevelChangedProperty", view);
        addPropertyChangeListener("zoomChangedProperty", view);
        addPropertyChangeListener("flipVerticalChangedProperty", view);
        addPropertyChangeListener("flipHorizontalChangedProperty", view);
        addPropertyChangeListener("invertChangedProperty", view);
    }

    /**
     * For each view, clears ROIs and selection and resets its state before repainting.
     * refreshImages calls this first, so every page change also throws away ROIs and selection.
     */
    private synchronized void refreshViews() {
        ImageViewPanel imgv = null;
        for (ImageViewPanel v : views) {
            imgv = v;
            imgv.clearRois();
            imgv.clearSelection();
            imgv.resetView();
            imgv.repaint();
        }
    }

    /**
     * Component declares this method protected. Overriding it as public lets other classes send
     * the property events to the registered views.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * Events received as a listener are ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void resetActiveView() {

        if (activeView != null) {
            activeView.activate();
        }

    }

    public void fitActiveView() {

        if (activeView != null) {
            activeView.resetZoom();
        }

    }

    /**
     * The argument isn't read; this only toggles inversion on the active view.
     */
    public void toggleActiveView(boolean portal) {

        if (activeView != null) {
            activeView.toggleInvert();
        }

    }

    public ImageViewPanel getActiveView() {
        return activeView;
    }

    public void setActiveView(ImageViewPanel v) {
        activeView = v;
    }

    /**
     * Returns the image of the first ImageInfo in the series' list, or null when there is no
     * series or that entry is null.
     */
    public DicomImage getCurrentImage() {
        ImageInfo imgInfo = null;
        if (series != null) {
            imgInfo = (ImageInfo) series.getImages().get(0);
            if (imgInfo != null) {
                return imgInfo.getImage();
            }
        }
        return null;
    }

    /**
     * Jumps back to the first position and redraws. Selection listeners hear about it only under
     * the condition stated below.
     */
    public void reloadSeries() {
        this.imageIndex = 0;
        refreshImages();
        // Selection listeners are notified only when this panel is the controller's active panel
        // and one of its views has been activated.
        if (controller.getActiveImageGroup() == this && activeView != null) {
            ObjectRegistry.getInstance().notifyWithDicom(series, activeView.getImage());
        }
    }

    public ArrayList<ImageViewPanel> getViews() {
        return views;
    }

    @Override
    public Series getObject() {
        return this.series;
    }

    public boolean isEmpty() {
        boolean empty = false;
        if (this.series == null) {
            empty = true;
        }
        return empty;
    }

    public void setFitToWindow(boolean fitToWindow) {
        this.fitToWindow = fitToWindow;
    }

    public void nextImage() {

        if (this.series != null) {

            // Advances only while a full page of views still fits. Example: 20 images and 4 views
            // let imageIndex reach 16, which shows images 16 to 19.
            if (imageIndex < this.series.countImages() - views.size()) {

                imageIndex++;

                // Slab views step their own volume. The XY projection takes the absolute index,
                // the others take a relative step of +1.
                if (this.series instanceof SlabView) {

                    SlabView sv = (SlabView) this.series;

                    if ("XY".equals(sv.getProjectionName())) {
                        sv.updateView(imageIndex);
                    } else {
                        sv.updateView(1);
                    }

                } else {

                    // Keeps the current zoom while paging; fit-to-window is restored straight
                    // after.
                    this.fitToWindow = false;
                    refreshImages();
                    this.fitToWindow = true;
                }
            } else {

                // At the end of the series, "move to next series" moves on to the next one. Auto
                // sync then wraps to the first image; both can run in the same call.
                if (controller.isMoveToNextSeries()) {

                    nextSeries();

                }

                if (controller.isSeriesSyncAuto()) {

                    imageIndex = 0;
                    this.fitToWindow = false;
                    refreshImages();
                    this.fitToWindow = true;

                }
            }

            // If no view has been activated yet, the first view becomes active, so the
            // notification below has a view to report.
            if (activeView == null && views != null) {
                if (views.size() > 0) {
                    ImageViewPanel ivp = views.get(0);
                    this.activeView = ivp;
                }
            }

            if (controller.getActiveImageGroup() == this) {
                ObjectRegistry.getInstance().notifyWithDicom(series, activeView.getImage());
            }

            // Moving forward resumes series sync; previousImage pauses it instead.
            controller.resumeSeriesSync();

        }

    }

    public void previousImage() {

        if (this.series != null) {

            // Steps back until position 0. XY slab views take the absolute index, the other
            // projections a relative step of -1.
            if (imageIndex > 0) {
                imageIndex--;

                if (this.series instanceof SlabView) {

                    SlabView sv = (SlabView) this.series;

                    if ("XY".equals(sv.getProjectionName())) {
                        sv.updateView(imageIndex);
                    } else {
                        sv.updateView(-1);
                    }

                } else {
                    this.fitToWindow = false;
                    refreshImages();
                    this.fitToWindow = true;
                }
            } else {

                if (controller.isMoveToNextSeries()) {

                    previousSeries();

                }

                if (controller.isSeriesSyncAuto()) {

                    // Wraps to the last full page. Example: 10 images and 4 views give index 6,
                    // which shows images 6 to 9. With fewer images than views it gives 0.
                    imageIndex = Math.max(0, ((Series) this.series).countImages() - views.size());
                    this.fitToWindow = false;
                    refreshImages();
                    this.fitToWindow = true;

                }
            }

            if (controller.getActiveImageGroup() == this && activeView != null) {
                ObjectRegistry.getInstance().notifyWithDicom(series, activeView.getImage());
            }

            controller.pauseSeriesSync();

        }

    }

    /**
     * The index is stored even when it is out of range. It displays only while at most images
     * minus views. Example: 20 images and 4 views show index 16, while 17 leads to the next series
     * when that option is on.
     */
    public void setImageIndex(int index) {
        this.imageIndex = index;
        if (series != null) {

            if (imageIndex <= this.series.countImages() - views.size()) {
                this.fitToWindow = false;
                refreshImages();
                this.fitToWindow = true;
            } else {
                if (controller.isMoveToNextSeries()) {

                    nextSeries();

                }
            }
        }

    }

    public void setImageIndexDown(int index) {
        this.imageIndex = index;
        if (series != null) {

            // Any index of 0 or more is accepted here with no upper bound. Only a negative index
            // leads to the previous series when "move to next series" is on.
            if (imageIndex >= 0) {
                // Large values still show a full page, because refreshImages clamps imageIndex to
                // the last page start.
                this.fitToWindow = false;
                refreshImages();
                this.fitToWindow = true;
            } else {
                if (controller.isMoveToNextSeries()) {

                    previousSeries();

                }
            }
        }

    }

    public void refreshAll() {
        refresh();
    }

    /**
     * Unlike clear(), this also empties the view list and the grid and forgets the active view.
     * The series stays set.
     */
    @Override
    public void removeAll() {
        this.activeView = null;
        detachViews();
        views.clear();
        gridPanel.removeAll();
    }

    /**
     * Undoes addView's seven listeners and the controller's two mouse-action listeners, then
     * blanks each view. The views list itself isn't changed.
     */
    private void detachViews() {
        for (ImageViewPanel v : views) {
            removePropertyChangeListener("rotationChangedProperty", v);
            removePropertyChangeListener("panChangedProperty", v);
            removePropertyChangeListener("windowLevelChangedProperty", v);
            removePropertyChangeListener("zoomChangedProperty", v);
            removePropertyChangeListener("flipVerticalChangedProperty", v);
            removePropertyChangeListener("flipHorizontalChangedProperty", v);
            removePropertyChangeListener("invertChangedProperty", v);
            controller.removePropertyChangeListener("leftMouseKeyActionChangeProperty", v);
            controller.removePropertyChangeListener("rightMouseKeyActionChangeProperty", v);
            v.showImage(null, false);
        }
    }

    /**
     * With synchronisation on, every shared setting goes back to its default and all views are
     * re-activated. Otherwise only the active view is reset.
     */
    public void resetView() {
        if (synchronizeImages) {
            rotationAngle = 0;
            flipHorizontal = false;
            flipVertical = false;
            zoomFactor = 1.0D;
            shiftMode = 0;
            flipState = 0;
            inverted = false;
            brightness = 0;
            contrast = 0;
            panX = 0;
            panY = 0;

            // initialize window center and width from the active image
            if (activeView != null) {
                if (activeView.getImage() != null) {
                    // Window values come from the active image and are cut to int, so a centre of
                    // 40.7 becomes 40.
                    windowCenter = (int) activeView.getImage().getWindowCenter();
                    windowWidth = (int) activeView.getImage().getWindowWidth();
                }
            }

            // Reset image data
            for (ImageViewPanel v : views) {
                v.activate();
            }
        } else {
            if (activeView != null) {
                activeView.activate();
            }
        }
    }

    /**
     * Swaps the grid's layout only. The views themselves are added through addView, and the grid
     * keeps the 2-pixel gaps.
     */
    public void setGridLayout(int rows, int cols) {
        gridPanel.setLayout(new GridLayout(rows, cols, 2, 2));
    }

    /**
     * Fills the views for the current series and imageIndex. It returns early, after resetting the
     * views, when there is no series or the series is empty.
     */
    private void refreshImages() {
        boolean reset = false;
        int end = 0;
        List currentImages = null;
        refreshViews();
        if (series == null) {
            return;
        }
        if (series.countImages() == 0) {
            return;
        }
        DicomImage img = null;
        // A slab view always goes to its middle position. Example: 64 slices set imageIndex to 32
        // and the label "32". The first image is put into the first view only if that view is
        // empty, and the method returns without the page logic below.
        if (series instanceof SlabView) {

            img = series.getFirstImage();
            imageIndex = series.countImages() / 2;
            img.setLabel(String.valueOf(imageIndex));
            if (needsReset) {
                needsReset = false;
                series.isMultiFrame();
                sliceLocation = img.getSliceLocation();

            }

            ImageViewPanel vp = null;

            vp = views.get(0);

            if (vp.getImage() == null) {
                vp.showImage(img, fitToWindow);
                vp.repaint();
            }

            return;
        } else {

            // Mammography overrides the static default mode. The mode is 1-based: MAPPING[mode -
            // 1] gives the case that picks the ordering. An unmatched case leaves currentImages
            // null.
            int mode = defaultLayout;
            if (("MG").equalsIgnoreCase(series.getModality())) {
                mode = ViewMode.MAMMO;
            }

            // the view mode selects the image ordering through its case table
            switch (ViewModeSwitch.MAPPING[mode - 1]) {
                case 1:
                    currentImages = series.getSortedImages();
                    break;
                case 2:
                    currentImages = series.getImagesSortedByTime();
                    break;
                case 3:
                    currentImages = series.getImagesSortedByTime();
                    break;
                case 4:
                    currentImages = series.getSortedImages();
                    break;
                case 5:
                    currentImages = series.getImagesSortedByDate();
                    break;
                default:
                    break;
            }

            // Highest start that still fills every view, never below 0. Example: 3 images and 4
            // views give last = 0.
            int last = (series.countImages() - views.size());
            if (last < 0) {
                last = 0;
            }

            if (imageIndex > last) {
                imageIndex = last;
            }
            // The first refresh after setSeries records the slice location. It uses image 0 for
            // multi-frame series and the image at imageIndex otherwise.
            if (needsReset) {
                needsReset = false;
                if (series.isMultiFrame()) {
                    img = ((ImageInfo) currentImages.get(0)).getImage();
                    sliceLocation = img.getSliceLocation();

                } else {
                    img = ((ImageInfo) currentImages.get(imageIndex)).getImage();
                    sliceLocation = img.getSliceLocation();

                }

            }

            // Only as many views as there are images get one. Example: 3 images and 4 views fill
            // views 0 to 2, and view 3 keeps whatever refreshViews left.
            int count = Math.min(views.size(), series.countImages());
            for (int i = 0; i < count; i++) {

                // apply series info to view port
                views.get(i).setCurrentSeries(series);

                // multi-frame series step through frames of the first image, others through images
                if ((series.isMultiFrame() == true)) {
                    end = (i + imageIndex);
                    reset = false;
                } else {
                    end = (i + imageIndex);
                    reset = true;
                }

                // set current image index
                img = ((ImageInfo) currentImages.get((reset == true) ? end : 0)).getImage();
                img.setFrameIndex((reset == true) ? 0 : end);

                // The ECG slider follows only the view whose index matches the active view's
                // source index. With no active view that is view 0.
                int tmpIndex = 0;
                if (activeView != null) {
                    tmpIndex = activeView.getSourceIndex();
                }

                if (i == tmpIndex) {
                    sliderPanel.setPosition((reset == true) ? 0 : end);
                }

                // set image index for display
                views.get(i).setFrameIndex((reset == true) ? 0 : end);
                views.get(i).showImage(img, fitToWindow);
            }

            // Every view is repainted, including those that got no image in the loop above.
            for (ImageViewPanel v : views) {
                v.repaint();
            }

            if (controller.getActiveImageGroup() == this) {
                if (activeView != null) {
                    activeView.updateTitle();
                }
            }

        }
    }

    /**
     * Returns false on null, when the user declines closing an open MPR, or for a slab view while
     * the controller is loading. In every other case it swaps in the series, sets up the panel and
     * returns true.
     */
    public boolean setSeries(Series series) {
        if (series == null) {
            return false;
        }

        ImageViewPanel vp = null;

        // vp remembers the first view of the outgoing slab view so its MPR overlays can be turned
        // off further down.
        if (this.series != null && this.series instanceof SlabView) {
            vp = views.get(0);

            if (controller.isMprSelected()) {
                int userDecision = JOptionPane.showConfirmDialog(this, Messages.close_opened_mpr, Messages.information,
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (userDecision != JOptionPane.YES_OPTION) {
                    return false;
                } else {
                    controller.detachSeriesPanel(true);
                }
            }
        }

        if (series instanceof SlabView) {
            if (controller.loading) {
                return false;
            }
            // The slab tools strip shows only when the controller's multi-series sync is on. MPR
            // overlays are drawn only for the XY projection.
            set3DToolsVisible(controller.isMultiSeriesSync());
            if ("XY".equals(((SlabView) series).getProjectionName())) {
                views.get(0).setShowMprOverlays(true);
            } else {
                views.get(0).setShowMprOverlays(false);
            }
        } else if (this.series != null && this.series instanceof SlabView) {

            if ("XY".equals(((SlabView) this.series).getProjectionName())) {
                views.get(0).setShowMprOverlays(false);
                vp.setShowMprOverlays(false);
            }
            set3DToolsVisible(false);
        }
        // Makes this panel the controller's active group before the refresh. refresh() and the
        // navigation code check that to decide on notifications and fitting.
        controller.setActiveImageGroup(this);
        // a new series starts unselected for printing
        controller.updateSelectionActions(this);

        // Load series from PACS server if unavailable locally
        if (series.countImages() == 0) {
            logger.debug("Loading series {} from server", series.getSeriesUid());
            this.series = null;
            Thread t = new Thread(new PacsFetchTask(this, series));
            t.start();

            if (!"ECG".equals(series.getModality())) {
                Thread waitForLoad = new Thread(new SeriesWaitTask(this, series));
                waitForLoad.start();
            }
        }

        // Show CINE controls for Angio
        boolean autoStart = DicomViewer.getViewerConfig().getConfig().getAngioAutostartAnimation();

        // Cine images, or multi-frame images with frame timing, bring up the animation controls.
        // Playback starts on its own only if the config's angio autostart flag is set.
        if (series.countImages() > 0
                && (series.getFirstImage().isCine()
                        || (series.getFirstImage().isMultiFrameClass() && series.getFirstImage().hasFrameTime()))) {
            if ((controlPanel == null) || !controlPanel.isVisible()) {
                setControlsVisible(true);
            }
            if (autoStart) {
                controlPanel.play();
            }
        } else {
            if ((controlPanel != null) && controlPanel.isVisible()) {
                setControlsVisible(false);
            }
        }

        // display mode handling
        if (!series.isDerived() && !series.isLocalizer()) {
            setViewMode(LayoutMode.FULL);
        } else {
            setViewMode(LayoutMode.PARTIAL);
        }

        // Set data
        this.series = series;

        // ECG curve strip, shown only when the first image carries curve data
        sliderPanel.setQueryUtils(series.countImages() > 0 ? series.getFirstImage().getEcgData() : null);
        setBottomVisible(series.countImages() > 0 && series.getFirstImage().isEcgData());

        clearImageCache();

        // set start image index to 0
        imageIndex = 0;

        // A "synchronizeImagesInSeries" preset decides the sync flag: "1" means on and any other
        // value off, and the last such preset wins. Without any presets, only "MG" turns sync off.
        // An ultrasound first image turns it off in either case.
        List<GeneralPreset> p = DicomViewer.getModalityConfig().getConfig().getModality(series.getModality())
                .getGeneralPresets();

        if (p.size() > 0) {
            for (int i = 0; i < p.size(); i++) {
                GeneralPreset preset = p.get(i);
                if ("synchronizeImagesInSeries".equals(preset.getName())) {
                    if ("1".equals(preset.getValue())) {
                        this.synchronizeImages = true;
                    } else {
                        this.synchronizeImages = false;
                    }
                }
            }
        } else {
            if (("MG").equalsIgnoreCase(series.getModality())) {
                // only for mammography, nothing else
                this.synchronizeImages = false;
            } else {
                this.synchronizeImages = true;
            }
        }

        if (series.countImages() > 0) {
            if (series.getFirstImage().isUs()) {
                this.synchronizeImages = false;
            }
        }

        // Asks the next refreshImages to record the slice location. Any animation from the
        // previous series is stopped before the refresh.
        needsReset = true;
        controlPanel.stop();

        // set previous mode to current
        previousMode = viewMode;

        // reset view parameters to default
        refresh();

        // Change data in image header / overlay panels
        ObjectRegistry.getInstance().notifyChanged(this.series);

        if (activeView != null) {

            if (activeView.getImage() != null) {

                ObjectRegistry.getInstance().notifyWithDicom(this.series, activeView.getImage());

            }

        }

        return true;
    }

    private void updateViewFlags(boolean showHeaderText, boolean showOverlayHelp) {
        for (ImageViewPanel v : views) {
            v.setShowText(showHeaderText, showOverlayHelp);
        }
    }

    /**
     * After the image refresh, the active group's view is fitted, and that group may be another
     * panel. Thumbnails are updated only when there is no active group.
     */
    private void refresh() {
        if (this.series == null) {
            refreshViews();
        } else {
            refreshImages();
        }

        if (controller.getActiveImageGroup() != null) {
            controller.getActiveImageGroup().fitActiveView();
        } else {
            updateLayout();
        }

    }

    public int getImageIndex() {
        return imageIndex;
    }

    /**
     * Only the lower bound is enforced; refreshImages clamps high values on the next refresh.
     */
    public void setImageIndexClamped(int index) {
        this.imageIndex = (index < 0) ? 0 : index;
    }

    /**
     * Sets the index to -1 whatever the argument is.
     */
    public void resetImageIndex(int index) {
        this.imageIndex = -1;
    }

    public SliderPanel getSliderPanel() {
        return sliderPanel;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    public void setSeriesKey(String seriesKey) {
        this.seriesKey = seriesKey;
    }

    /**
     * The argument isn't read. Every view is marked for a full redraw and repainted.
     */
    public void repaintViews(Boolean changeShowDicomInfo) {
        for (ImageViewPanel vp : views) {
            vp.setNeedsFullRedraw(true);
            vp.repaint();
        }
    }

    /**
     * Passes the selection event, with the source image, to each view's overlay.
     */
    @Override
    public void onChangedWithData(Series source, Series s, DicomImage source_image) {
        for (ImageViewPanel vp : views) {

            vp.setOverlayWithImage(source, s, source_image);

        }

    }

    /**
     * Passes the event to each view's overlay with the arguments in the order setOverlay takes
     * them: the changed series first, then the source.
     */
    @Override
    public void onChanged(Series source, Series s) {
        for (ImageViewPanel vp : views) {
            vp.setOverlay(s, source);
        }
    }

    public void setViewsEnabledFlag(boolean show) {
        for (ImageViewPanel v : views) {

            v.setShowStudyOverlay(show);
        }
    }

    public void setViewsMarkers(boolean show) {
        for (ImageViewPanel v : views) {
            v.setShowSeriesOverlay(show);
        }
    }

    /**
     * Finds the current series in the study's list by UID and moves to the one after it. Past the
     * last series it wraps to the first only while series sync is paused.
     */
    public void nextSeries() {
        if (series != null) {
            String uid = series.getSeriesUid();
            Series[] all = series.getStudy().getSeries().toArray(new Series[0]);
            for (int i = 0; i < all.length; i++) {
                if (all[i].getSeriesUid().equals(uid)) {
                    if (i + 1 < all.length) {
                        setSeries(all[i + 1]);
                        return;
                    }
                    // wrap around to the first series
                    if (controller.isSeriesSyncPaused() && i == all.length - 1) {
                        setSeries(all[0]);
                    }
                }
            }
        }
    }

    /**
     * Mirror of nextSeries. Before the first series it wraps to the last only while series sync is
     * paused.
     */
    public void previousSeries() {
        if (series != null) {
            String uid = series.getSeriesUid();
            Series[] all = series.getStudy().getSeries().toArray(new Series[0]);
            for (int i = 0; i < all.length; i++) {
                if (all[i].getSeriesUid().equals(uid)) {
                    if (i - 1 >= 0) {
                        setSeries(all[i - 1]);
                        return;
                    }
                    // wrap around to the last series
                    if (controller.isSeriesSyncPaused() && i == 0) {
                        setSeries(all[all.length - 1]);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Returns null when the key is missing or the garbage collector has cleared the soft
     * reference.
     */
    public BufferedImage getCachedImage(String key) {
        BufferedImage bimg = null;
        if (imageCache.containsKey(key)) {
            SoftReference<BufferedImage> ref = imageCache.get(key);
            bimg = ref.get();
        }
        return bimg;
    }

    public void cacheImage(String key, BufferedImage image) {
        imageCache.put(key, new SoftReference<BufferedImage>(image));
    }

    public void removeCachedImage(String key) {
        imageCache.remove(key);
    }

    public float getBrightness() {
        return brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public float getContrast() {
        return contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public int getPanX() {
        return panX;
    }

    public void setPanX(int panX) {
        this.panX = panX;
    }

    public int getPanY() {
        return panY;
    }

    public void setPanY(int panY) {
        this.panY = panY;
    }

    /**
     * True shows the images through their DICOM VOI LUT, false through the linear window; null
     * keeps the current choice.
     */
    public void setUseVoiLut(Boolean useVoiLut) {
        if (useVoiLut == null) {
            return;
        }
        // Only views that hold an image are changed. Clearing the cache makes the repaint render
        // afresh instead of reusing images drawn under the old setting.
        for (ImageViewPanel v : views) {
            if (v.getImage() != null) {
                v.getImage().setApplyVoi(!useVoiLut.booleanValue());
            }
        }
        clearImageCache();
        repaintViews(null);
    }

    /**
     * Returns the cached filtered raster for this image and frame if it is still alive. Otherwise
     * it loads the frame, runs ImageRenderer.applyFilterOps with the given view state and caches
     * the result. A load exception is printed, not thrown.
     */
    public Raster getRaster(DicomImage img, int frame, ImageViewState imageState) {
        SoftReference<Raster> bref = null;
        Raster raster = null;
        if (rasterCache.containsKey(ImageRenderer.frameKey(img, frame))) {
            bref = rasterCache.get(ImageRenderer.frameKey(img, frame));
            if (bref.get() != null) {
                raster = bref.get();
            }
        }
        if (raster == null) {
            try {
                raster = img.getRaster(frame);
            } catch (Exception e) {
                e.printStackTrace();
            }

            raster = ImageRenderer.applyFilterOps(raster, img, imageState);
            rasterCache.put(ImageRenderer.frameKey(img, frame), new SoftReference<Raster>(raster));
        }

        return raster;
    }

    /**
     * Works only on a raster already cached by getRaster, and only if it fits the colour model
     * built from the DICOM object. The filtered raster then replaces the cache entry, and on a
     * miss nothing happens.
     */
    public void applyFilter(BufferedImageOp op, DicomImage img, int frame) {
        SoftReference<Raster> bref = null;
        Raster raster = null;
        if (rasterCache.containsKey(ImageRenderer.frameKey(img, frame))) {
            bref = rasterCache.get(ImageRenderer.frameKey(img, frame));
            if (bref.get() != null) {
                raster = bref.get();
            }
        }

        if (raster != null) {
            ColorModel cm = ColorModelFactory.createColorModel(img.getDicomObject());
            if (cm.isCompatibleRaster(raster)) {
                WritableRaster wraster = (WritableRaster) raster;
                BufferedImage bimage = new BufferedImage(cm, wraster, false, null);
                BufferedImage dstOfGauss = op.filter(bimage, null);
                rasterCache.put(ImageRenderer.frameKey(img, frame), new SoftReference<Raster>(dstOfGauss.getRaster()));
            }
        }
    }

    public void removeRaster(DicomImage img, int frame) {
        rasterCache.remove(ImageRenderer.frameKey(img, frame));
    }


    public AnimationPanel getControlPanel() {
        return controlPanel;
    }

    public int getViewMode() {

        return viewMode;
    }

    /**
     * The current mode becomes previousMode unless it is HIDDEN, so coming back out of hidden
     * never restores hidden.
     */
    public void setViewMode(int preset) {
        if (LayoutMode.HIDDEN != viewMode) {
            previousMode = viewMode;
        }

        viewMode = preset;

        if (preset == LayoutMode.FULL) {
            updateViewFlags(true, true);
        } else if (preset == LayoutMode.PARTIAL) {
            updateViewFlags(true, false);
        } else if (preset == LayoutMode.HIDDEN) {
            updateViewFlags(false, false);
        }
    }

    /**
     * previousMode starts as FULL. A HIDDEN value is turned into FULL here before it is returned.
     */
    public int getPreviousMode() {
        if (LayoutMode.HIDDEN == previousMode) {
            previousMode = LayoutMode.FULL;
        }

        return previousMode;
    }

    /**
     * Sends the controller's series keys, and which of them are active, to the thumbnail
     * container.
     */
    public void updateLayout() {

        controller.getThumbnailContainer().setEntries(controller.getSeriesKeys(), controller.getActiveSeriesKeys());

    }

    /**
     * @return the windowCenter
     */
    public int getWindowCenter() {
        return windowCenter;
    }

    /**
     * @param windowCenter
     *            the windowCenter to set
     */
    public void setWindowCenter(int windowCenter) {
        this.windowCenter = windowCenter;
    }

    /**
     * @return the windowWidth
     */
    public int getWindowWidth() {
        return windowWidth;
    }

    /**
     * @param windowWidth
     *            the windowWidth to set
     */
    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    /**
     * @return the rotationAngle
     */
    public int getRotation() {
        return rotationAngle;
    }

    /**
     * @param rotationAngle
     *            the rotationAngle to set
     */
    public void setRotation(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    /**
     * @return the flipState
     */
    public int getFlip() {
        return flipState;
    }

    /**
     * @param flipState
     *            the flipState to set
     */
    public void setFlip(int flipState) {
        this.flipState = flipState;
    }

    /**
     * @return the zoomFactor
     */
    public double getZoom() {
        return zoomFactor;
    }

    /**
     * @param zoomFactor
     *            the zoomFactor to set
     */
    public void setZoom(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    /**
     * @return the shiftMode
     */
    public int getShift() {
        return shiftMode;
    }

    /**
     * @param shiftMode
     *            the shiftMode to set
     */
    public void setShift(int shiftMode) {
        this.shiftMode = shiftMode;
    }

    /**
     * @return the inverted
     */
    public boolean isInverted() {
        return inverted;
    }

    /**
     * @param inverted
     *            the inverted to set
     */
    public void setInverted(boolean inverted) {
        // Unlike the other setters here, this fires an event. With null old and new values the
        // event is always sent, so every registered view reacts.
        this.inverted = inverted;
        firePropertyChange("invertChangedProperty", null, null);
    }

    /**
     * @return the flipHorizontal
     */
    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * @param flipHorizontal
     *            the flipHorizontal to set
     */
    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    /**
     * @return the flipVertical
     */
    public boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * @param flipVertical
     *            the flipVertical to set
     */
    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    /**
     * @return the synchronizeImages
     */
    public boolean isSynchronizeImages() {
        return synchronizeImages;
    }

    /**
     * @param synchronizeImages
     *            the synchronizeImages to set
     */
    public void setSynchronizeImages(boolean synchronizeImages) {
        this.synchronizeImages = synchronizeImages;
    }

    public Map<String, ArrayList<Annotation>> getAnnotationMap() {
        return annotationMap;
    }

    public Map<String, ImageViewState> getOverlayMap() {
        return overlayMap;
    }

    public double getSliceLocation() {
        return sliceLocation;
    }

    public void setSliceLocation(double sliceLocation) {
        this.sliceLocation = sliceLocation;
    }

    public DicomViewerFrame getController() {
        return controller;
    }

    public void resetControlsPanel() {
        controlPanel.stop();
    }

    /**
     * Only the rendered-image cache is cleared; filtered rasters stay until removeRaster or
     * garbage collection.
     */
    public void clearImageCache() {
        imageCache.clear();
    }
}
