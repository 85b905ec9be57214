/*
 * Wraps a native VR object by its address in swigCPtr and forwards every instance method to
 * gdcmJNI with that address. VRType maps a native enumeration onto fixed constants whose ints all
 * come from gdcmJNI getters. The static helpers send swigValue() out and rebuild results with
 * swigToEnum, which throws for any int without a constant. Read and Write hand back stream
 * wrappers that do not own their streams. An owned native VR is freed once by delete() or
 * finalize(), after which the address is 0.
 */
package gdcm;

public class VR {
  /**
   * Native address; 0 after delete() or when none was given.
   */
  private long swigCPtr;
  /**
   * Decides whether delete() frees the native object; set false before freeing so a repeat call
   * cannot free twice.
   */
  protected boolean swigCMemOwn;

  protected VR(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null maps to address 0 so callers can pass an absent VR to native code.
   */
  protected static long getCPtr(VR obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees an owned native object at garbage collection if delete() was not called first.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads cannot both pass the ownership check and free the same native
   * object.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_VR(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Enum-like class with private constructors; every constant below gets its int from a native
   * getter.
   */
  public final static class VRType {
    public final static VRType INVALID = new VRType("INVALID", gdcmJNI.VR_INVALID_get());
    public final static VRType AE = new VRType("AE", gdcmJNI.VR_AE_get());
    public final static VRType AS = new VRType("AS", gdcmJNI.VR_AS_get());
    public final static VRType AT = new VRType("AT", gdcmJNI.VR_AT_get());
    public final static VRType CS = new VRType("CS", gdcmJNI.VR_CS_get());
    public final static VRType DA = new VRType("DA", gdcmJNI.VR_DA_get());
    public final static VRType DS = new VRType("DS", gdcmJNI.VR_DS_get());
    public final static VRType DT = new VRType("DT", gdcmJNI.VR_DT_get());
    public final static VRType FD = new VRType("FD", gdcmJNI.VR_FD_get());
    public final static VRType FL = new VRType("FL", gdcmJNI.VR_FL_get());
    public final static VRType IS = new VRType("IS", gdcmJNI.VR_IS_get());
    public final static VRType LO = new VRType("LO", gdcmJNI.VR_LO_get());
    public final static VRType LT = new VRType("LT", gdcmJNI.VR_LT_get());
    public final static VRType OB = new VRType("OB", gdcmJNI.VR_OB_get());
    public final static VRType OD = new VRType("OD", gdcmJNI.VR_OD_get());
    public final static VRType OF = new VRType("OF", gdcmJNI.VR_OF_get());
    public final static VRType OW = new VRType("OW", gdcmJNI.VR_OW_get());
    public final static VRType PN = new VRType("PN", gdcmJNI.VR_PN_get());
    public final static VRType SH = new VRType("SH", gdcmJNI.VR_SH_get());
    public final static VRType SL = new VRType("SL", gdcmJNI.VR_SL_get());
    public final static VRType SQ = new VRType("SQ", gdcmJNI.VR_SQ_get());
    public final static VRType SS = new VRType("SS", gdcmJNI.VR_SS_get());
    public final static VRType ST = new VRType("ST", gdcmJNI.VR_ST_get());
    public final static VRType TM = new VRType("TM", gdcmJNI.VR_TM_get());
    public final static VRType UI = new VRType("UI", gdcmJNI.VR_UI_get());
    public final static VRType UL = new VRType("UL", gdcmJNI.VR_UL_get());
    public final static VRType UN = new VRType("UN", gdcmJNI.VR_UN_get());
    public final static VRType US = new VRType("US", gdcmJNI.VR_US_get());
    public final static VRType UT = new VRType("UT", gdcmJNI.VR_UT_get());
    public final static VRType OB_OW = new VRType("OB_OW", gdcmJNI.VR_OB_OW_get());
    public final static VRType US_SS = new VRType("US_SS", gdcmJNI.VR_US_SS_get());
    public final static VRType US_SS_OW = new VRType("US_SS_OW", gdcmJNI.VR_US_SS_OW_get());
    public final static VRType VL16 = new VRType("VL16", gdcmJNI.VR_VL16_get());
    public final static VRType VL32 = new VRType("VL32", gdcmJNI.VR_VL32_get());
    public final static VRType VRASCII = new VRType("VRASCII", gdcmJNI.VR_VRASCII_get());
    public final static VRType VRBINARY = new VRType("VRBINARY", gdcmJNI.VR_VRBINARY_get());
    public final static VRType VR_VM1 = new VRType("VR_VM1", gdcmJNI.VR_VR_VM1_get());
    public final static VRType VRALL = new VRType("VRALL", gdcmJNI.VR_VRALL_get());
    public final static VRType VR_END = new VRType("VR_END", gdcmJNI.VR_VR_END_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * Returns directly when the value equals its index in swigValues, e.g. 3 with swigValues[3]
     * holding 3; otherwise it scans linearly and throws IllegalArgumentException if no constant
     * matches.
     */
    public static VRType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + VRType.class + " with value " + swigValue);
    }

    private VRType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private VRType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private VRType(String swigName, VRType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Declaration order, which the index fast path in swigToEnum depends on.
     */
    private static VRType[] swigValues = { INVALID, AE, AS, AT, CS, DA, DS, DT, FD, FL, IS, LO, LT, OB, OD, OF, OW, PN, SH, SL, SQ, SS, ST, TM, UI, UL, UN, US, UT, OB_OW, US_SS, US_SS_OW, VL16, VL32, VRASCII, VRBINARY, VR_VM1, VRALL, VR_END };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  public static String GetVRString(VRType vr) {
    return gdcmJNI.VR_GetVRString(vr.swigValue());
  }

  /**
   * File and plain lookups call different native functions but both return through swigToEnum, so
   * unknown results throw.
   */
  public static VRType GetVRTypeFromFile(String vr) {
    return VRType.swigToEnum(gdcmJNI.VR_GetVRTypeFromFile(vr));
  }

  public static VRType GetVRType(String vr) {
    return VRType.swigToEnum(gdcmJNI.VR_GetVRType(vr));
  }

  /**
   * Sends the constant's int out; a null vr throws NullPointerException before reaching native
   * code.
   */
  public static String GetVRStringFromFile(VRType vr) {
    return gdcmJNI.VR_GetVRStringFromFile(vr.swigValue());
  }

  public static boolean IsValid(String str) {
    return gdcmJNI.VR_IsValid__SWIG_0(str);
  }

  /**
   * Overload that checks the string against one given type; the one-argument form uses a separate
   * native entry point.
   */
  public static boolean IsValid(String str, VRType vr) {
    return gdcmJNI.VR_IsValid__SWIG_1(str, vr.swigValue());
  }

  public static boolean IsSwap(String str) {
    return gdcmJNI.VR_IsSwap(str);
  }

  /**
   * The instance form returns int while the static GetLength(VRType) returns long; they are
   * separate overloads with distinct native calls.
   */
  public int GetLength() {
    return gdcmJNI.VR_GetLength__SWIG_0(swigCPtr, this);
  }

  public long GetSizeof() {
    return gdcmJNI.VR_GetSizeof(swigCPtr, this);
  }

  public static long GetLength(VRType vr) {
    return gdcmJNI.VR_GetLength__SWIG_1(vr.swigValue());
  }

  public static boolean IsBinary(VRType vr) {
    return gdcmJNI.VR_IsBinary(vr.swigValue());
  }

  public static boolean IsASCII(VRType vr) {
    return gdcmJNI.VR_IsASCII(vr.swigValue());
  }

  public static boolean CanDisplay(VRType vr) {
    return gdcmJNI.VR_CanDisplay(vr.swigValue());
  }

  public static boolean IsBinary2(VRType vr) {
    return gdcmJNI.VR_IsBinary2(vr.swigValue());
  }

  public static boolean IsASCII2(VRType vr) {
    return gdcmJNI.VR_IsASCII2(vr.swigValue());
  }

  /**
   * Both constructors pass ownership true, so this wrapper frees what it creates.
   */
  public VR(VRType vr) {
    this(gdcmJNI.new_VR__SWIG_0(vr.swigValue()), true);
  }

  public VR() {
    this(gdcmJNI.new_VR__SWIG_1(), true);
  }

  /**
   * The returned wrapper is built with ownership false, so discarding it never frees the native
   * stream.
   */
  public SWIGTYPE_p_std__istream Read(SWIGTYPE_p_std__istream _is) {
    return new SWIGTYPE_p_std__istream(gdcmJNI.VR_Read(swigCPtr, this, SWIGTYPE_p_std__istream.getCPtr(_is)), false);
  }

  /**
   * Same non-owning wrapper as Read, here around the output stream.
   */
  public SWIGTYPE_p_std__ostream Write(SWIGTYPE_p_std__ostream os) {
    return new SWIGTYPE_p_std__ostream(gdcmJNI.VR_Write(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os)), false);
  }

  public long GetSize() {
    return gdcmJNI.VR_GetSize(swigCPtr, this);
  }

  /**
   * A null vr is sent as address 0.
   */
  public boolean Compatible(VR vr) {
    return gdcmJNI.VR_Compatible(swigCPtr, this, VR.getCPtr(vr), vr);
  }

  public boolean IsVRFile() {
    return gdcmJNI.VR_IsVRFile(swigCPtr, this);
  }

  public boolean IsDual() {
    return gdcmJNI.VR_IsDual(swigCPtr, this);
  }

  public String toString() {
    return gdcmJNI.VR_toString(swigCPtr, this);
  }

}
