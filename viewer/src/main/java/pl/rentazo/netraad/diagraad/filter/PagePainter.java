package pl.rentazo.netraad.diagraad.filter;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.SelectedImage;

/**
 * Klasa zapisująca w obiekcie {@code Graphics} obrazy medyczne do wydruku. Na jednej stronie umieszczane jest tyle
 * komórek obrazów, ile wynika z ustawionej siatki z metody {@code setGrid()}.
 */
public final class PagePainter {
    
    /** Zbiór obrazów przekazywany w konstruktorze. */
    private List < SelectedImage > images;
    
    /** Zbiór obrazów bieżącej strony przygotowanych do wyrenderowania. */
    private List < BufferedImage > cachedImages;
    
    /** Szerokość strony w orientacji pionowej w milimetrach. */
    private static int PORTRAIT_WIDTH = 200;
    
    /** Szerokość strony w orientacji poziomej w milimetrach. */
    private static int LANDSCAPE_WIDTH = 287;
    
    /** Odstęp w milimetrach między kolejnymi wierszami nagłówka i stopki. */
    private static int LINE_SPACING = 2;
    
    /** Liczba kolumn w siatce. */
    private int columns;
    
    /** Liczba wierszy w siatce. */
    private int rows;
    
    /** Szerokość strony w pikselach. */
    private int pageWidth;
    
    /** Wysokość strony w pikselach. */
    private int pageHeight;
    
    /** Szerokość komórki w pikselach. */
    private int cellWidth;
    
    /** Wysokość komórki w pikselach. */
    private int cellHeight;
    
    /** Szerokość marginesu otaczającego obrazy medyczne w pikselach. */
    private double margin;
    
    /** Czy dopasowywać rozmiary komórek do ilości miejsca. */
    private boolean fitCells;
    
    /** Czy obrazy są przechowywane w pamięci {@code List < BufferedImage >}. */
    private boolean imagesCached;
    
    /** Współczynnik skali czcionki. */
    private double fontScale;
    
    /**
     * Konstruktor, @param images wybrane obrazy. Dzięki konwersji do {@code ArrayList} można przeglądać wybrane
     * obrazy po indeksie.
     */
    public PagePainter(Set < SelectedImage > images) {
        // Copying into a list lets images be addressed by index. Image i lands on page i /
        // (columns * rows).
        this.images = new ArrayList < SelectedImage >(images);
        
        this.columns = 1;
        this.rows = 1;
        
        this.fitCells = false;
        this.imagesCached = false;
    }
    
    /**
     * Ustawia liczbę wierszy i kolumn na stronie.
     *
     * @param c Liczba kolumn.
     * @param r Liczba wierszy.
     */
    public final void setGrid(int c, int r) {
        this.columns = c;
        this.rows = r;
    }
    
    /**
     * Jeśli ustawione na {@code true}, każdy rząd strony ma osobną wysokość komórki, zależną od wysokości najwyższego
     * obrazu w tym rzędzie. W przeciwnym razie wszystkie komórki na stronie mają taki sam rozmiar.
     *
     * @param f Czy dopasowywać komórki do wysokości obrazów.
     */
    public final void setFitCells(boolean f) {
        this.fitCells = f;
    }
    
    /**
     * Włącza używanie obrazów przygotowanych przez {@code cachePage()}. Parametr jest ignorowany.
     */
    public final void enableCache(boolean enable) {
        // cachePage must be called for the same page before paint, because paintPage reads
        // cachedImages by offset within that page.
        this.imagesCached = true;
    }
    
