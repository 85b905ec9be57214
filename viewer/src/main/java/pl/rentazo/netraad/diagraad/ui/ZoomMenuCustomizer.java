/*
 * Builds the zoom popup each time customize runs: two radio items for manual and ROI zoom, then
 * plain items for pixel-to-pixel, fit window, actual size and fixed percentages, and a custom
 * entry. Items are created once and kept in viewer fields, so later openings reuse them and their
 * listeners. Each listener receives this customizer and reaches the viewer through its viewer
 * field to find the active image panel.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class ZoomMenuCustomizer implements PopupMenuCustomizer {

    /**
     * Package-visible so the listener classes and CustomZoomAction can read the viewer through it.
     */
    final DicomViewerFrame viewer;

    ZoomMenuCustomizer(DicomViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void customize(JPopupMenu popup) {
        // Removing everything first lets the cached items be re-added without duplicates.
        popup.removeAll();
        // A fresh group per call makes the manual and ROI items exclusive with each other.
        ButtonGroup buttonGroup = new ButtonGroup();
        if (viewer.manualZoomItem == null) {
            viewer.manualZoomItem = new JRadioButtonMenuItem(Messages.zoom_manual);
            viewer.manualZoomItem.addItemListener(viewer.zoomItemListener);
            // Manual zoom is the initial selection, set only when the item is first built.
            viewer.manualZoomItem.setSelected(true);
        }
        popup.add(viewer.manualZoomItem);
        buttonGroup.add(viewer.manualZoomItem);
        if (viewer.roiZoomItem == null) {
            viewer.roiZoomItem = new JRadioButtonMenuItem(Messages.zoom_roi);
            viewer.roiZoomItem.addItemListener(viewer.zoomItemListener);
        }
        popup.add(viewer.roiZoomItem);
        buttonGroup.add(viewer.roiZoomItem);
        if (viewer.pixelToPixelItem == null) {
            viewer.pixelToPixelItem = new JMenuItem(Messages.zoom_pixel_2_pixel);
            // Listeners are attached only at creation, so each cached item keeps exactly one
            // listener across openings.
            viewer.pixelToPixelItem.addActionListener(new PixelToPixelListener(this));
        }
        popup.add(viewer.pixelToPixelItem);
        if (viewer.fitWindowItem == null) {
            viewer.fitWindowItem = new JMenuItem(Messages.zoom_fit_window);
            viewer.fitWindowItem.addActionListener(new FitWindowListener(this));
        }
        popup.add(viewer.fitWindowItem);
        if (viewer.actualSizeItem == null) {
            viewer.actualSizeItem = new JMenuItem(Messages.actual_size);
            viewer.actualSizeItem.addActionListener(new ActualSizeListener(this));
        }
        popup.add(viewer.actualSizeItem);
        // The separator divides the mode and fit entries from the fixed-percentage entries.
        popup.addSeparator();
        if (viewer.fiftyPercentItem == null) {
            viewer.fiftyPercentItem = new JMenuItem(Messages.zoom_fifty);
            viewer.fiftyPercentItem.addActionListener(new FiftyPercentListener(this));
        }
        popup.add(viewer.fiftyPercentItem);
        if (viewer.oneHundredPercentItem == null) {
            viewer.oneHundredPercentItem = new JMenuItem(Messages.zoom_one_hundred);
            viewer.oneHundredPercentItem.addActionListener(new OneHundredPercentListener(this));
        }
        popup.add(viewer.oneHundredPercentItem);
        if (viewer.twoHundredPercentItem == null) {
            viewer.twoHundredPercentItem = new JMenuItem(Messages.zoom_two_hundred);
            viewer.twoHundredPercentItem.addActionListener(new TwoHundredPercentListener(this));
        }
        popup.add(viewer.twoHundredPercentItem);
        if (viewer.threeHundredPercentItem == null) {
            viewer.threeHundredPercentItem = new JMenuItem(Messages.zoom_three_hundred);
            viewer.threeHundredPercentItem.addActionListener(new ThreeHundredPercentListener(this));
        }
        popup.add(viewer.threeHundredPercentItem);
        if (viewer.fourHundredPercentItem == null) {
            viewer.fourHundredPercentItem = new JMenuItem(Messages.zoom_four_hundred);
            viewer.fourHundredPercentItem.addActionListener(new FourHundredPercentListener(this));
        }
        popup.add(viewer.fourHundredPercentItem);
        // Unlike the items above, a new CustomZoomAction is built on every call, and add wraps it
        // in a fresh menu item.
        popup.add(new CustomZoomAction(this, Messages.custom));
    }
}
