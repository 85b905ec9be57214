/*
 * Wraps a native byte-order code. SwapCodeType is a type-safe enum whose constants take their
 * integer values from the native library when the class initializes. swigToEnum maps an integer
 * back to a constant. The constructor that takes a SwapCodeType passes only that integer to native
 * code. GetSwapCodeString asks the native side for the name of a given code.
 */
package gdcm;

public class SwapCode {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SwapCode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SwapCode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_SwapCode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static final class SwapCodeType {
    /**
     * Each value is fetched from native code at class initialization, so the Java side holds no
     * fixed numbers.
     */
    public final static SwapCodeType Unknown = new SwapCodeType("Unknown", gdcmJNI.SwapCode_Unknown_get());
    public final static SwapCodeType LittleEndian = new SwapCodeType("LittleEndian", gdcmJNI.SwapCode_LittleEndian_get());
    public final static SwapCodeType BigEndian = new SwapCodeType("BigEndian", gdcmJNI.SwapCode_BigEndian_get());
    public final static SwapCodeType BadLittleEndian = new SwapCodeType("BadLittleEndian", gdcmJNI.SwapCode_BadLittleEndian_get());
    public final static SwapCodeType BadBigEndian = new SwapCodeType("BadBigEndian", gdcmJNI.SwapCode_BadBigEndian_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static SwapCodeType swigToEnum(int swigValue) {
      // Fast path for values that run densely from zero, where the value is its own index. The
      // equality check catches gaps. For example, with values 0,1,2,4,8, a lookup of 3 indexes
      // BadLittleEndian, whose value 4 fails the check, so control moves on to the scan.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      // Reached only when no constant carries the value; in the 0,1,2,4,8 example, 3 ends here.
      throw new IllegalArgumentException("No enum " + SwapCodeType.class + " with value " + swigValue);
    }

    private SwapCodeType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private SwapCodeType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private SwapCodeType(String swigName, SwapCodeType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Static fields initialize in textual order, so this array must stay below the constants or it
     * would hold nulls; swigToEnum depends on it.
     */
    private static SwapCodeType[] swigValues = { Unknown, LittleEndian, BigEndian, BadLittleEndian, BadBigEndian };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  public SwapCode(SwapCodeType type) {
    // Only the integer crosses to native code; a null type throws NullPointerException here.
    this(gdcmJNI.new_SwapCode__SWIG_0(type.swigValue()), true);
  }

  public SwapCode() {
    this(gdcmJNI.new_SwapCode__SWIG_1(), true);
  }

  public static String GetSwapCodeString(SwapCode sc) {
    // getCPtr turns a null sc into a zero pointer instead of throwing.
    return gdcmJNI.SwapCode_GetSwapCodeString(SwapCode.getCPtr(sc), sc);
  }

}
