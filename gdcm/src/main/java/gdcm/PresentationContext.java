/*
 * Java handle for a native presentation context: an abstract syntax UID, a list of transfer-syntax
 * strings read back by index, and a short ID. The constructors that take UIDs.TSName values send
 * each enum's swigValue to native code. A null enum therefore throws NullPointerException in Java
 * before any native call.
 */
package gdcm;

public class PresentationContext {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PresentationContext(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PresentationContext obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PresentationContext(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PresentationContext() {
    this(gdcmJNI.new_PresentationContext__SWIG_0(), true);
  }

  /**
   * The two-value form passes both names to one native constructor, while the one-value form uses
   * a separate entry point.
   */
  public PresentationContext(UIDs.TSName type, UIDs.TSName type2) {
    this(gdcmJNI.new_PresentationContext__SWIG_1(type.swigValue(), type2.swigValue()), true);
  }

  public PresentationContext(UIDs.TSName type) {
    this(gdcmJNI.new_PresentationContext__SWIG_2(type.swigValue()), true);
  }

  public void SetAbstractSyntax(String uid) {
    gdcmJNI.PresentationContext_SetAbstractSyntax(swigCPtr, this, uid);
  }

  public String GetAbstractSyntax() {
    return gdcmJNI.PresentationContext_GetAbstractSyntax(swigCPtr, this);
  }

  public void AddTransferSyntax(String ts) {
    gdcmJNI.PresentationContext_AddTransferSyntax(swigCPtr, this, ts);
  }

  /**
   * i is passed through unchanged. GetNumberOfTransferSyntaxes gives the count a caller can use to
   * keep i in range.
   */
  public String GetTransferSyntax(long i) {
    return gdcmJNI.PresentationContext_GetTransferSyntax(swigCPtr, this, i);
  }

  public long GetNumberOfTransferSyntaxes() {
    return gdcmJNI.PresentationContext_GetNumberOfTransferSyntaxes(swigCPtr, this);
  }

  /**
   * The ID travels as a Java short, so on this side it stays within -32768..32767.
   */
  public void SetPresentationContextID(short id) {
    gdcmJNI.PresentationContext_SetPresentationContextID(swigCPtr, this, id);
  }

  public short GetPresentationContextID() {
    return gdcmJNI.PresentationContext_GetPresentationContextID(swigCPtr, this);
  }

  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.PresentationContext_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

}
