/*
 * Wraps a native private tag that extends Tag. The constructor hands Tag an upcast address while
 * keeping its own address in swigCPtr, so both levels refer to one native object. Constructors
 * build the native tag from group, element and owner values, or from an existing Tag. The owner,
 * parsing and string form all go through gdcmJNI on the stored address.
 */
package gdcm;

public class PrivateTag extends Tag {
  private long swigCPtr;

  protected PrivateTag(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.PrivateTag_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PrivateTag obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is the field inherited from Tag, so clearing it here is also seen by super.delete.
   * That call runs last, so the Tag level can clear its own address after this level's address is
   * gone.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PrivateTag(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * The group and element are Java ints and the owner is a String, all forwarded unchanged. The
   * shorter overloads simply omit trailing values.
   */
  public PrivateTag( int group,  int element,  String owner) {
    this(gdcmJNI.new_PrivateTag__SWIG_0(group, element, owner), true);
  }

  public PrivateTag( int group,  int element) {
    this(gdcmJNI.new_PrivateTag__SWIG_1(group, element), true);
  }

  public PrivateTag( int group) {
    this(gdcmJNI.new_PrivateTag__SWIG_2(group), true);
  }

  public PrivateTag() {
    this(gdcmJNI.new_PrivateTag__SWIG_3(), true);
  }

  public PrivateTag( Tag t,  String owner) {
    this(gdcmJNI.new_PrivateTag__SWIG_4(Tag.getCPtr(t), t, owner), true);
  }

  public PrivateTag( Tag t) {
    this(gdcmJNI.new_PrivateTag__SWIG_5(Tag.getCPtr(t), t), true);
  }

  public String GetOwner() {
    return gdcmJNI.PrivateTag_GetOwner(swigCPtr, this);
  }

  public void SetOwner( String owner) {
    gdcmJNI.PrivateTag_SetOwner(swigCPtr, this, owner);
  }

  /**
   * Returns the native parse result, so false means the text was not accepted.
   */
  public boolean ReadFromCommaSeparatedString( String str) {
    return gdcmJNI.PrivateTag_ReadFromCommaSeparatedString(swigCPtr, this, str);
  }

  public SWIGTYPE_p_DataElement GetAsDataElement() {
    return new SWIGTYPE_p_DataElement(gdcmJNI.PrivateTag_GetAsDataElement(swigCPtr, this), true);
  }

  public String toString() {
    return gdcmJNI.PrivateTag_toString(swigCPtr, this);
  }

}
