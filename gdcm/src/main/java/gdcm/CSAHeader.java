/*
 * Wraps one native CSA header object behind a Java handle: swigCPtr holds its native address and
 * every method forwards that address, plus this wrapper, to a static gdcmJNI function. swigCMemOwn
 * records whether this wrapper must free the native object; delete() frees it at most once and
 * zeroes the handle, and finalize() runs delete() when the wrapper is collected. Objects handed
 * back by the getters are wrapped as non-owning, so freeing them stays with the native side. The
 * nested CSAHeaderType turns native integer codes into named constants through swigToEnum.
 */
package gdcm;

public class CSAHeader {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CSAHeader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper becomes address 0, so native code receives a zero pointer instead of Java
   * throwing a NullPointerException here.
   */
  protected static long getCPtr(CSAHeader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads cannot both pass the checks and free the native object twice. The
   * ownership flag is cleared before the native delete, and the address is zeroed whether or not
   * it was owned, so any later call, including the one from finalize(), does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_CSAHeader(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CSAHeader() {
    this(gdcmJNI.new_CSAHeader(), true);
  }

  public boolean LoadFromDataElement(DataElement de) {
    return gdcmJNI.CSAHeader_LoadFromDataElement(swigCPtr, this, DataElement.getCPtr(de), de);
  }

  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.CSAHeader_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public DataSet GetDataSet() {
    // The DataSet wrapper is created with ownership false, so deleting or collecting it never
    // frees the native data set it points at.
    return new DataSet(gdcmJNI.CSAHeader_GetDataSet(swigCPtr, this), false);
  }

  public String GetInterfile() {
    return gdcmJNI.CSAHeader_GetInterfile(swigCPtr, this);
  }

  public CSAHeaderType GetFormat() {
    return CSAHeaderType.swigToEnum(gdcmJNI.CSAHeader_GetFormat(swigCPtr, this));
  }

  public static PrivateTag GetCSAImageHeaderInfoTag() {
    // Each static tag getter wraps the returned native tag as non-owning, so the Java object never
    // frees it.
    return new PrivateTag(gdcmJNI.CSAHeader_GetCSAImageHeaderInfoTag(), false);
  }

  public static PrivateTag GetCSASeriesHeaderInfoTag() {
    return new PrivateTag(gdcmJNI.CSAHeader_GetCSASeriesHeaderInfoTag(), false);
  }

  public static PrivateTag GetCSADataInfo() {
    return new PrivateTag(gdcmJNI.CSAHeader_GetCSADataInfo(), false);
  }

  public CSAElement GetCSAElementByName(String name) {
    // The element comes back as a non-owning wrapper around whatever address the native lookup
    // returns.
    return new CSAElement(gdcmJNI.CSAHeader_GetCSAElementByName(swigCPtr, this, name), false);
  }

  public boolean FindCSAElementByName(String name) {
    return gdcmJNI.CSAHeader_FindCSAElementByName(swigCPtr, this, name);
  }

  public String toString() {
    return gdcmJNI.CSAHeader_toString(swigCPtr, this);
  }

  public final static class CSAHeaderType {
    /**
     * UNKNOWN takes its code from native code and resets swigNext to that code plus one, so the
     * five constants after it are numbered in declaration order: if UNKNOWN is 0, SV10 is 1,
     * NOMAGIC 2 and ZEROED_OUT 5.
     */
    public final static CSAHeaderType UNKNOWN = new CSAHeaderType("UNKNOWN", gdcmJNI.CSAHeader_UNKNOWN_get());
    public final static CSAHeaderType SV10 = new CSAHeaderType("SV10");
    public final static CSAHeaderType NOMAGIC = new CSAHeaderType("NOMAGIC");
    public final static CSAHeaderType DATASET_FORMAT = new CSAHeaderType("DATASET_FORMAT");
    public final static CSAHeaderType INTERFILE = new CSAHeaderType("INTERFILE");
    public final static CSAHeaderType ZEROED_OUT = new CSAHeaderType("ZEROED_OUT");

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static CSAHeaderType swigToEnum(int swigValue) {
      // Fast path: when the code equals a constant's position in swigValues it is returned by
      // index; otherwise a linear scan runs, and a code matching no constant throws
      // IllegalArgumentException.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + CSAHeaderType.class + " with value " + swigValue);
    }

    private CSAHeaderType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private CSAHeaderType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private CSAHeaderType(String swigName, CSAHeaderType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * The order here must match declaration order for the index fast path in swigToEnum to hit.
     */
    private static CSAHeaderType[] swigValues = { UNKNOWN, SV10, NOMAGIC, DATASET_FORMAT, INTERFILE, ZEROED_OUT };
    /**
     * Its initializer runs after all the constants are built, because static fields initialize in
     * text order, so resetting it to 0 does not change their numbering.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
