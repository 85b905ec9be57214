/*
 * Wraps a native linear rescaler. Setters store intercept, slope, source pixel format, target
 * pixel type and a min/max range on the native object. Rescale and InverseRescale take only
 * buffers and a length, and the Compute methods take nothing. All of them therefore work from that
 * stored state, so it has to be set before they are called.
 */
package gdcm;

public class Rescaler {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Rescaler(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Rescaler obj) {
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
        gdcmJNI.delete_Rescaler(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Rescaler() {
    this(gdcmJNI.new_Rescaler(), true);
  }

  /**
   * This overload passes both buffers as Java Strings, while the byte[] overload at the end passes
   * arrays. buffer_len is forwarded unchanged in both.
   */
  public boolean Rescale( String buffer,  String bufferraw,  long buffer_len) {
    return gdcmJNI.Rescaler_Rescale__SWIG_0(swigCPtr, this, buffer, bufferraw, buffer_len);
  }

  /**
   * Uses the same stored intercept and slope as Rescale but maps in the opposite direction. The
   * result is the native success flag.
   */
  public boolean InverseRescale( String buffer,  String bufferraw,  long buffer_len) {
    return gdcmJNI.Rescaler_InverseRescale(swigCPtr, this, buffer, bufferraw, buffer_len);
  }

  public void SetIntercept( double intercept) {
    gdcmJNI.Rescaler_SetIntercept(swigCPtr, this, intercept);
  }

  public double GetIntercept() {
    return gdcmJNI.Rescaler_GetIntercept(swigCPtr, this);
  }

  public void SetSlope( double slope) {
    gdcmJNI.Rescaler_SetSlope(swigCPtr, this, slope);
  }

  public double GetSlope() {
    return gdcmJNI.Rescaler_GetSlope(swigCPtr, this);
  }

  /**
   * The type is only stored. SetUseTargetPixelType is a separate boolean setter.
   */
  public void SetTargetPixelType( PixelFormat tpt) {
    gdcmJNI.Rescaler_SetTargetPixelType(swigCPtr, this, PixelFormat.getCPtr(tpt), tpt);
  }

  public void SetUseTargetPixelType( boolean use) {
    gdcmJNI.Rescaler_SetUseTargetPixelType(swigCPtr, this, use);
  }

  public void SetPixelFormat( PixelFormat pf) {
    gdcmJNI.Rescaler_SetPixelFormat(swigCPtr, this, PixelFormat.getCPtr(pf), pf);
  }

  /**
   * The native integer result is mapped to PixelFormat.ScalarType through swigToEnum.
   */
  public PixelFormat.ScalarType ComputeInterceptSlopePixelType() {
    return PixelFormat.ScalarType.swigToEnum(gdcmJNI.Rescaler_ComputeInterceptSlopePixelType(swigCPtr, this));
  }

  public void SetMinMaxForPixelType( double min,  double max) {
    gdcmJNI.Rescaler_SetMinMaxForPixelType(swigCPtr, this, min, max);
  }

  /**
   * The returned PixelFormat is created with ownership true, so the caller may delete it.
   */
  public PixelFormat ComputePixelTypeFromMinMax() {
    return new PixelFormat(gdcmJNI.Rescaler_ComputePixelTypeFromMinMax(swigCPtr, this), true);
  }

  public boolean Rescale( byte[] buffer,  byte[] bufferraw,  long buffer_len) {
    return gdcmJNI.Rescaler_Rescale__SWIG_1(swigCPtr, this, buffer, bufferraw, buffer_len);
  }

}
