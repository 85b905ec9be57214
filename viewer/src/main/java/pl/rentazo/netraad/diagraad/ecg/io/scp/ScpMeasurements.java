/*
 * Holds Section 7 global measurements: the RR interval, a rate derived from it, and seven
 * per-QRS-type arrays sized by the constructor count and filled in place by ScpParser through
 * package access.
 */
package pl.rentazo.netraad.diagraad.ecg.io.scp;

/**
 * Section 7 global measurements, one array entry per QRS type. 29999, 29998 and 19999 mean not
 * available, 999 an axis not available.
 */
public final class ScpMeasurements {
  /**
   * Set by the parser to 60000 / rrInterval, or 0 when the interval is 0 or at least 19999; e.g.
   * 800 gives 75.
   */
  int ventricularRate;
  int rrInterval;
  int[] pOnsets;
  int[] qrsOnsets;
  int[] qrsOffsets;
  int[] tOffsets;
  /**
   * The axis arrays hold signed 16-bit values; the onset and offset arrays are read unsigned.
   */
  int[] pAxes;
  int[] qrsAxes;
  int[] tAxes;

  ScpMeasurements(int count) {
    pOnsets = new int[count];
    qrsOnsets = new int[count];
    qrsOffsets = new int[count];
    tOffsets = new int[count];
    pAxes = new int[count];
    qrsAxes = new int[count];
    tAxes = new int[count];
  }

  public int getVentricularRate() {
    return ventricularRate;
  }

  public int getRrInterval() {
    return rrInterval;
  }

  public int[] getPOnsets() {
    return pOnsets;
  }

  public int[] getQrsOnsets() {
    return qrsOnsets;
  }

  public int[] getQrsOffsets() {
    return qrsOffsets;
  }

  public int[] getTOffsets() {
    return tOffsets;
  }

  public int[] getPAxes() {
    return pAxes;
  }

  public int[] getQrsAxes() {
    return qrsAxes;
  }

  public int[] getTAxes() {
    return tAxes;
  }
}
