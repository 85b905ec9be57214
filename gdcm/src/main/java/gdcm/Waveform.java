/*
 * Holds only the lifecycle of a native waveform object: the public constructor creates and owns
 * it, delete() frees it once, and finalize() covers wrappers that were never deleted.
 */
package gdcm;

public class Waveform {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Waveform(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Waveform obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and repeatable; after the first call the address is 0 and nothing more is freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Waveform(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Waveform() {
    this(gdcmJNI.new_Waveform(), true);
  }

}
