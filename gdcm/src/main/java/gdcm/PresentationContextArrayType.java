/*
 * Vector-like Java handle over a native collection of presentation contexts, exposing size,
 * capacity, reserve, add, get and set. Elements returned by get are non-owning views. The
 * collection itself is freed once by delete or finalize when this handle owns it.
 */
package gdcm;

public class PresentationContextArrayType {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PresentationContextArrayType(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PresentationContextArrayType obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PresentationContextArrayType(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PresentationContextArrayType() {
    this(gdcmJNI.new_PresentationContextArrayType__SWIG_0(), true);
  }

  /**
   * Uses the same native entry point as the no-argument constructor and then calls reserve(arg0),
   * so both constructors start from the same kind of native collection.
   */
  public PresentationContextArrayType(long arg0) {
    this(gdcmJNI.new_PresentationContextArrayType__SWIG_0(), true);
    reserve(arg0);
  }

  /**
   * size reads the native doSize as a long, while get and set take int indices.
   */
  public long size() {
    return gdcmJNI.PresentationContextArrayType_doSize(swigCPtr, this);
  }

  public long capacity() {
    return gdcmJNI.PresentationContextArrayType_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    gdcmJNI.PresentationContextArrayType_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return gdcmJNI.PresentationContextArrayType_isEmpty(swigCPtr, this);
  }

  public void clear() {
    gdcmJNI.PresentationContextArrayType_clear(swigCPtr, this);
  }

  /**
   * A null element is sent as pointer 0 together with the null reference.
   */
  public void add(PresentationContext x) {
    gdcmJNI.PresentationContextArrayType_doAdd__SWIG_0(swigCPtr, this, PresentationContext.getCPtr(x), x);
  }

  /**
   * The wrapper is built with ownership false, so deleting it leaves the stored element in the
   * collection.
   */
  public PresentationContext get(int i) {
    return new PresentationContext(gdcmJNI.PresentationContextArrayType_doGet(swigCPtr, this, i), false);
  }

  public void set(int i, PresentationContext val) {
    gdcmJNI.PresentationContextArrayType_doSet(swigCPtr, this, i, PresentationContext.getCPtr(val), val);
  }

}
