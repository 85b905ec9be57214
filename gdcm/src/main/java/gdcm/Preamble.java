/*
 * Java handle for a native preamble object, offering clear, create, remove, validate, stream read
 * and write, and a length query. Streams and lengths come back as wrappers whose ownership differs
 * by method, and that ownership decides who frees the native memory.
 */
package gdcm;

public class Preamble {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Preamble(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Preamble obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Preamble(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Preamble() {
    this(gdcmJNI.new_Preamble__SWIG_0(), true);
  }

  public void Clear() {
    gdcmJNI.Preamble_Clear(swigCPtr, this);
  }

  public void Valid() {
    gdcmJNI.Preamble_Valid(swigCPtr, this);
  }

  public void Create() {
    gdcmJNI.Preamble_Create(swigCPtr, this);
  }

  public void Remove() {
    gdcmJNI.Preamble_Remove(swigCPtr, this);
  }

  /**
   * The returned stream wrapper is built with ownership false, so deleting it never frees the
   * native stream.
   */
  public SWIGTYPE_p_std__istream Read(SWIGTYPE_p_std__istream is) {
    return new SWIGTYPE_p_std__istream(gdcmJNI.Preamble_Read(swigCPtr, this, SWIGTYPE_p_std__istream.getCPtr(is)), false);
  }

  public SWIGTYPE_p_std__ostream Write(SWIGTYPE_p_std__ostream os) {
    return new SWIGTYPE_p_std__ostream(gdcmJNI.Preamble_Write(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os)), false);
  }

  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Preamble_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public String GetInternal() {
    return gdcmJNI.Preamble_GetInternal(swigCPtr, this);
  }

  public boolean IsEmpty() {
    return gdcmJNI.Preamble_IsEmpty(swigCPtr, this);
  }

  /**
   * Unlike the stream results, the VL wrapper owns its native value (true), so its delete frees
   * that value.
   */
  public VL GetLength() {
    return new VL(gdcmJNI.Preamble_GetLength(swigCPtr, this), true);
  }

  /**
   * Builds a second owning handle from _val's native pointer through the copy entry point. A null
   * _val is sent as pointer 0.
   */
  public Preamble(Preamble _val) {
    this(gdcmJNI.new_Preamble__SWIG_1(Preamble.getCPtr(_val), _val), true);
  }

  public String toString() {
    return gdcmJNI.Preamble_toString(swigCPtr, this);
  }

}
