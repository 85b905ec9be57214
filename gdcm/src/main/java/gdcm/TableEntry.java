/*
 * Wraps a native table entry built from a VR string, an optional opaque type pointer and an
 * optional tooltip. Each constructor calls the native overload matching its argument count and
 * takes ownership of the result.
 */
package gdcm;

public class TableEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected TableEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(TableEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_TableEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TableEntry(String vr, SWIGTYPE_p_Type type, String tooltip) {
    // Only the raw pointer of the type wrapper is passed; the wrapper object itself is not kept by
    // this entry.
    this(gdcmJNI.new_TableEntry__SWIG_0(vr, SWIGTYPE_p_Type.getCPtr(type), tooltip), true);
  }

  public TableEntry(String vr, SWIGTYPE_p_Type type) {
    this(gdcmJNI.new_TableEntry__SWIG_1(vr, SWIGTYPE_p_Type.getCPtr(type)), true);
  }

  public TableEntry(String vr) {
    this(gdcmJNI.new_TableEntry__SWIG_2(vr), true);
  }

  public TableEntry() {
    // Every constructor passes true for ownership, so delete or finalize frees the native entry.
    this(gdcmJNI.new_TableEntry__SWIG_3(), true);
  }

}
