/*
 * Wraps a native private dictionary reached through gdcmJNI. swigCPtr holds the native address and
 * swigCMemOwn records whether this wrapper must free it. Every add, remove, find and lookup passes
 * that address plus this wrapper to a native call. delete, run directly or from finalize, frees an
 * owned native object once and then zeroes the address.
 */
package gdcm;

public class PrivateDict {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PrivateDict(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PrivateDict obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the native delete and the address is zeroed afterwards, so a second
   * call does nothing, such as finalize after an explicit delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PrivateDict(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PrivateDict() {
    this(gdcmJNI.new_PrivateDict(), true);
  }

  public void AddDictEntry( PrivateTag t, DictEntry e) {
    gdcmJNI.PrivateDict_AddDictEntry(swigCPtr, this, PrivateTag.getCPtr(t), t, DictEntry.getCPtr(e), e);
  }

  public boolean RemoveDictEntry( PrivateTag t) {
    return gdcmJNI.PrivateDict_RemoveDictEntry(swigCPtr, this, PrivateTag.getCPtr(t), t);
  }

  public boolean FindDictEntry( PrivateTag t) {
    return gdcmJNI.PrivateDict_FindDictEntry(swigCPtr, this, PrivateTag.getCPtr(t), t);
  }

  /**
   * The DictEntry is built with ownership false, so deleting it never frees the native entry it
   * points to.
   */
  public DictEntry GetDictEntry( PrivateTag t) {
    return new DictEntry(gdcmJNI.PrivateDict_GetDictEntry(swigCPtr, this, PrivateTag.getCPtr(t), t), false);
  }

  public void PrintXML() {
    gdcmJNI.PrivateDict_PrintXML(swigCPtr, this);
  }

  public boolean IsEmpty() {
    return gdcmJNI.PrivateDict_IsEmpty(swigCPtr, this);
  }

}
