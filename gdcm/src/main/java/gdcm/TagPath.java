/*
 * Wraps a native tag path, a sequence of tags. It can be built from a string, from a run of tags,
 * or by pushing tags one at a time, and each builder reports success as a boolean. IsValid checks
 * a string statically without creating a path. Print writes the path to a native output stream.
 */
package gdcm;

public class TagPath {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TagPath(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TagPath obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_TagPath(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TagPath() {
    this(gdcmJNI.new_TagPath(), true);
  }

  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.TagPath_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public boolean ConstructFromString(String tag_str) {
    // The result tells whether tag_str was accepted; check it before using the path.
    return gdcmJNI.TagPath_ConstructFromString(swigCPtr, this, tag_str);
  }

  public static boolean IsValid(String tag) {
    return gdcmJNI.TagPath_IsValid(tag);
  }

  public boolean ConstructFromTagList(Tag orig, long nitems) {
    // Only orig's native pointer and the nitems count are passed to native code.
    return gdcmJNI.TagPath_ConstructFromTagList(swigCPtr, this, Tag.getCPtr(orig), orig, nitems);
  }

  public boolean Push(Tag t) {
    return gdcmJNI.TagPath_Push__SWIG_0(swigCPtr, this, Tag.getCPtr(t), t);
  }

  public boolean Push(long tag) {
    // Overload that takes the tag as one combined long, matching the Tag(long) constructor's form
    // of input.
    return gdcmJNI.TagPath_Push__SWIG_1(swigCPtr, this, tag);
  }

}
