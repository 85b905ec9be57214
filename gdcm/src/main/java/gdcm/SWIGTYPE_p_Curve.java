/*
 * Carries a bare native address and nothing else. The second constructor argument is unused, and a
 * null object maps to address 0.
 */
package gdcm;

public class SWIGTYPE_p_Curve {
  private long swigCPtr;

  protected SWIGTYPE_p_Curve(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Curve() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Curve obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
