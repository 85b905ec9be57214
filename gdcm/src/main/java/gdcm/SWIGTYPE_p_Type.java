/*
 * Opaque wrapper around a native address. The boolean argument is ignored, and getCPtr maps null
 * to 0.
 */
package gdcm;

public class SWIGTYPE_p_Type {
  private long swigCPtr;

  protected SWIGTYPE_p_Type(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_Type() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_Type obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
