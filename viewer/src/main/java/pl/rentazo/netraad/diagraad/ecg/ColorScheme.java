/*
 * Paper colour choices; each constant's number selects a row of WaveformView's grid colour table.
 */
package pl.rentazo.netraad.diagraad.ecg;

public enum ColorScheme {
  PINK(0),
  GREEN(1),
  BLUE(2);

  private ColorScheme(int c) {
    this.colorNumber = c;
  }

  private int colorNumber;

  public final int getColorNumber() {
    return this.colorNumber;
  }
}
