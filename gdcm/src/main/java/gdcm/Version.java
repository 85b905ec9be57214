/*
 * Exposes version queries as static gdcmJNI calls that need no instance, while Print and toString
 * act on a native Version created by the public constructor. Ownership and release follow the
 * usual delete() and finalize() scheme.
 */
package gdcm;

public class Version {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  /**
   * cMemoryOwn decides whether delete() frees the native object at cPtr.
   */
  protected Version(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Version obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees an owned native object once and zeroes the address.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Version(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static String GetVersion() {
    return gdcmJNI.Version_GetVersion();
  }

  public static int GetMajorVersion() {
    return gdcmJNI.Version_GetMajorVersion();
  }

  public static int GetMinorVersion() {
    return gdcmJNI.Version_GetMinorVersion();
  }

  public static int GetBuildVersion() {
    return gdcmJNI.Version_GetBuildVersion();
  }

  /**
   * Writes to the given native stream; the overload without arguments uses its own native entry
   * point.
   */
  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Version_Print__SWIG_0(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public void Print() {
    gdcmJNI.Version_Print__SWIG_1(swigCPtr, this);
  }

  public Version() {
    this(gdcmJNI.new_Version(), true);
  }

  public String toString() {
    return gdcmJNI.Version_toString(swigCPtr, this);
  }

}
