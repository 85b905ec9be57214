/*
 * Shows transfers in a JXTable backed by one TransferTableModel. enqueue and onTransferChanged
 * queue their work with invokeLater, so the model changes and the repaint happen on the Swing
 * event thread. forwardFirst and forwardSecond remove rows from the model only. Instances come
 * from create.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.dicom.network.retrieve.TransferItem;
import pl.rentazo.netraad.diagraad.dicom.network.retrieve.TransferListener;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tables.TransferTableModel;

/**
 * Transfer queue: one row per retrieve or send, updated as the responses arrive. Closing only
 * hides the frame.
 */
public final class TransferQueueFrame extends JFrame implements TransferListener {

    /**
     * getTableModel hands out this same instance, so row changes made by callers show in this
     * table.
     */
    private final TransferTableModel model = new TransferTableModel();
    private final JXTable table = new JXTable(model);

    private TransferQueueFrame() {
        setTitle(Messages.transfer_queue);
        setIconImages(Icons.getImages());
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);

        table.setColumnControlVisible(true);
        table.setHorizontalScrollEnabled(true);
        JScrollPane scrollPane = new JScrollPane(table);
        // The 800x250 preferred size sets the initial frame size when pack runs.
        scrollPane.setPreferredSize(new Dimension(800, 250));

        JButton deleteButton = new JButton(Messages.delete_selected);
        deleteButton.addActionListener(new ForwardFirstListener(this));
        JButton deleteAllButton = new JButton(Messages.delete_all);
        deleteAllButton.addActionListener(new ForwardSecondListener(this));
        JButton closeButton = new JButton(Messages.close);
        closeButton.addActionListener(new HideListener(this));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(deleteButton);
        buttonPanel.add(deleteAllButton);
        buttonPanel.add(closeButton);

        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
    }

    public static TransferQueueFrame create() {
        return new TransferQueueFrame();
    }

    /**
     * Adds the item as a row, or as a child of an equal row.
     */
    public final void enqueue(final TransferItem item) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                model.addOrUpdateResult(item);
            }
        });
    }

    @Override
    public final void onTransferChanged(TransferItem item) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // With no rows the range 0 to -1 would be invalid, so no event fires. Otherwise
                // every row is redrawn, because the changed item's row is never looked up.
                if (model.getRowCount() > 0) {
                    model.fireTableRowsUpdated(0, model.getRowCount() - 1);
                }
            }
        });
    }

    public final TransferTableModel getTableModel() {
        return model;
    }

    public final void packTable() {
        table.packAll();
    }

    /** Removes the selected rows from the list; running transfers go on. */
    final void forwardFirst() {
        int[] rows = table.getSelectedRows();
        // With nothing selected, an error dialog is shown and no row is removed.
        if (rows.length == 0) {
            JOptionPane.showMessageDialog(this, Messages.select_row_to_delete, Messages.select_row_to_delete_title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Selection indices are view indices, and sorting or filtering in the JXTable can make
        // them differ from model rows.
        for (int i = 0; i < rows.length; i++) {
            rows[i] = table.convertRowIndexToModel(rows[i]);
        }
        // Deleting from the highest model index down keeps the lower indices valid. For rows 2 and
        // 5, deleting 5 first leaves row 2 in place, whereas deleting 2 first would shift 5 to 4.
        Arrays.sort(rows);
        for (int i = rows.length - 1; i >= 0; i--) {
            model.removeRow(rows[i]);
        }
    }

    /** Removes every row. */
    final void forwardSecond() {
        model.clearResults();
    }
}
