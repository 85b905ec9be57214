/*
 * Only stores a native address. It has no delete, the boolean passed to the constructor is
 * ignored, and getCPtr gives 0 for null.
 */
package gdcm;

public class SWIGTYPE_p_DataElement {
  private long swigCPtr;

  protected SWIGTYPE_p_DataElement(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected SWIGTYPE_p_DataElement() {
    swigCPtr = 0;
  }

  protected static long getCPtr(SWIGTYPE_p_DataElement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

}
