/*
 * Wraps a native region and answers emptiness, validity, area, bounding-box and printing requests
 * through gdcmJNI calls on the stored address.
 */
package gdcm;

public class Region {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Region(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Region obj) {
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
        gdcmJNI.delete_Region(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void Print( SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Region_Print__SWIG_0(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  /**
   * With no stream argument, the native default output is used.
   */
  public void Print() {
    gdcmJNI.Region_Print__SWIG_1(swigCPtr, this);
  }

  public boolean Empty() {
    return gdcmJNI.Region_Empty(swigCPtr, this);
  }

  public boolean IsValid() {
    return gdcmJNI.Region_IsValid(swigCPtr, this);
  }

  public long Area() {
    return gdcmJNI.Region_Area(swigCPtr, this);
  }

  /**
   * A zero native result yields null. The copy is wrapped with ownership false, so its delete does
   * not free the native copy.
   */
  public Region Clone() {
    long cPtr = gdcmJNI.Region_Clone(swigCPtr, this);
    return (cPtr == 0) ? null : new Region(cPtr, false);
  }

  /**
   * The BoxRegion is created with ownership true, so it can be deleted apart from this region.
   */
  public BoxRegion ComputeBoundingBox() {
    return new BoxRegion(gdcmJNI.Region_ComputeBoundingBox(swigCPtr, this), true);
  }

  public String toString() {
    return gdcmJNI.Region_toString(swigCPtr, this);
  }

}
