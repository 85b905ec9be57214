/*
 * Forwards a blend-mode choice from the slab panel's combo box to the slice event hub. It targets
 * the axis named by the owning series' projection, and the hub passes the mode only to the first
 * listener registered under that axis name.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import pl.rentazo.netraad.diagraad.model.SlabView;
import pl.rentazo.netraad.diagraad.ui.tools3d.projection.Axis;

final class BlendModeListener implements ActionListener {

    private SlabControlPanel panel;

    BlendModeListener(final SlabControlPanel owner) {
        this.panel = owner;
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {

        JComboBox cb = (JComboBox) evt.getSource();
        final BlendMode newMode = (BlendMode) cb.getSelectedItem();

        // This needs setOwner to have been called on the panel, and it needs the owner's object to
        // be a SlabView; otherwise this line throws.
        final SlabView mySeries = (SlabView) this.panel.owner.getObject();
        final String myProjectionName = mySeries.getProjectionName();
        // Axis.valueOf needs an exact constant name and throws IllegalArgumentException for any
        // other projection name.
        final Axis asAxis = Axis.valueOf(myProjectionName);
        SliceEventHub.getInstance().dispatchBlendMode(asAxis, newMode);
    }
}
