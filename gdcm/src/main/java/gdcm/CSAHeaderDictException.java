/*
 * Holds only an owning handle to a native exception object, which it creates and frees. The class
 * does not extend Throwable, so Java code cannot throw or catch it.
 */
package gdcm;

public class CSAHeaderDictException {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CSAHeaderDictException(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CSAHeaderDictException obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_CSAHeaderDictException(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CSAHeaderDictException() {
    this(gdcmJNI.new_CSAHeaderDictException(), true);
  }

}
