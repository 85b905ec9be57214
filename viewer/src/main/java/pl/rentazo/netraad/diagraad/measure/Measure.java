/*
 * Catalogue of ECG measurements, each tagged with a MeasureClass kind, interval or amplitude, and
 * a display label.
 */
package pl.rentazo.netraad.diagraad.measure;

public enum Measure {
  PR(MeasureClass.INTERVAL, "PR"),
  RR(MeasureClass.INTERVAL, "RR"),
  QRSD(MeasureClass.INTERVAL, "QRSD"),
  QT(MeasureClass.INTERVAL, "QT"),
  ST(MeasureClass.AMPLITUDE, "ST"),
  QRSAMP(MeasureClass.AMPLITUDE, "QRSamp"),
  PAMP(MeasureClass.AMPLITUDE, "Pamp"),
  TAMP(MeasureClass.AMPLITUDE, "Tamp");

  private int measureClass;
  private String label;

  Measure(int measure, String label) {
    this.measureClass = measure;
    this.label = label;
  }

  public final int getMeasureClass() {
    return measureClass;
  }

  @Override
  public final String toString() {
    // Returns the label, so QRSAMP prints as QRSamp.
    return label;
  }

}
