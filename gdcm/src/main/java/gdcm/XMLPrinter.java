/*
 * Wraps a native XML printer the same way as the other handles: the Java object holds a native
 * pointer and an ownership flag, and each method forwards to gdcmJNI. Print styles cross the
 * boundary as plain ints, and the nested PrintStyles class turns them back into named constants.
 */
package gdcm;

public class XMLPrinter {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected XMLPrinter(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(XMLPrinter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing ownership before the native delete and zeroing the pointer afterwards lets repeated
   * calls and finalize release the native printer at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_XMLPrinter(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public XMLPrinter() {
    this(gdcmJNI.new_XMLPrinter(), true);
  }
  
  public void SetFile(File f) {
    gdcmJNI.XMLPrinter_SetFile(swigCPtr, this, File.getCPtr(f), f);
  }
  
  public void SetStyle(PrintStyles s) {
    // The style is sent as its native int value; a null style fails here with a
    // NullPointerException before any native call.
    gdcmJNI.XMLPrinter_SetStyle(swigCPtr, this, s.swigValue());
  }
  
  public PrintStyles GetPrintStyle() {
    return PrintStyles.swigToEnum(gdcmJNI.XMLPrinter_GetPrintStyle(swigCPtr, this));
  }
  
  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.XMLPrinter_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
  public void PrintDataSet(DataSet ds, TransferSyntax ts, SWIGTYPE_p_std__ostream os) {
    gdcmJNI.XMLPrinter_PrintDataSet(swigCPtr, this, DataSet.getCPtr(ds), ds, TransferSyntax.getCPtr(ts), ts, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
  public void HandleBulkData(String tag, TransferSyntax ts, String binfile, long offset) {
    gdcmJNI.XMLPrinter_HandleBulkData(swigCPtr, this, tag, TransferSyntax.getCPtr(ts), ts, binfile, offset);
  }
  
  public final static class PrintStyles {
    /**
     * Both constants take their int values from native code when the class is loaded, not from
     * their declaration order.
     */
    public final static PrintStyles OnlyUUID = new PrintStyles("OnlyUUID", gdcmJNI.XMLPrinter_OnlyUUID_get());
    public final static PrintStyles LOADBULKDATA = new PrintStyles("LOADBULKDATA", gdcmJNI.XMLPrinter_LOADBULKDATA_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    public static PrintStyles swigToEnum(int swigValue) {
      // First tries the array slot whose index equals the value, which hits when values match
      // positions, e.g. value 1 checks swigValues[1] directly; otherwise falls back to a linear
      // scan.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      // Any value with no matching constant, negatives included, ends here.
      throw new IllegalArgumentException("No enum " + PrintStyles.class + " with value " + swigValue);
    }
    
    private PrintStyles(String swigName) {
      this.swigName = swigName;
      swigValue = swigNext++;
    }
    
    private PrintStyles(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private PrintStyles(String swigName, PrintStyles swigEnum) {
      this.swigName = swigName;
      swigValue = swigEnum.swigValue;
      swigNext = swigValue+1;
    }
    
    /**
     * Lookup table for swigToEnum, holding the constants in declaration order.
     */
    private static PrintStyles[] swigValues = { OnlyUUID, LOADBULKDATA };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }
  
}