    /**
     * Podzielenie tekstu na wiele linii.
     *
     * @param  text     Tekst wejściowy.
     * @param  length   Liczba pikseli w lini.
     * @param  f        Metryki czcionki.
     *
     * @return Lista kolejnych linii tekstu.
     */
    private static List < String > wrapText(String text, int length, FontMetrics f) {
        // Najpierw rozdziel tekst podany przez użytkownika
        // - mogą zawierać znak nowej lini.
        String[] parts = text.split("\\n");
        // Words are split on single spaces, so consecutive spaces produce empty words. A word
        // wider than length still gets a line of its own.
        List < String > arr = new ArrayList < String >();
        StringBuilder line;
        int lineWidth;
        int width;
        int space_width = f.stringWidth(" ");
        
        for (String part : parts) {
            // Teraz dalej dziel linie na poszczegolne wyrazy
            String[] wrds = part.split(" ");
            // Bedziemy ciac wyrazy
            line = new StringBuilder();
            lineWidth = 0;
            
            for (String word : wrds) {
                width = f.stringWidth(word);
                // The comparison is strict and always counts one space, even for the first word on
                // a line, so a line never reaches exactly length.
                if ((lineWidth + space_width + width) < length) {
                    if (lineWidth != 0) {
                        line.append(" ");
                    }
                    line.append(word);
                    lineWidth += (space_width + width);
                } else {
                    // If the first word of a part is already too wide, an empty line is added
                    // before it.
                    arr.add(line.toString());
                    line = new StringBuilder();
                    // The new line's width leaves out the leading space. Each later word adds one
                    // space.
                    lineWidth = width;
                    line.append(word);
                }
            }
            // Reszta
            arr.add(line.toString());
        }
        
        return arr;
    }
    
