/*
 * Builds and sends the print job from the preview's current settings. Under a lock shared by every
 * instance it copies the grid, resolution, ink-saving flag and orientation into a PagePrinter. It
 * then clears printView and disposes the preview frame, so a second task waiting on the lock finds
 * printView null and returns. The print dialog and the printing itself run after the lock is
 * released.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.TreeSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import pl.rentazo.netraad.diagraad.filter.Orientation;
import pl.rentazo.netraad.diagraad.filter.PagePrinter;
import pl.rentazo.netraad.diagraad.filter.PrintFormats;

final class PrintJobTask implements Runnable {

    /**
     * Static, so jobs from repeated clicks are built one at a time.
     */
    private static final Object PRINT_LOCK = new Object();

    private PrintControlListener listener;

    PrintJobTask(PrintControlListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        final PrinterJob printerJob = PrinterJob.getPrinterJob();
        final PageFormat pf = printerJob.defaultPage();

        synchronized (PRINT_LOCK) {
            if (listener.panel.printView == null)
                return;

            if (listener.panel.printView.getOrientation().equals(Orientation.PORTRAIT))
                pf.setOrientation(PageFormat.PORTRAIT);
            else
                pf.setOrientation(PageFormat.LANDSCAPE);

            // The printer gets its own sorted copy of the preview's images.
            final PagePrinter pp = new PagePrinter(new TreeSet<>(listener.panel.printView.getImages()));
            pp.setGrid(listener.panel.printView.getColumns(), listener.panel.printView.getRows());
            pp.setDpi(PrintFormats.DPI_VALUES[listener.panel.resolutionBox.getSelectedIndex()]);
            pp.setFitToPage(listener.panel.printView.isAnnotated());
            pp.setOrientation(listener.panel.printView.getOrientation());

            final Book book = new Book();

            // One Book entry per page, every entry using the same printer and page format.
            for (int i = 0; i < pp.getPageCount(); i++)
                book.append(pp, pf);

            printerJob.setPageable(book);
            printerJob.setJobName("DICOM Printout");
            // With both fields cleared, the next print command builds a new preview frame and
            // panel.
            listener.panel.printView = null;
            listener.panel.previewFrame.dispose();
            listener.panel.previewFrame = null;
            System.gc();
        }

        // Nothing is printed if the user cancels the dialog.
        if (printerJob.printDialog())
            try {
                printerJob.print();
            } catch (PrinterException e) {
                // Printing errors are written to standard output and shown to the user.
                final String message = new StringBuilder("Error while printing: ").append(e).toString();
                System.out.println(message);
                SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, message,
                        "Print", JOptionPane.ERROR_MESSAGE));
            }
    }
}
