/*
 * Print-preview panel that draws one page of a set of images laid out in a grid and hands the cell
 * drawing to a PagePainter. Page size is held in page units, 215 by 302 in portrait and swapped in
 * landscape, and is turned into pixels by SCALE times zoom. Each setter that changes grid, page,
 * zoom or orientation updates the painter or the preferred size and then repaints. paintComponent
 * reads the current page, orientation and zoom on every paint.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.filter.Orientation;
import pl.rentazo.netraad.diagraad.filter.PagePainter;

public final class PageLayoutPanel extends JPanel {

    private Set<SelectedImage> images;

    private PagePainter renderer;

    /**
     * Pixels per page unit at zoom 1; every size here is page units times SCALE times zoom.
     */
    public static int SCALE = 4;

    private float zoom;

    private int columns;
    private int rows;
    
    private int pageHeight;
    private int pageWidth;

    /**
     * Number of pages for the current grid; with the 1 by 1 grid set in the constructor it equals
     * the number of images.
     */
    private int pageCount;
    private int page;
    private boolean annotated;
    private Orientation orientation;

    public PageLayoutPanel(Set<SelectedImage> images) {
        super();
        this.images = images;
        this.zoom = 1f;
        this.columns = 1;
        this.rows = 1;
        this.pageCount = images.size();
        this.page = 0;
        this.annotated = false;
        this.orientation = Orientation.PORTRAIT;
        this.pageWidth = 215;
        this.pageHeight = 302;

        // The painter gets its own sorted TreeSet copy, ordered by SelectedImage's natural
        // ordering.
        this.renderer = new PagePainter(new TreeSet<SelectedImage>(images));

        // ustaw renderer
        this.renderer.setGrid(columns, rows);
        this.renderer.setFitCells(annotated);
        this.renderer.enableCache(true);
        
        // Only page 0 is cached up front; setPage caches each later page as it is shown.
        this.renderer.cachePage(0);

        // rozmiar panela
        this.setPreferredSize(new Dimension((int) (pageWidth * SCALE * zoom + 15 * SCALE * zoom),
                            (int) (pageHeight * SCALE * zoom + 20 * SCALE * zoom)));
    }

    @Override
    protected final void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Combined pixel-per-unit factor, used for every coordinate below and passed to the
        // painter.
        float scale = PageLayoutPanel.SCALE * this.zoom;

        // tło
        g.setColor(new Color(220, 220, 220));
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        
        int x0 = this.getWidth();

        // rysuj stronę
        Graphics2D g2 = (Graphics2D) g;
        // The page is centred in whatever width the panel has, so a panel wider than its preferred
        // size leaves equal grey bands on both sides.
        g2.translate((x0 - this.pageWidth * scale) / 2, 0);

        // tło strony
        g2.translate(0, 10.0f * scale);
        g2.setColor(new Color(0xff, 0xff, 0xff));
        g2.fillRect(0, 0, (int) (pageWidth * scale), (int) (pageHeight * scale));
        g2.setColor(new Color(0x0));
        g2.drawRect(0, 0, (int) (pageWidth * scale), (int) (pageHeight * scale));

        // przesuwamy się o margines
        g2.translate(8.0f * scale, 8.0f * scale);

        // rysuj bieżącą stronę
        renderer.paint(g2, this.page, scale, this.orientation, this.zoom);

        // powrót
        g2.translate(-8.0f * scale, -8.0f * scale);

        g2.translate(0, pageHeight * scale + 10.0f * scale);
    }

    public final void setZoom(float zoom) {
        this.zoom = zoom;
        // Preferred size is the page plus 15 units of width and 20 of height: in portrait at zoom
        // 1 this gives 215*4+60 = 920 by 302*4+80 = 1288 pixels.
        this.setPreferredSize(new Dimension((int) (pageWidth * SCALE * zoom + 15 * SCALE * zoom),
                            (int) (pageHeight * SCALE * zoom + 20 * SCALE * zoom)));
        // revalidate lets the parent layout pick up the new preferred size.
        this.revalidate();
        this.repaint();
    }

    public final int getColumns() {
        return this.columns;
    }

    public final int getRows() {
        return this.rows;
    }

    public final void setGrid(int x, int y) {
        this.columns = x;
        this.rows = y;

        // Pages are rounded up: 10 images on a 3 by 2 grid give 10/6 = 1 full page plus a
        // remainder of 4, so 2 pages. Both arguments must be non-zero, since a zero cell count
        // makes the division throw ArithmeticException.
        int pages = this.images.size() / (this.columns * this.rows);
        if (this.images.size() % (this.columns * this.rows) == 0) {
            this.pageCount = pages;
        } else {
            this.pageCount = pages + 1;
        }

        this.renderer.setGrid(x, y);
        // Changing the grid moves the preview back to the first page.
        this.setPage(0);
        
        this.setPreferredSize(new Dimension((int) (pageWidth * SCALE * zoom + 15 * SCALE * zoom),
                            (int) (pageHeight * SCALE * zoom + 20 * SCALE * zoom)));
        this.revalidate();
        
        this.repaint();
    }

    public final boolean isAnnotated() {
        return this.annotated;
    }

    public final void setAnnotated(boolean annotated) {
        this.annotated = annotated;
        this.renderer.setFitCells(annotated);
        this.repaint();
    }

    public final Set<SelectedImage> getImages() {
        return images;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getPage() {
        return this.page;
    }

    public final void setPage(int page) {
        // The page is not checked against pageCount here; it goes straight to the painter for
        // caching and drawing.
        this.page = page;
        this.renderer.cachePage(page);
        this.repaint();
    }

    public final Orientation getOrientation() {
        return orientation;
    }

    public final void setOrientation(Orientation orientation) {
        this.orientation = orientation;

        // A null orientation throws here; any value other than PORTRAIT is laid out as landscape,
        // with the page dimensions swapped.
        if (orientation.equals(Orientation.PORTRAIT)) {
            this.pageWidth = 215;
            this.pageHeight = 302;
        } else {
            this.pageWidth = 302;
            this.pageHeight = 215;
        }
        
        this.setPreferredSize(new Dimension((int) (pageWidth * SCALE * zoom + 15 * SCALE * zoom),
                (int) (pageHeight * SCALE * zoom + 20 * SCALE * zoom)));
        this.revalidate();

        this.repaint();
    }

    /**
     * @return the page_height
     */
    public final int getPageHeight() {
        return pageHeight;
    }
}
