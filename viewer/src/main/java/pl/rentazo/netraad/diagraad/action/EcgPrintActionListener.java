/*
 * Handles action events from the preview's buttons and combo boxes and turns each into a change on
 * the owner's EcgView, or into printing or saving. The source is matched against the owner's
 * fields in one if-else chain, so one branch runs per event, and events from other sources do
 * nothing. The zoom buttons only move the zoom combo's selection, which fires this listener again
 * through the combo branch that sets the scale. Printing reads page count, lead and gain back from
 * the EcgView, so the printout follows the preview's current settings.
 */
package pl.rentazo.netraad.diagraad.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ecgprint.EcgPrinter;

/**
 * Listener obsługujący zdarzenia z przycisków okna akcji podglądu wydruku
 * zapisu EKG.
 */
final class EcgPrintActionListener implements ActionListener {

    /**
     * Akcja-właściciel listenera.
     */
    private EcgPrintAction owner;

    /**
     * Tworzy listener obsługujący zdarzenia z przycisków okna akcji podglądu
     * wydruku zapisu EKG.
     * @param owner Akcja-właściciel.
     */
    EcgPrintActionListener(EcgPrintAction owner) {
        this.owner = owner;
    }
    
    /**
     * Przechwytuje wszystkie zdarzenia z przycisków okna podglądu wydruku.
     * @param event Zdarzenie z przycisku.
     */
    @Override
    public final void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        /*
         * Przyciski zoomu.
         */
        if(source.equals(this.owner.zoomOutButton)) {
            int selectedZoom = this.owner.zoomComboBox.getSelectedIndex();
            // At index 0 ("50%") the selection stays put, so the zoom cannot go below the first
            // entry.
            if(selectedZoom > 0) {
                this.owner.zoomComboBox.setSelectedIndex(selectedZoom - 1);
            }
        } else if(source.equals(this.owner.zoomInButton)) {
            int selectedZoom = this.owner.zoomComboBox.getSelectedIndex();
            // At the last index ("300%") zooming in does nothing.
            if(selectedZoom < this.owner.zoomComboBox.getItemCount() - 1) {
                this.owner.zoomComboBox.setSelectedIndex(selectedZoom + 1);
            }
        } else if(source.equals(this.owner.zoomComboBox)) {
            JComboBox zoomComboBox = (JComboBox) event.getSource();
            String selectedItemText =
                    (String) zoomComboBox.getSelectedItem();
            // The percent sign is removed before parsing, for example "110%" becomes 110 / 100 =
            // 1.1.
            float zoom = Float.parseFloat(
                    selectedItemText.replaceAll("%", "")) / 100;
            this.owner.ecgView.setScale(zoom);
        
        /*
         * Przyciski ustawiania czasu zapisu.
         */
        } else if(source.equals(this.owner.speed12_5Button) ||
                  source.equals(this.owner.speed25Button) ||
                  source.equals(this.owner.speed50Button) ||
                  source.equals(this.owner.speed100Button)) {
            // The group has already updated the selection when this runs. Setting the spinner
            // fires ZoomSpinnerListener, which recomputes the gain, but only when the new value
            // differs from the current one.
            if(this.owner.speed12_5Button.isSelected()) {
                this.owner.speedSpinner.setValue(12.5);
            } else if(this.owner.speed25Button.isSelected()) {
                this.owner.speedSpinner.setValue(25.0);
            } else if(this.owner.speed50Button.isSelected()) {
                this.owner.speedSpinner.setValue(50.0);
            } else if(this.owner.speed100Button.isSelected()) {
                this.owner.speedSpinner.setValue(100.0);
            }
        
        /*
         * Przyciski wyboru odprowadzenia i liczby stron wydruku.
         */
        } else if(source.equals(this.owner.channelComboBox)) {
            JComboBox channelComboBox = (JComboBox) event.getSource();
            int channelNumber = channelComboBox.getSelectedIndex();
            this.owner.ecgView.setLeadMode(channelNumber);
        } else if(source.equals(this.owner.pagesComboBox)) {
            JComboBox pagesComboBox = (JComboBox) event.getSource();
            // Index 0 means one page and index 1 means two pages.
            int pageCount = pagesComboBox.getSelectedIndex() + 1;
            this.owner.ecgView.setPageCount(pageCount);
        
        /*
         * Przycisk drukowania.
         */
        } else if(source.equals(this.owner.printButton)) {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            PageFormat printFormat = printJob.defaultPage();
            // The printout uses the printer's default page turned to landscape.
            printFormat.setOrientation(PageFormat.LANDSCAPE);
            EcgPrinter printable = new EcgPrinter(
                    this.owner.parentWindow.getEcgRecord());
            printable.setPageCount(this.owner.ecgView.getPageCount());
            printable.setRhythmLead(this.owner.ecgView.getLeadMode());
            // The value passed is the view's gain, which ZoomSpinnerListener sets to 1000 divided
            // by the spinner value.
            printable.setPaperSpeed(this.owner.ecgView.getGain());

            Book book = new Book();
            book.append(printable, printFormat);
            // The same printable is added once per page, so for two pages the book holds two pages
            // that share one EcgPrinter.
            if(this.owner.ecgView.getPageCount() == 2) {
                book.append(printable, printFormat);
            }
            printJob.setPageable(book);
            printJob.setJobName("ECG Printout");
            // Printing runs only if the user confirms the dialog; a PrinterException is written
            // to standard output and reported to the user.
            if(printJob.printDialog()) {
                try {
                    printJob.print();
                } catch(PrinterException pe) {
                    System.out.println(
                            "Error while printing: " + pe);
                    JOptionPane.showMessageDialog(this.owner.previewFrame,
                            "Error while printing: " + pe.getMessage(),
                            "ECG Printout", JOptionPane.ERROR_MESSAGE);
                }
            }
        
        /*
         * Przycisk zapisywania wydruku.
         */
        } else if(source.equals(this.owner.saveButton)) {
            // The preview frame is passed so that any dialog the export opens belongs to the
            // preview window.
            this.owner.ecgView.exportImage(this.owner.previewFrame);
        }
    }
    
}
