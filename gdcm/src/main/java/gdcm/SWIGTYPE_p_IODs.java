/*
 * Holds one native address and no behavior. The constructor's boolean is unused, and null maps to
 * 0.
 */
package gdcm;

public class SWIGTYPE_p_IODs {
  private long swigCPtr;

  protected SWIGTYPE_p_IODs(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_IODs() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_IODs obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
