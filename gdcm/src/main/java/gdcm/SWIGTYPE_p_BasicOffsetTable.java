/*
 * Opaque holder for a native address with no operations. The boolean constructor argument is
 * ignored, and getCPtr returns 0 for null.
 */
package gdcm;

public class SWIGTYPE_p_BasicOffsetTable {
  private long swigCPtr;

  protected SWIGTYPE_p_BasicOffsetTable(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_BasicOffsetTable() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_BasicOffsetTable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
