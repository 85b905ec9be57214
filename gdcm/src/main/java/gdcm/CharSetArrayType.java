/*
 * Wraps a native array of character-set enum values behind the address held in swigCPtr, and each
 * method forwards that address and this object to gdcmJNI. Entries cross the native boundary as
 * numbers, converted with swigValue and swigToEnum. The native array is released once, by delete
 * or the finalizer, and only when this wrapper owns it.
 */
package gdcm;

public class CharSetArrayType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CharSetArrayType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CharSetArrayType obj) {
    // A null wrapper is passed to native code as address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // Zeroing the address makes any later delete, including the one from finalize, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native free.
        swigCMemOwn = false;
        gdcmJNI.delete_CharSetArrayType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CharSetArrayType() {
    this(gdcmJNI.new_CharSetArrayType__SWIG_0(), true);
  }

  public CharSetArrayType(long n) {
    this(gdcmJNI.new_CharSetArrayType__SWIG_0(), true);
    reserve(n);
  }

  public long size() {
    return gdcmJNI.CharSetArrayType_doSize(swigCPtr, this);
  }

  public long capacity() {
    return gdcmJNI.CharSetArrayType_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    gdcmJNI.CharSetArrayType_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return gdcmJNI.CharSetArrayType_isEmpty(swigCPtr, this);
  }

  public void clear() {
    gdcmJNI.CharSetArrayType_clear(swigCPtr, this);
  }

  /**
   * Stores the enum's numeric value. A null x throws NullPointerException before the native call.
   */
  public void add(ECharSet x) {
    gdcmJNI.CharSetArrayType_doAdd__SWIG_0(swigCPtr, this, x.swigValue());
  }

  /**
   * The stored number is mapped back through swigToEnum, which throws for a value with no matching
   * constant.
   */
  public ECharSet get(int i) {
    return ECharSet.swigToEnum(gdcmJNI.CharSetArrayType_doGet(swigCPtr, this, i));
  }

  public void set(int i, ECharSet val) {
    gdcmJNI.CharSetArrayType_doSet(swigCPtr, this, i, val.swigValue());
  }

}
