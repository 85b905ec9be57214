/*
 * Integer codes for measurement kinds carried by Measure constants.
 */
package pl.rentazo.netraad.diagraad.measure;

public final class MeasureClass {
  public static final int INTERVAL = 1;
  public static final int AMPLITUDE = 2;

  private static final int[] ALL = {
      INTERVAL, AMPLITUDE
  };
}
