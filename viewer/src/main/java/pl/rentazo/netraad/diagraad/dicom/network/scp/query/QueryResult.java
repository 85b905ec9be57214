/*
 * Carries one query's outcome: an int status, an optional message, and a list of DicomResult items
 * or of InstanceEntity rows, each list filled by a different constructor. There are no setters, so
 * the getters return what construction left, and they hand back the lists as held, not copies.
 */
package pl.rentazo.netraad.diagraad.dicom.network.scp.query;

import java.util.ArrayList;
import java.util.List;

import pl.rentazo.netraad.diagraad.db.model.InstanceEntity;

public final class QueryResult {
  /**
   * Both lists start empty, so a result built without items or instances still returns a list from
   * its getter.
   */
  private List<DicomResult> items = new ArrayList<>();
  private List<InstanceEntity> instances = new ArrayList<>();
  private int status;
  private String message;

  private QueryResult(int status) {
    this.status = status;
  }

  /**
   * Error-style result: items and instances stay as their empty lists.
   */
  public QueryResult(int status, String message) {
    this(status);
    this.message = message;
  }

  /**
   * Constructor. A result built this way always has status 0.
   *
   * @param status not stored
   * @param items query response items
   */
  public QueryResult(int status, List<DicomResult> items) {
    this(0);
    this.items = items;
  }

  /**
   * Only the instance list is set here; status stays at the int default 0, message stays null and
   * items stays an empty list.
   */
  public QueryResult(List<InstanceEntity> instances) {
    this.instances = instances;
  }

  public final List<DicomResult> getItems() {
    return items;
  }

  public final int getStatus() {
    return status;
  }

  public final String getMessage() {
    return message;
  }

  public final List<InstanceEntity> getInstances() {
    return instances;
  }
}
