/*
 * Wraps a native growable sequence of tags with list-like methods whose sizes and capacities are
 * longs. add passes a Tag's native pointer to be stored natively. get returns a Tag created with
 * ownership false, so deleting that wrapper never frees the native element.
 */
package gdcm;

public class TagArrayType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TagArrayType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TagArrayType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_TagArrayType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TagArrayType() {
    this(gdcmJNI.new_TagArrayType__SWIG_0(), true);
  }

  public TagArrayType(long n) {
    // Reuses the empty-array native constructor and then calls reserve(n), so n is a reserve
    // request, not an initial element count.
    this(gdcmJNI.new_TagArrayType__SWIG_0(), true);
    reserve(n);
  }

  public long size() {
    return gdcmJNI.TagArrayType_doSize(swigCPtr, this);
  }

  public long capacity() {
    return gdcmJNI.TagArrayType_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    gdcmJNI.TagArrayType_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return gdcmJNI.TagArrayType_isEmpty(swigCPtr, this);
  }

  public void clear() {
    gdcmJNI.TagArrayType_clear(swigCPtr, this);
  }

  public void add(Tag x) {
    gdcmJNI.TagArrayType_doAdd__SWIG_0(swigCPtr, this, Tag.getCPtr(x), x);
  }

  public Tag get(int i) {
    // Index arguments are int here, while size and capacity report long values.
    return new Tag(gdcmJNI.TagArrayType_doGet(swigCPtr, this, i), false);
  }

  public void set(int i, Tag val) {
    // Only val's native pointer and the index go to native code; range handling for i happens
    // there.
    gdcmJNI.TagArrayType_doSet(swigCPtr, this, i, Tag.getCPtr(val), val);
  }

}
