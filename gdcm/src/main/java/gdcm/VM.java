/*
 * Wraps a native VM object behind a long address kept in swigCPtr, and each instance method passes
 * that address and the wrapper itself to a gdcmJNI call. VMType mirrors a native enumeration as
 * fixed constants whose integers mostly come from gdcmJNI getters. The static helpers convert in
 * both directions: swigValue() sends a constant out, and swigToEnum turns a returned int back into
 * a constant. swigCMemOwn records whether this wrapper must free the native object; delete()
 * releases it at most once, and finalize() calls delete() when the wrapper is collected.
 */
package gdcm;

public class VM {
  /**
   * Native address of the wrapped object; 0 means none or already released, so any call made after
   * delete() passes 0.
   */
  private long swigCPtr;
  /**
   * True when this wrapper must free the native object; cleared before the native delete so a
   * second delete() cannot free it twice.
   */
  protected boolean swigCMemOwn;

  protected VM(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand a VM to native calls; a null argument becomes address 0 instead of
   * throwing.
   */
  protected static long getCPtr(VM obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs when the wrapper is garbage collected, so an owned native object is freed even if
   * delete() was never called.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call frees the native object if owned and zeroes the
   * address, and later calls find 0 and do nothing. A non-owning wrapper only drops its address
   * and leaves the native object alone.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_VM(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Enum-like class whose private constructors fix the set of instances, so constants can be
   * compared by identity.
   */
  public final static class VMType {
    public final static VMType VM0 = new VMType("VM0", gdcmJNI.VM_VM0_get());
    public final static VMType VM1 = new VMType("VM1", gdcmJNI.VM_VM1_get());
    public final static VMType VM2 = new VMType("VM2", gdcmJNI.VM_VM2_get());
    public final static VMType VM3 = new VMType("VM3", gdcmJNI.VM_VM3_get());
    public final static VMType VM4 = new VMType("VM4", gdcmJNI.VM_VM4_get());
    public final static VMType VM5 = new VMType("VM5", gdcmJNI.VM_VM5_get());
    public final static VMType VM6 = new VMType("VM6", gdcmJNI.VM_VM6_get());
    public final static VMType VM8 = new VMType("VM8", gdcmJNI.VM_VM8_get());
    public final static VMType VM9 = new VMType("VM9", gdcmJNI.VM_VM9_get());
    public final static VMType VM10 = new VMType("VM10", gdcmJNI.VM_VM10_get());
    public final static VMType VM12 = new VMType("VM12", gdcmJNI.VM_VM12_get());
    public final static VMType VM16 = new VMType("VM16", gdcmJNI.VM_VM16_get());
    public final static VMType VM18 = new VMType("VM18", gdcmJNI.VM_VM18_get());
    public final static VMType VM24 = new VMType("VM24", gdcmJNI.VM_VM24_get());
    public final static VMType VM28 = new VMType("VM28", gdcmJNI.VM_VM28_get());
    public final static VMType VM32 = new VMType("VM32", gdcmJNI.VM_VM32_get());
    public final static VMType VM35 = new VMType("VM35", gdcmJNI.VM_VM35_get());
    public final static VMType VM99 = new VMType("VM99", gdcmJNI.VM_VM99_get());
    public final static VMType VM256 = new VMType("VM256", gdcmJNI.VM_VM256_get());
    public final static VMType VM1_2 = new VMType("VM1_2", gdcmJNI.VM_VM1_2_get());
    public final static VMType VM1_3 = new VMType("VM1_3", gdcmJNI.VM_VM1_3_get());
    public final static VMType VM1_4 = new VMType("VM1_4", gdcmJNI.VM_VM1_4_get());
    public final static VMType VM1_5 = new VMType("VM1_5", gdcmJNI.VM_VM1_5_get());
    public final static VMType VM1_8 = new VMType("VM1_8", gdcmJNI.VM_VM1_8_get());
    public final static VMType VM1_32 = new VMType("VM1_32", gdcmJNI.VM_VM1_32_get());
    public final static VMType VM1_99 = new VMType("VM1_99", gdcmJNI.VM_VM1_99_get());
    public final static VMType VM1_n = new VMType("VM1_n", gdcmJNI.VM_VM1_n_get());
    public final static VMType VM2_2n = new VMType("VM2_2n", gdcmJNI.VM_VM2_2n_get());
    public final static VMType VM2_n = new VMType("VM2_n", gdcmJNI.VM_VM2_n_get());
    public final static VMType VM3_4 = new VMType("VM3_4", gdcmJNI.VM_VM3_4_get());
    public final static VMType VM3_3n = new VMType("VM3_3n", gdcmJNI.VM_VM3_3n_get());
    public final static VMType VM3_n = new VMType("VM3_n", gdcmJNI.VM_VM3_n_get());
    public final static VMType VM4_4n = new VMType("VM4_4n", gdcmJNI.VM_VM4_4n_get());
    public final static VMType VM6_6n = new VMType("VM6_6n", gdcmJNI.VM_VM6_6n_get());
    /**
     * These three have no native getter and take swigNext, one past the previous constant: VM7_7n
     * is VM6_6n's value plus 1, VM30_30n plus 2, VM47_47n plus 3.
     */
    public final static VMType VM7_7n = new VMType("VM7_7n");
    public final static VMType VM30_30n = new VMType("VM30_30n");
    public final static VMType VM47_47n = new VMType("VM47_47n");
    public final static VMType VM_END = new VMType("VM_END", gdcmJNI.VM_VM_END_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    /**
     * The fast path works when a constant's value equals its index, e.g. value 5 with
     * swigValues[5] holding 5 returns at once. Otherwise it scans the whole array, and an int no
     * constant holds raises IllegalArgumentException.
     */
    public static VMType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + VMType.class + " with value " + swigValue);
    }

    private VMType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private VMType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private VMType(String swigName, VMType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    /**
     * Lists the constants in declaration order, which lets swigToEnum's index lookup hit whenever
     * values match positions.
     */
    private static VMType[] swigValues = { VM0, VM1, VM2, VM3, VM4, VM5, VM6, VM8, VM9, VM10, VM12, VM16, VM18, VM24, VM28, VM32, VM35, VM99, VM256, VM1_2, VM1_3, VM1_4, VM1_5, VM1_8, VM1_32, VM1_99, VM1_n, VM2_2n, VM2_n, VM3_4, VM3_3n, VM3_n, VM4_4n, VM6_6n, VM7_7n, VM30_30n, VM47_47n, VM_END };
    /**
     * Static initializers run in text order, so this reset to 0 happens after every constant above
     * is built and leaves their values unchanged.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

  /**
   * Sends the constant's int to native code; a null vmtype throws NullPointerException before any
   * native call.
   */
  public static String GetVMString(VMType vmtype) {
    return gdcmJNI.VM_GetVMString(vmtype.swigValue());
  }

  /**
   * The native result goes through swigToEnum, so an int with no matching constant throws
   * IllegalArgumentException.
   */
  public static VMType GetVMType(String vm) {
    return VMType.swigToEnum(gdcmJNI.VM_GetVMType(vm));
  }

  public static boolean IsValid(int n, VMType vmtype) {
    return gdcmJNI.VM_IsValid(n, vmtype.swigValue());
  }

  /**
   * A null vm is sent as address 0.
   */
  public boolean Compatible(VM vm) {
    return gdcmJNI.VM_Compatible(swigCPtr, this, VM.getCPtr(vm), vm);
  }

  public static VMType GetVMTypeFromLength(long _length, long vr16) {
    return VMType.swigToEnum(gdcmJNI.VM_GetVMTypeFromLength(_length, vr16));
  }

  public static long GetNumberOfElementsFromArray(String array, long l) {
    return gdcmJNI.VM_GetNumberOfElementsFromArray(array, l);
  }

  /**
   * Both constructors pass ownership true, so delete() or finalize() frees the native object they
   * create.
   */
  public VM(VMType type) {
    this(gdcmJNI.new_VM__SWIG_0(type.swigValue()), true);
  }

  public VM() {
    this(gdcmJNI.new_VM__SWIG_1(), true);
  }

  public long GetLength() {
    return gdcmJNI.VM_GetLength(swigCPtr, this);
  }

  public String toString() {
    return gdcmJNI.VM_toString(swigCPtr, this);
  }

}
