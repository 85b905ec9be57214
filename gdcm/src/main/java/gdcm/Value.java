/*
 * Wraps a native Value that is also reachable through its superclass wrapper. The constructor
 * hands the superclass an address converted by Value_SWIGUpcast and keeps the original here for
 * Value's own native calls.
 */
package gdcm;

public class Value extends Object {
  private long swigCPtr;

  protected Value(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.Value_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Value obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is inherited and shared with the superclass; it is cleared before the native
   * delete, and super.delete() then runs its own release.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Value(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  /**
   * Built with ownership true, so the returned VL frees its own native copy when deleted.
   */
  public VL GetLength() {
    return new VL(gdcmJNI.Value_GetLength(swigCPtr, this), true);
  }

  public void SetLength(VL l) {
    gdcmJNI.Value_SetLength(swigCPtr, this, VL.getCPtr(l), l);
  }

  public void Clear() {
    gdcmJNI.Value_Clear(swigCPtr, this);
  }

  public String toString() {
    return gdcmJNI.Value_toString(swigCPtr, this);
  }

}
