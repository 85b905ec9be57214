/*
 * Java handle for a native dictionary of CSA header entries, using the same ownership flag,
 * delete() and finalize() scheme as the other wrappers. Entries go in through
 * AddCSAHeaderDictEntry and come back by name; Begin and End return opaque handles to native set
 * iterators for walking it.
 */
package gdcm;

public class CSAHeaderDict {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CSAHeaderDict(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CSAHeaderDict obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_CSAHeaderDict(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CSAHeaderDict() {
    this(gdcmJNI.new_CSAHeaderDict(), true);
  }

  public SWIGTYPE_p_std__setT_gdcm__CSAHeaderDictEntry_t__const_iterator Begin() {
    // Iterator handles are created as owning, unlike the lookup result below, so each one frees
    // its own native iterator when deleted.
    return new SWIGTYPE_p_std__setT_gdcm__CSAHeaderDictEntry_t__const_iterator(gdcmJNI.CSAHeaderDict_Begin(swigCPtr, this), true);
  }

  public SWIGTYPE_p_std__setT_gdcm__CSAHeaderDictEntry_t__const_iterator End() {
    return new SWIGTYPE_p_std__setT_gdcm__CSAHeaderDictEntry_t__const_iterator(gdcmJNI.CSAHeaderDict_End(swigCPtr, this), true);
  }

  public boolean IsEmpty() {
    return gdcmJNI.CSAHeaderDict_IsEmpty(swigCPtr, this);
  }

  public void AddCSAHeaderDictEntry(CSAHeaderDictEntry entry) {
    gdcmJNI.CSAHeaderDict_AddCSAHeaderDictEntry(swigCPtr, this, CSAHeaderDictEntry.getCPtr(entry), entry);
  }

  public CSAHeaderDictEntry GetCSAHeaderDictEntry(String name) {
    // Returned as non-owning, so the entry's native memory is not released through this wrapper.
    return new CSAHeaderDictEntry(gdcmJNI.CSAHeaderDict_GetCSAHeaderDictEntry(swigCPtr, this, name), false);
  }

}
