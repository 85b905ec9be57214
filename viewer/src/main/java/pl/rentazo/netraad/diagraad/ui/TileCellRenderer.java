/*
 * Renders each list entry, which must be an ImageTile, as that tile's image centred in a label
 * with a five pixel empty margin, inside a panel. The panel copies its border and background from
 * a default list renderer, so selection and focus look like a standard list cell.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

final class TileCellRenderer extends JPanel implements ListCellRenderer {

    /* use the default renderer to get the correct colors */
    private DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

    private JLabel label = new JLabel();

    @SuppressWarnings("OverridableMethodCallInConstructor")
    public TileCellRenderer(ChannelSelectionView frame) {

        super();

        setLayout(new BorderLayout());

        Border border = BorderFactory.createEmptyBorder(5, 5, 5, 5);

        label.setBorder(border);
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);

        add(label, BorderLayout.CENTER);
    }/* TileCellRenderer */

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

        // The default renderer is called only to compute the border and background for this cell's
        // state; the component it returns is discarded.
        defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(defaultRenderer.getBorder());
        setBackground(defaultRenderer.getBackground());

        ImageTile tile = (ImageTile) value;

        // A new ImageIcon is built on each call, while the same panel is returned for every cell.
        label.setIcon(new ImageIcon(tile.getImage()));

        return this;
    }/* getListCellRendererComponent() */
}/* TileCellRenderer */
