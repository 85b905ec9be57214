/*
 * Presents a native array of KeyValuePairType entries through list-style calls forwarded to
 * gdcmJNI: size, capacity, reserve, clear, add, get and set. Elements read with get are not owned
 * by the wrapper that get returns.
 */
package gdcm;

public class KeyValuePairArrayType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected KeyValuePairArrayType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KeyValuePairArrayType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_KeyValuePairArrayType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KeyValuePairArrayType() {
    this(gdcmJNI.new_KeyValuePairArrayType__SWIG_0(), true);
  }

  /**
   * Builds an empty native array through the no-argument entry point, then calls reserve(capacity)
   * on it.
   */
  public KeyValuePairArrayType(long capacity) {
    this(gdcmJNI.new_KeyValuePairArrayType__SWIG_0(), true);
    reserve(capacity);
  }

  public long size() {
    return gdcmJNI.KeyValuePairArrayType_doSize(swigCPtr, this);
  }

  public long capacity() {
    return gdcmJNI.KeyValuePairArrayType_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    gdcmJNI.KeyValuePairArrayType_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return gdcmJNI.KeyValuePairArrayType_isEmpty(swigCPtr, this);
  }

  public void clear() {
    gdcmJNI.KeyValuePairArrayType_clear(swigCPtr, this);
  }

  public void add(KeyValuePairType x) {
    gdcmJNI.KeyValuePairArrayType_doAdd__SWIG_0(swigCPtr, this, KeyValuePairType.getCPtr(x), x);
  }

  public KeyValuePairType get(int i) {
    // The returned wrapper does not own the element, so it never frees it. Index i is passed
    // through without a Java bounds check.
    return new KeyValuePairType(gdcmJNI.KeyValuePairArrayType_doGet(swigCPtr, this, i), false);
  }

  public void set(int i, KeyValuePairType val) {
    gdcmJNI.KeyValuePairArrayType_doSet(swigCPtr, this, i, KeyValuePairType.getCPtr(val), val);
  }

}
