/*
 * Exposes static native SHA-1 computation over an in-memory buffer or a named file. An instance
 * carries only an address and ownership flag, and neither method needs one.
 */
package gdcm;

public class SHA1 {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SHA1(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SHA1 obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_SHA1(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SHA1() {
    this(gdcmJNI.new_SHA1(), true);
  }

  /**
   * buf_size is forwarded as given, and the native result comes back as a boolean success flag.
   */
  public static boolean Compute( String buffer,  long buf_size,  String output) {
    return gdcmJNI.SHA1_Compute(buffer, buf_size, output);
  }

  public static boolean ComputeFile(  String filename,  String output) {
    return gdcmJNI.SHA1_ComputeFile(filename, output);
  }

}
