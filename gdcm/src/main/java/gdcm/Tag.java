/*
 * Wraps a native tag made of a group number and an element number, with every accessor forwarding
 * the native pointer to gdcmJNI. A tag can be built from the two parts, from one combined long, or
 * from another Tag. It can be read from or printed as comma-, pipe- or continuous-form strings.
 * Each Read method reports parse success as a boolean. Wrappers created by this class's
 * constructors own their native object and free it in delete.
 */
package gdcm;

public class Tag {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Tag(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Tag obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native tag only if it is owned. A non-owning wrapper, such as one returned by
   * TagArrayType.get or TagSetType.get, just drops its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Tag(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Tag(int group, int element) {
    this(gdcmJNI.new_Tag__SWIG_0(group, element), true);
  }

  /**
   * Builds from one combined long instead of separate group and element arguments.
   */
  public Tag(long ref) {
    this(gdcmJNI.new_Tag__SWIG_1(ref), true);
  }

  public Tag() {
    this(gdcmJNI.new_Tag__SWIG_2(), true);
  }

  public int GetGroup() {
    return gdcmJNI.Tag_GetGroup(swigCPtr, this);
  }

  public int GetElement() {
    return gdcmJNI.Tag_GetElement(swigCPtr, this);
  }

  public void SetGroup(int group) {
    gdcmJNI.Tag_SetGroup(swigCPtr, this, group);
  }

  public void SetElement(int element) {
    gdcmJNI.Tag_SetElement(swigCPtr, this, element);
  }

  public void SetElementTag(int group, int element) {
    gdcmJNI.Tag_SetElementTag__SWIG_0(swigCPtr, this, group, element);
  }

  public long GetElementTag() {
    return gdcmJNI.Tag_GetElementTag(swigCPtr, this);
  }

  public void SetElementTag(long tag) {
    gdcmJNI.Tag_SetElementTag__SWIG_1(swigCPtr, this, tag);
  }

  public Tag(Tag ref) {
    // Passes ref's pointer to a native constructor and owns the result, so this wrapper's delete
    // frees only the object it created.
    this(gdcmJNI.new_Tag__SWIG_3(Tag.getCPtr(ref), ref), true);
  }

  public long GetLength() {
    return gdcmJNI.Tag_GetLength(swigCPtr, this);
  }

  public boolean IsPublic() {
    return gdcmJNI.Tag_IsPublic(swigCPtr, this);
  }

  public boolean IsPrivate() {
    return gdcmJNI.Tag_IsPrivate(swigCPtr, this);
  }

  public Tag GetPrivateCreator() {
    // The native result is wrapped with ownership true, so the returned Tag frees it on delete,
    // unlike the non-owning tags from container get methods.
    return new Tag(gdcmJNI.Tag_GetPrivateCreator(swigCPtr, this), true);
  }

  public void SetPrivateCreator(Tag ref) {
    gdcmJNI.Tag_SetPrivateCreator(swigCPtr, this, Tag.getCPtr(ref), ref);
  }

  public boolean IsPrivateCreator() {
    return gdcmJNI.Tag_IsPrivateCreator(swigCPtr, this);
  }

  public boolean IsIllegal() {
    return gdcmJNI.Tag_IsIllegal(swigCPtr, this);
  }

  public boolean IsGroupLength() {
    return gdcmJNI.Tag_IsGroupLength(swigCPtr, this);
  }

  public boolean IsGroupXX(Tag t) {
    return gdcmJNI.Tag_IsGroupXX(swigCPtr, this, Tag.getCPtr(t), t);
  }

  public boolean ReadFromCommaSeparatedString(String str) {
    // The boolean reports whether parsing succeeded. Callers should check it before relying on the
    // tag's new group and element.
    return gdcmJNI.Tag_ReadFromCommaSeparatedString(swigCPtr, this, str);
  }

  public boolean ReadFromContinuousString(String str) {
    return gdcmJNI.Tag_ReadFromContinuousString(swigCPtr, this, str);
  }

  public String PrintAsContinuousString() {
    return gdcmJNI.Tag_PrintAsContinuousString(swigCPtr, this);
  }

  public String PrintAsContinuousUpperCaseString() {
    return gdcmJNI.Tag_PrintAsContinuousUpperCaseString(swigCPtr, this);
  }

  public boolean ReadFromPipeSeparatedString(String str) {
    return gdcmJNI.Tag_ReadFromPipeSeparatedString(swigCPtr, this, str);
  }

  public String PrintAsPipeSeparatedString() {
    return gdcmJNI.Tag_PrintAsPipeSeparatedString(swigCPtr, this);
  }

  public String toString() {
    // The text comes from native code, so string concatenation and printing in Java show the
    // native formatting of the tag.
    return gdcmJNI.Tag_toString(swigCPtr, this);
  }

}
