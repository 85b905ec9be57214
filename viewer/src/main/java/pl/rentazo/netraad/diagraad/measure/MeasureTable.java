/*
 * Holds one map entry per Measure constant, each created with a null value.
 */
package pl.rentazo.netraad.diagraad.measure;

import java.util.HashMap;
import java.util.Map;

public final class MeasureTable {
  private Map values;

  public MeasureTable() {
    this.values = new HashMap();
    for (Measure measure : Measure.values()) {
      this.values.put(measure, null);
    }
  }
}
