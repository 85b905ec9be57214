/*
 * Renders list cells as the default renderer does, but with a 5 pixel empty inset on the left.
 */
package pl.rentazo.netraad.diagraad.ui.ecg;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * EcgWorkspacePanel helper class (package-private).
 */
final class PaddedListRenderer extends DefaultListCellRenderer {

    PaddedListRenderer(EcgWorkspacePanel owner) {
        super();
    }

    @Override
    public final Component getListCellRendererComponent(JList ls, Object obj, int index, boolean isSelected,
            boolean cellHasFocus) {
        JLabel comp = (JLabel) super.getListCellRendererComponent(ls, obj, index, isSelected, cellHasFocus);
        // The empty border replaces whatever border the default renderer set, including its focus
        // border, so focused cells get no outline.
        comp.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
        return comp;
    }

}
