/*
 * Mirrors print tasks as table rows and listens to the print queue. onTaskChanged adds a task
 * once, found through contains and therefore equals, and onStateChanged only refreshes. Both
 * methods defer their work to the Swing event thread with invokeLater. getTasks returns the live
 * list and removeTask edits it without firing an event, so the table shows a removal only at the
 * next fired change.
 */
package pl.rentazo.netraad.diagraad.ui.tables;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.print.PrintTask;
import pl.rentazo.netraad.diagraad.ui.print.PrintTaskListener;

/**
 * Table model for the DICOM print queue
 *
 */
public final class PrintTaskTableModel
        extends AbstractTableModel implements PrintTaskListener {

    private static final String[] columnNames = { Messages.task, Messages.printer, Messages.aetitle, Messages.priority,
            Messages.status, Messages.date_start, Messages.date_end };
    private static final int[] columnWidths = { 150, 120, 100, 70, 90, 130, 130 };

    /**
     * Rows keep the order in which the tasks first arrived.
     */
    private List<PrintTask> tasks = new ArrayList<PrintTask>();

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final String getColumnName(int column) {
        return columnNames[column];
    }

    @Override
    public final int getRowCount() {
        return tasks.size();
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex) {
        PrintTask task = tasks.get(rowIndex);

        switch (columnIndex) {
            case 0:
                return task.getJobName();
            case 1:
                return task.getDescription();
            case 2:
                return task.getAeTitle();
            case 3:
                return task.getPrintPriority();
            case 4:
                return task.getStatus().getName();
            case 5:
                return task.getStartTime();
            case 6:
                return task.getEndTime();
        }

        // Reached only for column indexes outside 0 to 6.
        return null;
    }

    /**
     * Unlike in the other table models, this method is not static, so a model instance is needed
     * to read the widths.
     */
    public final int getColumnWidth(int column) {
        return columnWidths[column];
    }

    public final List<PrintTask> getTasks() {
        return tasks;
    }

    public final void removeTask(PrintTask task) {
        tasks.remove(task);
    }

    /**
     * Called by PrintQueue for each submitted task; the row is added on the Swing event thread.
     */
    @Override
    public final void onTaskChanged(final PrintTask task) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The check runs on the event thread, so a task that is reported many times still
                // takes only one row.
                if (!tasks.contains(task)) {
                    tasks.add(task);
                }
                fireTableDataChanged();
            }
        });
    }

    /**
     * Called from the print worker thread, so the table is refreshed on the Swing event thread.
     */
    @Override
    public final void onStateChanged() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }
}
