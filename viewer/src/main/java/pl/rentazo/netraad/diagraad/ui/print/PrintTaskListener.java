package pl.rentazo.netraad.diagraad.ui.print;

/**
 * Print task listener interface.
 *
 */
public interface PrintTaskListener {
  /**
   * Called by PrintQueue.submit() once for each submitted task.
   */
  void onTaskChanged(PrintTask task);

  /**
   * Called by PrintTask on each status change, from the worker thread.
   */
  void onStateChanged();
}
