/*
 * Renders list and combo box entries as the standard Swing renderer does, then gives the label an
 * empty border that indents its text by a fixed pixel count on the left.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class PaddedCellRenderer extends DefaultListCellRenderer {

    private int padding = 5;

    public PaddedCellRenderer(final PrintAction owner, final int padding) {
        this.padding = padding;
    }

    @Override
    public final Component getListCellRendererComponent(final JList list,
            final Object value,
            final int index,
            final boolean isSelected,
            final boolean cellHasFocus) {

        // The standard renderer is a JLabel that returns itself, so this cast holds and one label
        // is restyled for every cell.
        final JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index,
                isSelected,
                cellHasFocus);

        // Left padding comes from the field, set by the constructor. Top, bottom and right stay 0.
        listCellRendererComponent.setBorder(BorderFactory.createEmptyBorder(0, padding, 0, 0));

        return listCellRendererComponent;
    }
}
