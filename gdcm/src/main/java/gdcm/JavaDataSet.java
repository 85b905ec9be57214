/*
 * Iterates over a native DataSet with a cursor kept in the native object. Start positions the
 * cursor, IsAtEnd tests it, Next advances it and GetCurrent returns the element at that position.
 */
package gdcm;

public class JavaDataSet {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected JavaDataSet(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JavaDataSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_JavaDataSet(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JavaDataSet(DataSet ds) {
    this(gdcmJNI.new_JavaDataSet(DataSet.getCPtr(ds), ds), true);
  }

  public DataElement GetCurrent() {
    // The element is wrapped without ownership, so deleting or finalizing it never frees native
    // memory.
    return new DataElement(gdcmJNI.JavaDataSet_GetCurrent(swigCPtr, this), false);
  }

  public void Start() {
    gdcmJNI.JavaDataSet_Start(swigCPtr, this);
  }

  public boolean IsAtEnd() {
    return gdcmJNI.JavaDataSet_IsAtEnd(swigCPtr, this);
  }

  public void Next() {
    gdcmJNI.JavaDataSet_Next(swigCPtr, this);
  }

}
