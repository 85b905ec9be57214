/*
 * Lists the states of a print task, each carrying a label from Messages that getName returns for
 * display.
 */
package pl.rentazo.netraad.diagraad.ui.print;

import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Task status.
 *
 *
 */
public enum TaskStatus {
  WAITING(Messages.waiting), // 0
  PROCESSING(Messages.processing), //1
  COMPLETE(Messages.complete), //2
  /**
   * FAILURE shows the generic error label.
   */
  FAILURE(Messages.error), //3
  ABORT(Messages.aborted); //4

  private String name;

  /**
   * Create enum.
   *
   * @param name
   */
  TaskStatus(String name) {
    this.name = name;
  }

  /**
   * Get enum name.
   *
   * @return
   */
  public final String getName() {
    return name;
  }
}
