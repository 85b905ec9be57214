package pl.rentazo.netraad.diagraad.ecgprint;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import pl.rentazo.netraad.diagraad.ecg.EcgRecord;

/**
 * Printable that draws every requested page with a new EcgPageRenderer set up from these settings.
 */
public final class EcgPrinter implements Printable {
    private EcgRecord record;
    private double paperSpeed;
    private int rhythmLead;
    private int pageCount;

    public EcgPrinter(final EcgRecord rec) {
        this.record = rec;
        this.paperSpeed = 40;
        this.rhythmLead = 1;
        this.pageCount = 1;
    }

    @Override
    public final int print(final Graphics gfx, final PageFormat pf, final int page) {
        final int PERMITTED = 0;

        // Pages are zero-based. Returning NO_SUCH_PAGE for page >= pageCount ends the job, so a
        // pageCount of 0 or less prints nothing.
        if (page > (this.pageCount - 1)) {
            return Printable.NO_SUCH_PAGE;
        }

        Graphics2D g = (Graphics2D) gfx;

        Rectangle clipBounds = g.getClipBounds();
        g.setClip((int) (clipBounds.getMinX() / 4.0), (int) (clipBounds.getMinY() / 4.0), (int) clipBounds.getWidth()
                + (int) (clipBounds.getMinX() * 3), (int) clipBounds.getHeight() + (int) (clipBounds.getMinY() * 3));
        g.translate(pf.getImageableX() / 4.0, pf.getImageableY() / 4.0);
        // Printable graphics use 1/72 inch, so 0.24 = 72 / 300 makes one unit 1/300 inch. A
        // 36-unit font is then about 8.6 pt.
        g.scale(0.24, 0.24); // Sposób na skalowanie z zachowaniem zgodności
                             // mieszczenie się w obszarze drukowanej strony

        EcgPageRenderer epr = new EcgPageRenderer(record);

        // Settings are copied on each call, so a change applies from the next printed page.
        epr.setPageCount(this.pageCount);
        epr.setRhythmLead(this.rhythmLead);
        epr.setPaperSpeed(this.paperSpeed);
        // Około 300 dpi, wyrażone w punktach na milimetr
        epr.drawPage(g, 11.811024F, page, 9, 4, false);

        // 0 equals Printable.PAGE_EXISTS.
        return PERMITTED;
    }

    /**
     * Określa szybkość przesuwu papieru EKG.
     * 
     * @param ps szybkość przesuwu papieru EKG w mm/s
     */
    public final void setPaperSpeed(double ps) {
        this.paperSpeed = ps;
    }

    /**
     * Ustawia numer odprowadzenia, z którego zostanie wyświetlony pas
     * rytmu.
     * 
     * @param leadNumber numer odprowadzenia EKG (0-11)
     */
    public final void setRhythmLead(int leadNumber) {
        this.rhythmLead = leadNumber;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
