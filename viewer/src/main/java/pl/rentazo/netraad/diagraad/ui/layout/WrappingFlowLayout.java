package pl.rentazo.netraad.diagraad.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * FlowLayout whose preferred and minimum sizes count rows wrapped at the container's current
 * width, so the reported height grows with the number of rows.
 */
public final class WrappingFlowLayout
        extends FlowLayout {

    public WrappingFlowLayout() {
        super();
    }

    public WrappingFlowLayout(int align) {
        super(align);
    }

    @Override
    public final Dimension preferredLayoutSize(Container target) {
        return layoutSize(target, true);
    }

    @Override
    public final Dimension minimumLayoutSize(Container target) {
        return layoutSize(target, false);
    }

    /**
     * Shared by preferred and minimum sizing. The flag only selects which size of each child is
     * measured.
     */
    private Dimension layoutSize(Container target, boolean preferred) {

        // Holding the tree lock keeps the child list and child sizes stable while they are
        // measured.
        synchronized (target.getTreeLock()) {

            //  Each row must fit with the width allocated to the container.
            //  When the container width = 0, use the maximum width.
            int targetWidth = target.getSize().width;

            // Width is 0 before the first layout. MAX_VALUE then lets every component fit on a
            // single row.
            if (targetWidth == 0) {
                targetWidth = Integer.MAX_VALUE;
            }

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();
            // hgap << 1 is twice the gap. With insets 5 + 5 and hgap 5 this is 20, so a 300-pixel
            // container allows rows up to 280.
            int horizontalInsetsAndGap = insets.left + insets.right + (hgap << 1);
            int maxWidth = targetWidth - horizontalInsetsAndGap;

            //  Fit components into the allowed width
            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;

            int nmembers = target.getComponentCount();

            for (int i = 0; i < nmembers; i++) {
                Component m = target.getComponent(i);

                if (m.isVisible()) {
                    Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();

                    //  Can't add the component to current row. Start a new row.
                    if (rowWidth + d.width > maxWidth) {
                        // A component wider than maxWidth on an empty row closes a zero-size row
                        // and then gets a row of its own.
                        addRowSize(dim, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }

                    //  Add a horizontal gap for all components after the first
                    if (rowWidth != 0) {
                        rowWidth += hgap;
                    }

                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }

            addRowSize(dim, rowWidth, rowHeight);

            dim.width += horizontalInsetsAndGap;
            dim.height += insets.top + insets.bottom + (vgap << 1);

            //  Take back one horizontal gap plus one pixel
            dim.width -= (hgap + 1);

            return dim;
        }
    }

    /**
     * The widest row sets the width. vgap is added before every row except when nothing with
     * height has been counted yet.
     */
    private void addRowSize(Dimension dim, int rowWidth, int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);

        if (dim.height > 0) {
            dim.height += getVgap();
        }

        dim.height += rowHeight;
    }
}
