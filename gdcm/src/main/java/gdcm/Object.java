/*
 * Base wrapper for native objects. It owns the pointer it creates, frees it once through delete or
 * finalize, and can print the native object to a native output stream. Subclasses such as Overlay
 * pass it an upcast pointer.
 */
package gdcm;

public class Object {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Object(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Object obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_Object(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public Object() {
    this(gdcmJNI.new_Object__SWIG_0(), true);
  }
  
  /**
   * A null val passes a zero pointer to the native copy.
   */
  public Object(Object val) {
    this(gdcmJNI.new_Object__SWIG_1(Object.getCPtr(val), val), true);
  }
  
  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Object_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
}
