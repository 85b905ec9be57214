/*
 * Shows the configured DICOM printers one per row, with 21 attribute columns of which only the
 * default-printer checkbox is editable. The list is filled from the printers configuration in the
 * constructor. Every add, replace, remove or tick passes the whole list back to that configuration
 * and saves it. Whenever a printer becomes the default, clearOtherDefaults unflags the rest.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrinter;
import pl.rentazo.netraad.diagraad.ui.config.xml.DicomPrintersConfig;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Table model for viewing/editing DICOM printers
 *
 */
public final class DicomPrinterTableModel
        extends AbstractTableModel {

    private DicomPrintersConfig config = null;
    /**
     * Titles and widths each hold 21 entries in the same column order as the getValueAt cases, so
     * adding a column means changing all three together.
     */
    private String[] columnTitles = { Messages.descr, Messages.aetitle, Messages.hostname, Messages.port_number,
            Messages.default_printer, Messages.format, Messages.priority, Messages.medium, Messages.number_of_copies,
            Messages.movie_size, Messages.border, Messages.smoothing, Messages.orientation, Messages.trim,
            Messages.destination, Messages.magnification, Messages.resolution, Messages.config_info,
            Messages.empty_image_density, Messages.min_density, Messages.max_density };
    private List<DicomPrinter> printers = new ArrayList<DicomPrinter>();
    private int[] columnWidths = { 120, 100, 100, 60, 70, 100, 100, 80, 70, 100, 100, 100, 100, 100, 100, 100, 70, 70,
            100, 70, 70 };

    public DicomPrinterTableModel() {
        super();
        // This is kept so savePrinters can hand the edited list back to the same configuration
        // object.
        config = DicomViewer.getPrintersConfig().getConfig();
        loadPrinters();
    }

    @Override
    public final int getColumnCount() {
        return columnTitles.length;
    }

    @Override
    public final int getRowCount() {
        return printers.size();
    }

    @Override
    public final String getColumnName(int column) {
        return columnTitles[column];
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {

        if (rowIndex >= 0 && rowIndex < printers.size()) {
            DicomPrinter printer = printers.get(rowIndex);

            switch (columnIndex) {
                case 0:
                    return printer.getDescription();

                case 1:
                    return printer.getAeTitle();

                case 2:
                    return printer.getHostName();

                case 3:
                    return printer.getPort();

                case 4:
                    return printer.isDefault();

                case 5:
                    return printer.getImageDisplayFormat();

                case 6:
                    return printer.getPrintPriority();

                case 7:
                    return printer.getMediumType();

                case 8:
                    return printer.getNumberOfCopies();

                case 9:
                    return printer.getFilmSizeID();

                case 10:
                    return printer.getBorderDensity();

                case 11:
                    return printer.getSmoothingType();

                case 12:
                    return printer.getFilmOrientation();

                case 13:
                    return printer.getTrim();

                case 14:
                    return printer.getFilmDestination();

                case 15:
                    return printer.getMagnificationType();

                case 16:
                    return printer.getResolution();

                case 17:
                    return printer.getConfigInfo();

                case 18:
                    return printer.getEmptyImageDensity();

                case 19:
                    return printer.getMinDensity();

                case 20:
                    return printer.getMaxDensity();
            }
        }

        return null;
    }

    public final int getColumnWidth(int column) {
        // The width array has no bounds check, so a column past 20 throws
        // ArrayIndexOutOfBoundsException.
        return columnWidths[column];
    }

    @Override
    public final Class<?> getColumnClass(int column) {
        // Reporting Boolean makes JTable render and edit the default flag as a checkbox.
        if (column == 4) {
            return Boolean.class;
        } else {
            return String.class;
        }
    }

    /**
     * The rows are the same DicomPrinter objects the configuration returned, so setDefault calls
     * change those objects directly.
     */
    private void loadPrinters() {
        printers.clear();

        for (DicomPrinter printer : config.getDicomPrinters()) {
            printers.add(printer);
        }
    }

    /**
     * Passes the model's current list to the configuration and then persists it; any exception
     * from saving goes to the caller.
     */
    private void savePrinters() throws Exception {
        config.setDicomPrinters(printers);
        DicomViewer.getPrintersConfig().save();
    }

    /**
     * Returns the live list, so changes made through it fire no table events and are not saved.
     */
    public final List<DicomPrinter> getPrinters() {
        return this.printers;
    }

    public final void addPrinter(DicomPrinter printer) throws Exception {
        // The new printer is not in the list yet, so this only unflags the others. The table is
        // refreshed before saving, so the printer stays in the table even if save throws.
        clearOtherDefaults(printer);
        this.printers.add(printer);
        this.fireTableDataChanged();
        savePrinters();
    }

    public final void replacePrinter(DicomPrinter printer, int row) throws Exception {
        if (row >= 0 && row < printers.size()) {
            // The old entry is removed first, so clearOtherDefaults sees only the other printers.
            // An out-of-range row does nothing.
            this.printers.remove(row);
            clearOtherDefaults(printer);
            this.printers.add(row, printer);
            this.fireTableDataChanged();
            savePrinters();
        }
    }

    public final void removePrinter(int row) throws Exception {
        // There is no bounds check here: a bad row makes List.remove throw
        // IndexOutOfBoundsException.
        this.printers.remove(row);
        this.fireTableRowsDeleted(row, row);
        savePrinters();
    }

    public final DicomPrinter getPrinter(int row) {
        // An out-of-range row returns the first printer instead, and on an empty list get(0)
        // throws IndexOutOfBoundsException.
        if (row >= 0 && row < printers.size()) {
            return this.printers.get(row);
        } else {
            return this.printers.get(0);
        }
    }

    private void clearOtherDefaults(DicomPrinter newDefault) {
        // This acts only when newDefault is flagged. Each listed printer equal to it by equals()
        // is set true and every other one false. For example, with A (default), B and C, adding a
        // default D sets A, B and C false, and D is then appended still true.
        if (newDefault.isDefault()) {
            for (DicomPrinter printer : printers) {
                if (!printer.equals(newDefault)) {
                    printer.setDefault(false);
                } else {
                    printer.setDefault(true);
                }
            }
        }
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        if (columnIndex == 4) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void setValueAt(Object objValue, int row, int col) {
        if (row >= 0 && row < printers.size()) {
            // Any value other than Boolean.TRUE, including null, counts as unticked. Unticking
            // leaves no printer marked as the default.
            boolean isDefault = Boolean.TRUE.equals(objValue);
            printers.get(row).setDefault(isDefault);
            // If ticked, makes this row the sole default.
            clearOtherDefaults(printers.get(row));

            // A full data change is fired because other rows' checkboxes may have been cleared
            // too.
            this.fireTableDataChanged();
            this.fireTableCellUpdated(row, 4);

            try {
                // Save failures are only printed, and the change stays in memory.
                savePrinters();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean containsPrinter(DicomPrinter printer) {

        // A linear scan by equals() that returns true at the first match.
        for (DicomPrinter printer2 : printers) {
            if (printer2.equals(printer)) {
                return true;
            }
        }

        return false;
    }
}
