/*
 * Wraps a native set of tags with key-set style methods. insert, del, has_key and get each pass a
 * Tag's native pointer to gdcmJNI. The copy constructor builds a second owning set from another
 * set. get returns a Tag wrapper that does not own its native object.
 */
package gdcm;

public class TagSetType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TagSetType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TagSetType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_TagSetType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TagSetType() {
    this(gdcmJNI.new_TagSetType__SWIG_0(), true);
  }

  public TagSetType(TagSetType other) {
    // The new wrapper owns the object created from other, so each set is freed by its own delete.
    this(gdcmJNI.new_TagSetType__SWIG_1(TagSetType.getCPtr(other), other), true);
  }

  public long size() {
    return gdcmJNI.TagSetType_size(swigCPtr, this);
  }

  public boolean empty() {
    return gdcmJNI.TagSetType_empty(swigCPtr, this);
  }

  public void clear() {
    gdcmJNI.TagSetType_clear(swigCPtr, this);
  }

  public Tag get(Tag value) {
    // Created with ownership false, so deleting the returned Tag never frees native memory. Call
    // has_key first, because native code decides what get yields for a value not in the set.
    return new Tag(gdcmJNI.TagSetType_get(swigCPtr, this, Tag.getCPtr(value), value), false);
  }

  public void insert(Tag value) {
    gdcmJNI.TagSetType_insert(swigCPtr, this, Tag.getCPtr(value), value);
  }

  public void del(Tag value) {
    // Removal is matched natively on the value behind the pointer, not on Java object identity.
    gdcmJNI.TagSetType_del(swigCPtr, this, Tag.getCPtr(value), value);
  }

  public boolean has_key(Tag value) {
    return gdcmJNI.TagSetType_has_key(swigCPtr, this, Tag.getCPtr(value), value);
  }

}
