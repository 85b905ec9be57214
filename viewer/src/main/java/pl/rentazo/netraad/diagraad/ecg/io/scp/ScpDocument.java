package pl.rentazo.netraad.diagraad.ecg.io.scp;

import java.util.Map;

/**
 * Header fields (Section 1) and global measurements (Section 7) of one SCP-ECG record.
 */
public final class ScpDocument {
  private final Map<String, String> values;
  private final ScpMeasurements measurements;

  ScpDocument(Map<String, String> values, ScpMeasurements measurements) {
    this.values = values;
    this.measurements = measurements;
  }

  /** Returns "-" for a field the record does not have. */
  public String getValue(String name) {
    String value = values.get(name);
    return value == null ? "-" : value;
  }

  /** Null when the record has no Section 7. */
  public ScpMeasurements getMeasurements() {
    return measurements;
  }
}
