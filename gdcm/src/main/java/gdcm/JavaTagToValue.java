/*
 * Walks a native TagToValue map with the same cursor protocol as JavaDataSet. Call Start, then
 * loop while IsAtEnd is false, reading the current pair, its Tag or its value string, and then
 * calling Next.
 */
package gdcm;

public class JavaTagToValue {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected JavaTagToValue(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JavaTagToValue obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_JavaTagToValue(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JavaTagToValue(TagToValue map) {
    this(gdcmJNI.new_JavaTagToValue(TagToValue.getCPtr(map), map), true);
  }

  public SWIGTYPE_p_std__pairT_gdcm__Tag_const_char_const_p_t GetCurrent() {
    // Returns an opaque pair handle that does not own the native pair. GetCurrentTag and
    // GetCurrentValue give the tag and the string separately.
    return new SWIGTYPE_p_std__pairT_gdcm__Tag_const_char_const_p_t(gdcmJNI.JavaTagToValue_GetCurrent(swigCPtr, this), false);
  }

  public Tag GetCurrentTag() {
    // This is a non-owning Tag wrapper, so deleting it frees nothing.
    return new Tag(gdcmJNI.JavaTagToValue_GetCurrentTag(swigCPtr, this), false);
  }

  public String GetCurrentValue() {
    return gdcmJNI.JavaTagToValue_GetCurrentValue(swigCPtr, this);
  }

  public void Start() {
    gdcmJNI.JavaTagToValue_Start(swigCPtr, this);
  }

  public boolean IsAtEnd() {
    return gdcmJNI.JavaTagToValue_IsAtEnd(swigCPtr, this);
  }

  public void Next() {
    gdcmJNI.JavaTagToValue_Next(swigCPtr, this);
  }

}
