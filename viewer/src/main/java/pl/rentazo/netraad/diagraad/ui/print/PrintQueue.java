package pl.rentazo.netraad.diagraad.ui.print;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single thread print task queue.
 *
 */
public final class PrintQueue {

  /**
   * Created lazily by getInstance().
   */
  private static PrintQueue instance = null;

  // przechowywana referencja do instancji klasy ExecutorService (jeden watek)
  private ExecutorService executor = Executors.newFixedThreadPool(1);

  // zbior nasluchiwaczy
  private Set<PrintTaskListener> listeners = new HashSet<>();

  /**
   * Get instance of queue.
   *
   * @return
   */
  public static PrintQueue getInstance() {
    if (instance == null) {
      // utworzenie kolejki wymagajacej wywolania jej konstruktora
      instance = new PrintQueue();
    }
    return instance;
  }

  /**
   * Add task listener.
   *
   * @param listener
   */
  public final void addListener(PrintTaskListener listener) {
    // dodaj listener zadania do zbioru
    listeners.add(listener);
  }

  /**
   * Submit task to queue.
   *
   * @param task
   */
  public final void submit(PrintTask task) {
    // przypisanie do obiektu future w utworzonym zadaniu wykonania
    // za pomoca metody submit z klasy ExecutorService,
    // która uruchamia wskazane zadanie
    task.setFuture(executor.submit(task));

    // wywołanie nasluchiwaczy zadania
    for (PrintTaskListener l : listeners) {
      l.onTaskChanged(task);
    }
  }

  /**
   * cancel(true) interrupts a running task. A task still queued is dropped and its run() never
   * executes. The task must already be submitted.
   */
  public static void cancelTask(PrintTask task) {
    // przerwanie zadania
    task.getFuture().cancel(true);
  }

}
