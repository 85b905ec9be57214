package pl.rentazo.netraad.diagraad.filter;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Set;
import java.util.TreeSet;

import pl.rentazo.netraad.diagraad.ui.PageLayoutPanel;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;

/**
 * Implementacja {@link Printable} drukująca wybrane obrazy w siatce, po kilka na stronę.
 */
public final class PagePrinter implements Printable {
    
    /** Zbiór wybranych obrazów. */
    private Set < SelectedImage > cells;
    
    /** Liczba kolumn w siatce. */
    private int columns;
    
    /** Liczba wierszy w siatce. */
    private int rows;
    
    /** Liczba stron dokumentu do wydrukowania. */
    private int pageCount;
    
    /** Rozdzielczość wydruku w punktach na cal (DPI). */
    private int dpi;
    
    /** Współczynnik skali obrazów w punktach na piksel. */
    private double scale;
    
    /** Czy dopasowywać komórki do wysokości obrazów. */
    private boolean fitToPage;
    
    /** Orientacja strony, pionowa lub pozioma. */
    private Orientation orientation;
    
    /**
     * Konstruktor.
     *
     * @param cells Zbiór obrazów do wydrukowania.
     */
    public PagePrinter(Set < SelectedImage > cells) {
        this.cells = cells;
        
        this.columns = 1;
        this.rows = 1;
        // Until setGrid is called the grid is 1x1, so each image is its own page.
        this.pageCount = cells.size();
        
        this.fitToPage = false;
        
        this.orientation = Orientation.PORTRAIT;
    }
    
    @Override
    public final int print(Graphics g, PageFormat pf, int pageIndex) {

        // Pages are zero-based, so an index equal to pageCount ends the job.
        if (pageIndex > (this.pageCount - 1)) {
            return Printable.NO_SUCH_PAGE;
        } else {
            System.gc();
            
            // Pixels per millimetre. At 300 dpi this is 300 / 25.4 ≈ 11.81.
            float scale = dpi / 25.4f;
            Graphics2D g2d = (Graphics2D) g;
            g2d.setClip(14, 14, 5669, 5669);
            // Points per pixel, so that later drawing is in printer pixels. At 300 dpi this is
            // 0.24.
            g2d.scale(this.scale, this.scale);
            
            // Przesunięcie o margines 5 mm wyrażony w punktach.
            g2d.translate(14.173228346456693 / this.scale, 14.173228346456693 / this.scale);
            // The TreeSet copy orders images by SelectedImage's natural ordering, so SelectedImage
            // must be Comparable.
            PagePainter cellPainter = new PagePainter (new TreeSet < SelectedImage >(cells));
            cellPainter.setGrid(this.columns, this.rows);
            cellPainter.setFitCells(this.fitToPage);
            
            cellPainter.paint (
                g2d,
                pageIndex,
                scale,
                this.orientation,
                1.0 / (this.scale * (25.4 * PageLayoutPanel.SCALE / 72.0))
            );
            g2d.dispose();
            System.gc();
            return Printable.PAGE_EXISTS;
        }
    }
    
    /**
     * Ustawia wiersze i kolumny siatki do drukowania.
     *
     * @param c Liczba kolumn w siatce.
     * @param r Liczba wierszy w siatce.
     */
    public final void setGrid(int c, int r) {
        this.columns = c;
        this.rows = r;
        
        // Ceiling division: 7 images on a 2x2 grid give 1 full page plus 1 more, so 2 pages. A
        // zero column or row count throws ArithmeticException.
        int pages = this.cells.size() / (this.columns * this.rows);
        
        if ((this.cells.size() % (this.columns * this.rows)) == 0) {
            this.pageCount = pages;
        } else {
            this.pageCount = pages + 1;
        }
    }
    
    /**
     * Ustawienie, czy komórki powinny być dopasowywane do wysokości obrazów.
     */
    public final void setFitToPage(boolean f) {
        this.fitToPage = f;
    }
    
    /**
     * Ustawia rozdzielczość wydruku.
     */
    public final void setDpi(int dpi) {
        // This must be called before print, which reads both dpi and scale. At 72 dpi scale is
        // 1.0, and at 300 dpi it is 0.24.
        this.dpi = dpi;
        
        // punkty na piksel
        this.scale = 72 / (double) this.dpi;
    }
    
    /**
     * Zwraca całkowitą liczbę stron do wyrenderowania.
     *
     * @return Ilość stron
     */
    public final int getPageCount() {
        return this.pageCount;
    }
    
    /**
     * Interfejs do ręcznego ustawienia orientacji.
     *
     * @param o Orientacja udostępniana przez {@link pl.rentazo.netraad.diagraad.filter.Orientation}.
     */
    public final void setOrientation(Orientation o) {
        this.orientation = o;
    }
}
