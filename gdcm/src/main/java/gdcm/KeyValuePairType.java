/*
 * Wraps a native pair of a Tag key and a string value. Constructors make an empty pair, a pair
 * from a key and a value, or a copy of another pair, and accessors read or write each half.
 */
package gdcm;

public class KeyValuePairType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected KeyValuePairType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(KeyValuePairType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_KeyValuePairType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public KeyValuePairType() {
    this(gdcmJNI.new_KeyValuePairType__SWIG_0(), true);
  }

  public KeyValuePairType(Tag k, String v) {
    this(gdcmJNI.new_KeyValuePairType__SWIG_1(Tag.getCPtr(k), k, v), true);
  }

  public KeyValuePairType(KeyValuePairType other) {
    // Copies through the native constructor; a null other is passed as pointer 0.
    this(gdcmJNI.new_KeyValuePairType__SWIG_2(KeyValuePairType.getCPtr(other), other), true);
  }

  public void setFirst(Tag value) {
    gdcmJNI.KeyValuePairType_first_set(swigCPtr, this, Tag.getCPtr(value), value);
  }

  public Tag getFirst() {
    // A 0 pointer yields null. Otherwise the returned Tag wrapper does not own the native key, so
    // deleting it frees nothing.
    long cPtr = gdcmJNI.KeyValuePairType_first_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Tag(cPtr, false);
  }

  public void setSecond(String value) {
    gdcmJNI.KeyValuePairType_second_set(swigCPtr, this, value);
  }

  public String getSecond() {
    return gdcmJNI.KeyValuePairType_second_get(swigCPtr, this);
  }

}
