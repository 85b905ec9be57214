/*
 * Java handle for a native data-set printer. Set a File, a colour flag and a style, then Print to
 * a native output stream, or use PrintDataSet for a single DataSet. Styles cross the boundary as
 * ints through the nested PrintStyles class, so GetPrintStyle relies on swigToEnum to map the
 * native value back and throws if that value matches no constant.
 */
package gdcm;

public class Printer {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Printer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Printer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Printer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Printer() {
    this(gdcmJNI.new_Printer(), true);
  }

  public void SetFile(File f) {
    gdcmJNI.Printer_SetFile(swigCPtr, this, File.getCPtr(f), f);
  }

  public void SetColor(boolean c) {
    gdcmJNI.Printer_SetColor(swigCPtr, this, c);
  }

  public void SetStyle(PrintStyles styles) {
    gdcmJNI.Printer_SetStyle(swigCPtr, this, styles.swigValue());
  }

  public PrintStyles GetPrintStyle() {
    return PrintStyles.swigToEnum(gdcmJNI.Printer_GetPrintStyle(swigCPtr, this));
  }

  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Printer_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  /**
   * The two overloads use separate native entry points; the shorter one omits ref_filename from
   * the call.
   */
  public void PrintDataSet(DataSet ds, SWIGTYPE_p_std__ostream os, String ref_filename) {
    gdcmJNI.Printer_PrintDataSet__SWIG_0(swigCPtr, this, DataSet.getCPtr(ds), ds, SWIGTYPE_p_std__ostream.getCPtr(os), ref_filename);
  }

  public void PrintDataSet(DataSet ds, SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Printer_PrintDataSet__SWIG_1(swigCPtr, this, DataSet.getCPtr(ds), ds, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  /**
   * Type-safe enum: VERBOSE_STYLE takes its value from native code and each later constant counts
   * up from it. For example, a native value of 0 gives 0, 1 and 2.
   */
  public final static class PrintStyles {
    public final static PrintStyles VERBOSE_STYLE = new PrintStyles("VERBOSE_STYLE", gdcmJNI.Printer_VERBOSE_STYLE_get());
    public final static PrintStyles CONDENSED_STYLE = new PrintStyles("CONDENSED_STYLE");
    public final static PrintStyles XML = new PrintStyles("XML");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * The fast path indexes swigValues directly when the value matches its position; otherwise a
     * linear scan runs. For example, values 5, 6 and 7 miss the index test because 5 is not below
     * the array length of 3, and the scan finds them instead. An unknown value throws
     * IllegalArgumentException.
     */
    public static PrintStyles swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + PrintStyles.class + " with value " + swigValue);
    }

    private PrintStyles(String swigName) {
      this.swigName = swigName;
      // swigNext++ gives each unnumbered constant the value after the previous one, because the
      // numbered constructor below sets swigNext to its own value plus one.
      this.swigValue = swigNext++;
    }

    private PrintStyles(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private PrintStyles(String swigName, PrintStyles swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * swigValues and swigNext are declared after the constants, so they initialize later in
     * textual order. Resetting swigNext to 0 here leaves the constants already built unchanged.
     */
    private static PrintStyles[] swigValues = { VERBOSE_STYLE, CONDENSED_STYLE, XML };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
