/*
 * Passes the table's selected row to DicomQueueFrame.setSelectedRow, but only once a selection
 * change has settled.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class RowSelectionListener implements ListSelectionListener {

  private DicomQueueFrame frame;

  RowSelectionListener(DicomQueueFrame frame) {
    this.frame = frame;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    int firstIndex;
    if (!event.getValueIsAdjusting()) {
      ListSelectionModel lsm = (ListSelectionModel) event.getSource();
      firstIndex = lsm.getMinSelectionIndex();
      // An empty selection (-1) or an index past the task list returns early, so the frame keeps
      // its previous selectedRow.
      if (firstIndex < 0) {
        return;
      }
      if (firstIndex >= frame.tableModel.getTasks().size()) {
        return;
      }
      System.out.println("aktualnie zaznazcony wiersz: " + firstIndex);
      frame.setSelectedRow(firstIndex);
    }
  }

}
