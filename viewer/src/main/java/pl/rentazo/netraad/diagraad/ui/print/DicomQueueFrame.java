/*
 * Shows the print tasks in a single-selection table inside a fixed-size window, with Delete, Abort
 * and Close buttons that the frame handles itself in actionPerformed. RowSelectionListener writes
 * the chosen row index into selectedRow through setSelectedRow, and both button handlers use that
 * index to look the task up in PrintTaskTableModel. Delete refuses a task in PROCESSING state;
 * otherwise it cancels the task's future through PrintQueue and removes the task from the model.
 * Abort refuses COMPLETE and WAITING tasks; otherwise it calls abort on the task's printer
 * connection and cancels its future. getInstance builds the frame once and shows it on every call,
 * and Close only hides it.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;

import pl.rentazo.netraad.diagraad.ui.DicomViewer;
import pl.rentazo.netraad.diagraad.ui.icons.Icons;
import pl.rentazo.netraad.diagraad.ui.layout.GridBagConstraintsBuilder;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.tables.PrintTaskTableModel;

/**
 * Print task queue.
 */
public final class DicomQueueFrame extends JFrame implements ActionListener {
  /**
   * Created by the first getInstance call and reused after that; a frame built with the
   * constructor directly is a separate object.
   */
  private static DicomQueueFrame instance = null;
  private JXTable table;
  /**
   * Package-visible so that RowSelectionListener can check a selected index against the task list.
   */
  PrintTaskTableModel tableModel;

  private JButton closeButton;
  private JButton deleteButton;
  private JButton abortButton;
  /**
   * Row index of the chosen task, which is -1 until RowSelectionListener reports a valid
   * selection; Delete and Abort show an error while it is -1.
   */
  private int selectedRow = -1;

