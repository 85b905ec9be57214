/*
 * Opaque native address holder. The boolean constructor parameter is ignored, and a null wrapper
 * maps to 0.
 */
package gdcm;

public class SWIGTYPE_p_IODEntry {
  private long swigCPtr;

  protected SWIGTYPE_p_IODEntry(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_IODEntry() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_IODEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
