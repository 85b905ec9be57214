/*
 * Fills a popup with four radio items each time customize runs, creating each item only once and
 * caching it on the viewer so its selection survives between openings. Every item shares the
 * viewer's zoomItemListener and is added to the viewer's toolGroup.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideMenu.PopupMenuCustomizer;

import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

final class ZoomLevelMenuCustomizer implements PopupMenuCustomizer {

    private DicomViewerFrame viewer;

    ZoomLevelMenuCustomizer(DicomViewerFrame viewer) {
        this.viewer = viewer;
    }

    @Override
    public final void customize(JPopupMenu popup) {
        // Clearing first keeps repeated calls from piling up duplicate entries.
        popup.removeAll();
        if (this.viewer.twoHundredLevelItem == null) {
            this.viewer.twoHundredLevelItem = new JRadioButtonMenuItem(Messages.zoom_two_hundred);
            this.viewer.twoHundredLevelItem.addItemListener(this.viewer.zoomItemListener);
        }
        popup.add(this.viewer.twoHundredLevelItem);
        // The group belongs to the viewer rather than being made per call as in
        // ZoomMenuCustomizer.
        this.viewer.toolGroup.add(this.viewer.twoHundredLevelItem);
        if (this.viewer.fourHundredLevelItem == null) {
            this.viewer.fourHundredLevelItem = new JRadioButtonMenuItem(Messages.zoom_four_hundred);
            // Only the four-hundred item starts selected, and only when first created; later calls
            // keep whatever the user chose.
            this.viewer.fourHundredLevelItem.setSelected(true);
            this.viewer.fourHundredLevelItem.addItemListener(this.viewer.zoomItemListener);
        }
        popup.add(this.viewer.fourHundredLevelItem);
        this.viewer.toolGroup.add(this.viewer.fourHundredLevelItem);
        if (this.viewer.sixHundredLevelItem == null) {
            this.viewer.sixHundredLevelItem = new JRadioButtonMenuItem(Messages.zoom_six_hundred);
            this.viewer.sixHundredLevelItem.addItemListener(this.viewer.zoomItemListener);
        }
        popup.add(this.viewer.sixHundredLevelItem);
        this.viewer.toolGroup.add(this.viewer.sixHundredLevelItem);
        if (this.viewer.eightHundredLevelItem == null) {
            this.viewer.eightHundredLevelItem = new JRadioButtonMenuItem(Messages.zoom_eight_hundred);
            this.viewer.eightHundredLevelItem.addItemListener(this.viewer.zoomItemListener);
        }
        popup.add(this.viewer.eightHundredLevelItem);
        this.viewer.toolGroup.add(this.viewer.eightHundredLevelItem);
    }
}