  /**
   * Build frame.
   */
  public DicomQueueFrame() {
    final DicomQueueFrame frame = this;

    frame.setTitle(Messages.dicom_queue);

    // set application icon
    frame.setIconImages(Icons.getImages());

    // make the window not resizable
    frame.setResizable(false);

    // create parent container
    JPanel panel = new JPanel(new GridBagLayout());
    frame.getContentPane().add(panel);

    final DicomQueueFrame self = frame;
    /** Queue table panel **/
    JPanel tablePanel = new JPanel(new GridBagLayout());
    // The model must exist before the table and before updateColumnWidths runs, because that
    // method reads the column widths from it.
    self.tableModel = new PrintTaskTableModel();
    self.table = new JXTable(self.tableModel);
    JScrollPane scrollPane = new JScrollPane(self.table);
    self.table.setShowGrid(true);

    self.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    self.table.setFillsViewportHeight(true);
    self.table.setVisibleRowCount(4);
    // With auto-resize off, the preferred widths set by updateColumnWidths are kept, and a table
    // wider than the view scrolls sideways under the always-shown horizontal bar.
    self.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    self.table.setColumnControlVisible(true);
    // The listener keeps this frame and writes the chosen index back through setSelectedRow.
    self.table.getSelectionModel()
        .addListSelectionListener(new RowSelectionListener(self));

    self.updateColumnWidths();

    scrollPane.setHorizontalScrollBarPolicy(
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
    // Fixed 700 × 200 viewport; with no vertical scroll bar and fillsViewportHeight set, the table
    // fills that height.
    scrollPane.setPreferredSize(new Dimension(700, 200));

    // add scroll pane to table panel
    GridBagConstraintsBuilder scrollPaneConstraints = new GridBagConstraintsBuilder(0, 0)
        .withInsets(10, 0, 0, 0);
    scrollPaneConstraints.gridwidth = 2;
    scrollPaneConstraints.fill = GridBagConstraints.HORIZONTAL;
    tablePanel.add(scrollPane, scrollPaneConstraints.withWeight(1, 0));

    /** Button panel **/

    JPanel buttonPanel = new JPanel(new GridBagLayout());

    self.closeButton = new JButton(Messages.close);
    self.deleteButton = new JButton(Messages.delete);
    self.abortButton = new JButton(Messages.abort);

    Dimension buttonSize;

    // Button size steps with the font scale: 1.5 gives 150 × 35, exactly 1.3 falls through to 130
    // × 30, and 1.2 or below uses 90 × 25.
    float scale = DicomViewer.getFontScale();

    if ((scale > 1.6f)) {
      buttonSize = new Dimension(150, 40);
    } else if (scale > 1.3f) {
      buttonSize = new Dimension(150, 35);
    } else if (scale > 1.2f) {
      buttonSize = new Dimension(130, 30);
    } else {
      buttonSize = new Dimension(90, 25);
    }

    self.closeButton.setPreferredSize(buttonSize);
    self.deleteButton.setPreferredSize(buttonSize);
    self.abortButton.setPreferredSize(buttonSize);

    // Delete, Abort and Close sit in columns 0, 1 and 2 of a single row.
    GridBagConstraintsBuilder deleteConstraints = new GridBagConstraintsBuilder(0, 0)
        .withInsets(5, 0, 5, 10);
    deleteConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    buttonPanel.add(self.deleteButton, deleteConstraints);

    GridBagConstraintsBuilder abortConstraints = new GridBagConstraintsBuilder(1, 0)
        .withInsets(5, 0, 5, 10);
    abortConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    buttonPanel.add(self.abortButton, abortConstraints);

    // setup close button
    GridBagConstraintsBuilder closeConstraints = new GridBagConstraintsBuilder(2, 0)
        .withInsets(5, 0, 5, 10);
    closeConstraints.anchor = GridBagConstraints.FIRST_LINE_START;
    buttonPanel.add(self.closeButton, closeConstraints);

    // build panel layout
    panel.add(tablePanel, new GridBagConstraintsBuilder(0, 0));
    // The button row goes under the table panel, spans two columns and is stretched horizontally.
    GridBagConstraintsBuilder buttonPanelConstraints = new GridBagConstraintsBuilder(0, 1);
    buttonPanelConstraints.gridwidth = 2;
    buttonPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(buttonPanel, buttonPanelConstraints);

    // pack
    frame.pack();

    // setup listeners
    frame.closeButton.addActionListener(frame);
    // The frame handles all three buttons itself, and actionPerformed tells them apart by the
    // event source.
    frame.deleteButton.addActionListener(frame);
    frame.abortButton.addActionListener(frame);

    // pack
    frame.pack();

    // center
    frame.setLocationRelativeTo(null);
  }

  /**
   * Get singleton for this JFrame
   *
   * @return
   */
  public static DicomQueueFrame getInstance() {
    // Every call makes the frame visible, including after Close has only hidden it, so its table
    // model still holds its tasks.
    if (instance == null) {
      instance = new DicomQueueFrame();
      instance.setVisible(true);
    } else {
      instance.setVisible(true);
    }

    return instance;
  }

  /**
   * Sets each column's preferred width from the model by position, so column 0 gets
   * getColumnWidth(0) and so on, walking the columns that table.getColumns() returns.
   */
  private void updateColumnWidths() {
    int index = 0;

    for (TableColumn col : table.getColumns()) {
      col.setPreferredWidth(tableModel.getColumnWidth(index));
      index++;
    }
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source.equals(this.closeButton)) {
      // Hides the frame rather than disposing of it, so getInstance can show the same frame again.
      this.setVisible(false);
    } else if (source.equals(this.deleteButton)) {
      int row = selectedRow;
      if (row == -1) {
        JOptionPane.showMessageDialog(this, Messages.select_row_to_delete,
            Messages.select_row_to_delete_title, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // This guard stops get(row) from running past the end of the task list.
      if (row >= tableModel.getTasks().size()) {
        return;
      }
      TaskStatus status = tableModel.getTasks().get(row).getStatus();
      // Only a task in PROCESSING state is refused here; a task in any other state is cancelled
      // and removed.
      if (status.equals(TaskStatus.PROCESSING)) {
        JOptionPane.showMessageDialog(this,
            Messages.unable_to_delete_task_in_progress,
            Messages.select_row_to_delete_title, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // The task's future is cancelled before removeTask is given the task, and both calls look
      // the task up by the same row index.
      PrintQueue.getInstance().cancelTask(tableModel.getTasks().get(row));
      tableModel.removeTask(tableModel.getTasks().get(row));
      // Tells the table that its rows changed so that the view is redrawn.
      tableModel.fireTableDataChanged();
    } else if (source.equals(this.abortButton)) {
      int row = selectedRow;
      if (row == -1) {
        JOptionPane.showMessageDialog(this, Messages.select_row_to_delete,
            Messages.select_row_to_delete_title, JOptionPane.ERROR_MESSAGE);
        return;
      }
      if (row >= tableModel.getTasks().size()) {
        return;
      }
      // Abort is refused for COMPLETE and WAITING tasks, so PROCESSING, FAILURE and ABORT tasks go
      // on to the abort call.
      if (tableModel.getTasks().get(row).getStatus().equals(TaskStatus.COMPLETE)
          || tableModel.getTasks().get(row).getStatus().equals(TaskStatus.WAITING)) {
        JOptionPane.showMessageDialog(this, Messages.selected_task_cannot_aborted,
            Messages.error, JOptionPane.ERROR_MESSAGE);
        return;
      }
      // Calls abort on the task's printer connection and then cancels its future through
      // PrintQueue; unlike Delete, this leaves the task in the table.
      tableModel.getTasks().get(row).getPrinter().abort();
      PrintQueue.getInstance().cancelTask(tableModel.getTasks().get(row));
      tableModel.fireTableDataChanged();
    }
  }

  /**
   * RowSelectionListener calls this with an index it has already checked against the task list.
   */
  public final void setSelectedRow(int selectedRow) {
    this.selectedRow = selectedRow;
  }

  public final PrintTaskTableModel getTableModel() {
    return tableModel;
  }
}
