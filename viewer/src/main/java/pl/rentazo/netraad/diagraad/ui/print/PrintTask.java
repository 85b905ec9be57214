package pl.rentazo.netraad.diagraad.ui.print;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.dcm4che2.net.ConfigurationException;

import pl.rentazo.netraad.diagraad.ui.SelectedImage;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Print task.
 *
 */
public class PrintTask extends Thread {

  /**
   * Listeners are kept in a HashSet. Registering the same listener twice notifies it once, and the
   * notification order is unspecified.
   */
  private static final Logger LOG = Logger.getLogger(PrintTask.class);

  // zbior nasluchiwaczy zadania
  private Set<PrintTaskListener> listeners = new HashSet<>();

  // mapa w skyad wchodza wszystkie informacje do druku
  private Map<String, SelectedImage> images = null;

  // drukarka na ktora ma bye wysyłane zadanie
  private DicomPrinterConnection printer = null;

  // ustawienia druku
  private PrintLayoutSettings params = null;

  // status zadania
  private TaskStatus status = TaskStatus.WAITING;

  // obiekt Future, w którym przechowywany bedzie podmiot zadania, tj. wątek
  private Future< ? > future = null;

  // czas rozpoczecia zadania
  private String startTime = "-";

  // czas zakonczenia zadania
  private String endTime = "-";

  // nazwa badania
  private String studyName = null;

  // nazwa serii
  private String seriesName = null;

  // nazwa folderu wyjsciowego
  private String outputFolder = null;

  // nazwa wygenerowana na podstawie czasu utworzenia zadania
  private String jobName = null;

  // opis drukarki, jej AE title i priorytet zadania
  private String description = null;

  private String aeTitle = null;

  private String printPriority = null;

  /**
   * Create new task named after its creation time.
   */
  public PrintTask() {
    super();

    // name of job based on timestamp
    jobName = "print_".concat(formatTimestamp());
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
   * Inform all listeners about task change.
   */
  public final void notifyListeners() {
    // wywoylaj metode nasluchiwacza dla wszystkich nasluchiwaczy w zbiorze
    for (PrintTaskListener l : listeners) {
      // Listeners run on the calling thread. When called from run() that is the queue's worker
      // thread, not the Swing event thread.
      l.onStateChanged();
    }
  }

  /**
   * Stays null until run() creates the connection.
   */
  public final DicomPrinterConnection getPrinter() {
    return printer;
  }

  public final PrintLayoutSettings getParams() {
    return params;
  }

  public final void setParams(PrintLayoutSettings params) {
    this.params = params;
  }

  public final String getSeriesName() {
    return seriesName;
  }

  public final void setSeriesName(String seriesName) {
    this.seriesName = seriesName;
  }

  public final String getJobName() {
    return jobName;
  }

  public final String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getAeTitle() {
    return aeTitle;
  }

  public final void setAeTitle(String aeTitle) {
    this.aeTitle = aeTitle;
  }

  public final String getPrintPriority() {
    return printPriority;
  }

  public final void setPrintPriority(String printPriority) {
    this.printPriority = printPriority;
  }

  public final TaskStatus getStatus() {
    return status;
  }

  public final void setStatus(TaskStatus status) {
    this.status = status;
  }

  public final String getOutputFolder() {
    return outputFolder;
  }

  public final void setOutputFolder(String outputFolder) {
    this.outputFolder = outputFolder;
  }

  public final String getStudyName() {
    return studyName;
  }

  public final void setStudyName(String studyName) {
    this.studyName = studyName;
  }

  public final String getStartTime() {
    return startTime;
  }

  public final String getEndTime() {
    return endTime;
  }

  public final Future< ? > getFuture() {
    return future;
  }

  public final void setFuture(Future< ? > future) {
    this.future = future;
  }

  /**
   * Helper method for timestamp generation.
   *
   *
   * @return
   */
  private static String formatTimestamp() {
    // A new SimpleDateFormat is made on each call because that class is not thread-safe, and this
    // runs on several threads.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return dateFormat.format(Calendar.getInstance().getTime());
  }

  public final Map<String, SelectedImage> getImages() {
    return images;
  }

  public final void setImages(Map<String, SelectedImage> images) {
    this.images = images;
  }

  /**
   * Run job.
   */
  @Override
  public void run() {
    // Although this class extends Thread, PrintQueue runs run() on its executor thread. This
    // method only ever sets WAITING, COMPLETE or FAILURE.
    status = TaskStatus.WAITING;
    try {
      startTime = formatTimestamp();
      notifyListeners();
      // stworzenie obiektu klasy DicomPrinterConnection, ktory jest udostepniony
      // globalnie w celu wywoływania na nim metody abort
      // po zatrzymaiu zadania
      printer = new DicomPrinterConnection();
      // wywołanie metody drukowania
      printer.printJob(this);
      // endTime is set only on success. A failed task keeps "-".
      status = TaskStatus.COMPLETE;
      endTime = formatTimestamp();
      notifyListeners();
    } catch (PreviewException e) {
      // Every failure is logged, set to FAILURE and reported to listeners before the dialog opens.
      // The modal dialog blocks the worker thread until it is dismissed, so the next queued task
      // waits.
      LOG.error("Error while printing images", e);
      status = TaskStatus.FAILURE;
      notifyListeners();
      JOptionPane.showMessageDialog(null, e.getMessage(), Messages.error,
          JOptionPane.ERROR_MESSAGE);
    } catch (IOException e) {
      LOG.error("Error while printing images", e);
      status = TaskStatus.FAILURE;
      notifyListeners();
      JOptionPane.showMessageDialog(null, e.getMessage(), Messages.error,
          JOptionPane.ERROR_MESSAGE);
    } catch (InterruptedException e) {
      // An interrupt from PrintQueue.cancelTask() ends up here when printJob throws it, so an
      // aborted task is recorded as FAILURE.
      LOG.error("Error while printing images", e);
      status = TaskStatus.FAILURE;
      notifyListeners();
      JOptionPane.showMessageDialog(null, e.getMessage(), Messages.error,
          JOptionPane.ERROR_MESSAGE);
    } catch (ConfigurationException e) {
      LOG.error("Error while printing images", e);
      status = TaskStatus.FAILURE;
      notifyListeners();
      JOptionPane.showMessageDialog(null, e.getMessage(), Messages.error,
          JOptionPane.ERROR_MESSAGE);
    }
  }
}
