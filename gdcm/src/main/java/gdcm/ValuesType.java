/*
 * Wraps a native collection addressed by string keys: size, empty and clear report on or reset it,
 * while get, insert, del and has_key each take one key. Each call forwards the native address to
 * gdcmJNI.
 */
package gdcm;

public class ValuesType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * Wraps an existing address; cMemoryOwn decides whether delete() frees it.
   */
  protected ValuesType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ValuesType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees an owned native collection once, then zeroes the address so later calls pass 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_ValuesType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ValuesType() {
    this(gdcmJNI.new_ValuesType__SWIG_0(), true);
  }

  /**
   * Copy constructor: passes v's address, or 0 for null, and owns the new native result.
   */
  public ValuesType(ValuesType v) {
    this(gdcmJNI.new_ValuesType__SWIG_1(ValuesType.getCPtr(v), v), true);
  }

  public long size() {
    return gdcmJNI.ValuesType_size(swigCPtr, this);
  }

  public boolean empty() {
    return gdcmJNI.ValuesType_empty(swigCPtr, this);
  }

  public void clear() {
    gdcmJNI.ValuesType_clear(swigCPtr, this);
  }

  public String get(String k) {
    return gdcmJNI.ValuesType_get(swigCPtr, this, k);
  }

  public void insert(String k) {

    gdcmJNI.ValuesType_insert(swigCPtr, this, k);
  }

  public void del(String k) {

    gdcmJNI.ValuesType_del(swigCPtr, this, k);
  }

  public boolean has_key(String k) {

    return gdcmJNI.ValuesType_has_key(swigCPtr, this, k);
  }

}