    /**
     * Funkcja renderująca wielowierszowy tekst, do wpisania nad i pod obrazami medycznymi.
     *
     * @param  text        Tekst wejściowy.
     * @param  baseFont    Czcionka bazowa, do której stosowane jest przeskalowanie.
     * @param  orientation Orientacja strony, potrzebna do zdefiniowania szerokości wiersza tekstu.
     * @param  scale       Skala (punkty na cal / 25,4).
     *
     * @return Obraz zawierający wyrenderowany tekst.
     */
    private BufferedImage renderLabel(String text, Font baseFont, Orientation orientation, float scale) {
        int width;
        
        if (orientation.equals(Orientation.PORTRAIT)) {
            // The text area is 4 mm narrower than the page. For example, portrait at scale 11.81
            // gives (200 - 4) * 11.81 ≈ 2315 px.
            width = (int) ((PORTRAIT_WIDTH - 4) * scale);
        } else {
            width = (int) ((LANDSCAPE_WIDTH - 4) * scale);
        }
        
        // fontScale must be set by paint() before this is called.
        Font font = baseFont.deriveFont((float) (baseFont.getSize() * this.fontScale));
        
        // Tymczasowy obraz służący tylko do pomiaru tekstu.
        BufferedImage bogusBitmap = new BufferedImage (1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D bogusGraphics = (Graphics2D) bogusBitmap.getGraphics();
        // Fractional metrics must match the hints on the real graphics below, so measured widths
        // agree with drawn widths.
        bogusGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        FontMetrics metrics = bogusGraphics.getFontMetrics(font);
        
        List < String > txtLst = PagePainter.wrapText(text, width, metrics);
        
        // Wrapped lines after the sixth are dropped. Empty text still yields one blank row.
        int rowCount = 6; // najwyżej 6 wierszy
        
        if (txtLst.size() < 6) {
            rowCount = txtLst.size();
        }
        
        // The height is rows times line height, plus 2 mm between rows, plus 7 mm padding. For
        // example, 2 rows of 20 px at scale 10 give 40 + 20 + 70 = 130.
        BufferedImage bitmap = new BufferedImage (
            width,
            (metrics.getHeight() * rowCount) + (int) (LINE_SPACING * (rowCount - 1) * scale) +
                (int) (7f * scale),
            BufferedImage.TYPE_INT_ARGB
        );
        
        Graphics2D g = (Graphics2D) bitmap.getGraphics();
        
        g.setColor(Color.BLACK);
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        // The 2 mm top offset is covered by the 7 mm padding added to the height.
        g.translate(0, (float) (scale * 2.0));
        
        for (int i = 1; i <= rowCount; i++) {
            // The baseline of row i sits i line heights down, plus 2 mm for each row above it.
            g.drawString(txtLst.get(i - 1), 0f, (float) (metrics.getHeight() * i) + (LINE_SPACING * (i - 1) * scale));
        }
        
        return bitmap;
    }
    
    /**
     * Funkcja renderująca, podająca obrazy medyczne w pamięci do obiektu {@code Graphics}.
     *
     * @param g           Miejsce docelowe dla renderowania.
     * @param pageIndex   Numer strony w dokumencie.
     * @param scale       Skala (punkty na cal / 25,4), używana też jako szerokość marginesu.
     * @param orientation Orientacja pionowa lub pozioma strony.
     * @param fontScale   Współczynnik skalowania czcionki etykiety.
     */
    public final void paint(Graphics2D g, int pageIndex, float scale, Orientation orientation, double fontScale) {

        this.margin = scale;
        this.fontScale = fontScale;
        
        // A portrait page is 200 mm wide and 287 mm tall. Landscape swaps the two sizes.
        if (orientation.equals(Orientation.PORTRAIT)) {
            this.pageWidth = (int) (scale * PORTRAIT_WIDTH);
            this.pageHeight = (int) (scale * LANDSCAPE_WIDTH);
        } else {
            this.pageWidth = (int) (scale * LANDSCAPE_WIDTH);
            this.pageHeight = (int) (scale * PORTRAIT_WIDTH);
        }
        
        
        if (DicomViewer.getViewerConfig().getConfig().getAddHeading()) {
            BufferedImage label = this.renderLabel(
                DicomViewer.getViewerConfig().getConfig().getHeading(),
                new Font("Dialog", Font.PLAIN, DicomViewer.getViewerConfig().getConfig().getHeadingFontSize().intValue()),
                orientation,
                scale
            );
            // The heading is drawn 2 mm from the left edge. Later drawing then starts below it,
            // and the page height shrinks by the heading's height.
            g.drawImage(label, (int) (scale * 2.0f), 0, null);
            this.pageHeight -= label.getHeight();
            g.translate(0, label.getHeight());
        }
        
        if (DicomViewer.getViewerConfig().getConfig().getAddFooter()) {
            BufferedImage label = this.renderLabel(
                DicomViewer.getViewerConfig().getConfig().getFooter(),
                new Font("Dialog", Font.PLAIN, DicomViewer.getViewerConfig().getConfig().getFooterFontSize().intValue()),
                orientation,
                scale
            );
            // pageHeight is reduced first so the translate reaches the footer's top edge. The
            // reverse translate restores the origin for the cells.
            this.pageHeight -= label.getHeight();
            g.translate(0, this.pageHeight);
            g.drawImage(label, (int) (scale * 2.0f), 0, null);
            g.translate(0, -this.pageHeight);
        }
        
        cellWidth = this.pageWidth / this.rows;
        cellHeight = this.pageHeight / this.columns;
        int start, end;
        
        // Ostatnia strona może nie mieć pełnej liczby komórek.
        if (((pageIndex + 1) * this.columns * this.rows) <= this.images.size()) {
            start = pageIndex * this.columns * this.rows;
            end = (pageIndex + 1) * this.columns * this.rows;
        } else {
            // For example, 7 images on a 2x2 grid give page 1 a start of 4 and an end of 7.
            start = pageIndex * this.columns * this.rows;
            end = this.images.size();
        }
        
        // Opaque black. In paintPage it fills each cell as the background.
        g.setColor(new Color ((0xFF << 24) | 0x000000));
        
        if (fitCells) {
            // Oblicz największą szerokość komórki.
            int maxWidth = 0;
            
            // maxWidth becomes the widest image width at the current cellHeight, capped at
            // cellWidth. For example, height 1000 with aspect 0.8 gives 800. An empty page range
            // leaves it at 0.
            for (int i = start; i < end; i++) {
                double aspect =
                    (double) this.images.get(i).getWindowing().getViewWidth() /
                        this.images.get(i).getWindowing().getViewHeight();
                
                if ((cellHeight * aspect) >= cellWidth) {
                    maxWidth = cellWidth;
                } else if ((int) (cellHeight * aspect) > maxWidth) {
                    maxWidth = (int) (cellHeight * aspect);
                }
            }
            
            // Every cell on the page shares this narrower width.
            cellWidth = maxWidth;
            
            // Wycentruj stronę na komórki.
            int _pageWidth = this.pageWidth;
            // pageWidth shrinks to the cells that fit across. Shifting by half the freed width
            // centres them, and the shift is undone after drawing.
            this.pageWidth = cellWidth * this.rows;
            g.translate((_pageWidth - this.pageWidth) / 2.0, 0);
            this.paintPage(g, pageIndex);
            g.translate(-(_pageWidth - this.pageWidth) / 2.0, 0);
        } else {
            // Rozmiar komórki ustalony na podstawie wymiarów całej strony.
            this.paintPage(g, pageIndex);
        }
    }
    
    /**
     * Druga część metody {@code paint()}. Jeżeli {@code this.imagesCached} ustawione, a komórki nie są dopasowywane,
     * używa wyrenderowanych obrazów {@code BufferedImage} z {@code cachedImages}, w przeciwnym razie renderuje każdy
     * obraz na nowo.
     */
    private void paintPage(Graphics2D g, int pageIndex) {

        int start, end;
        int x = 0, y = 0;
        int h = 0;
        
        // This must match the range in cachePage, so that cachedImages offsets line up with image
        // indices.
        if (((pageIndex + 1) * columns * rows) <= this.images.size()) {
            start = pageIndex * columns * rows;
            end = (pageIndex + 1) * columns * rows;
        } else {
            start = pageIndex * columns * rows;
            end = this.images.size();
        }
        
        for (int i = start; i < end; i++) {
            double aspect =
                (double) this.images.get(i).getWindowing().getViewWidth() / this.images.get(i).getWindowing().getViewHeight();
            
            BufferedImage a;
            
            if (imagesCached && !fitCells) {
                // The offset within the page. For example, image 5 on page 1 of a 2x2 grid reads
                // cachedImages index 1.
                a = this.cachedImages.get(i - (pageIndex * columns * rows));
            } else {
                a = ImageRenderer.renderFrame(this.images.get(i), true);
            }
            
            int _x = x;
            int _y = y;
            
            // Wyśrodkowanie obrazu w komórce.
            if ((cellHeight * aspect) >= cellWidth) {
                // The image is limited by width and centred vertically. For example, a 500x600
                // cell with margin 10 and aspect 1.0 gives (590 - 490) / 2 = 50.
                _y += ((int) (cellHeight - margin) - (int) ((cellWidth - margin) / aspect)) / 2;
            } else {
                _x += ((int) (cellWidth - margin) - (int) ((cellHeight - margin) * aspect)) / 2;
            }
            
            if (fitCells) {
                // Jeśli komórki wierszy są adaptacyjne:
                if ((cellHeight * aspect) >= cellWidth) {
                    // In fitted rows images are aligned to the row top at y, not _y. h keeps the
                    // tallest drawn height plus margin.
                    g.drawImage(a, _x, y, (int) (cellWidth - margin), (int) ((cellWidth - margin) / aspect), null);
                    
                    if (((int) ((cellWidth - margin) / aspect) + margin) > h) {
                       h = (int) ((cellWidth - margin) / aspect + margin);
                    }
                } else {
                    g.drawImage(a, _x, y, (int) ((cellHeight - margin) * aspect), (int) (cellHeight - margin), null);
                    
                    // An image limited by height fills the whole cellHeight.
                    if (cellHeight > h) {
                        h = cellHeight;
                    }
                }
            } else {
                // The cell background is smaller by margin, which leaves a gap on the right and
                // bottom of each cell.
                g.fillRect(x, y, (int) (cellWidth - margin), (int) (cellHeight - margin));
                
                // Standardowe wymiary:
                if ((cellHeight * aspect) >= cellWidth) {
                    g.drawImage(a, _x, _y, (int) (cellWidth - margin), (int) ((cellWidth - margin) / aspect), null);
                } else {
                    g.drawImage(a, _x, _y, (int) ((cellHeight - margin) * aspect), (int) (cellHeight - margin), null);
                }
            }
            
            // Przesuń miejsce rysowania na następną komórkę.
            x += cellWidth;
            
            // Wrap when the next cell would not fit completely. With pageWidth 1000 and cellWidth
            // 500, the row holds two cells.
            if (x > pageWidth - cellWidth) {
                x = 0;
                
                if (fitCells) {
                    // Jeśli rozmiar komórek w rzędzie ma być adaptacyjny, przesuń o najwyższą.
                    y += h;
                    h = 0;
                } else {
                    y += cellHeight;
                }
            }
        }
    }
    
    /**
     * Renderuje indywidualne obrazy z {@code SelectedImage} do listy {@code cachedImages}. Przyspiesza to renderowanie.
     */
    public final void cachePage(int pageIndex) {
        // Each call replaces the list, which holds only the given page.
        this.cachedImages = new ArrayList < BufferedImage >();
        int start, end;
        
        if (((pageIndex + 1) * columns * rows) <= this.images.size()) {
            start = pageIndex * columns * rows;
            end = (pageIndex + 1) * columns * rows;
        } else {
            start = pageIndex * columns * rows;
            end = this.images.size();
        }
        
        for (int i = start; i < end; i++) {
            BufferedImage a = ImageRenderer.renderFrame(this.images.get(i), true);
            this.cachedImages.add(a);
        }
    }
}
