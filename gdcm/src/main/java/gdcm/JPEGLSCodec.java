/*
 * Wraps a native JPEG-LS codec as an ImageCodec, and each method passes the stored pointer and its
 * arguments to gdcmJNI. Besides the shared capability checks, Decode, Code and GetHeaderInfo, it
 * carries a buffer length and the lossless and lossy-error settings. A second Decode takes a raw
 * string buffer with its length and image geometry instead of an output element.
 */
package gdcm;

public class JPEGLSCodec extends ImageCodec {
  private long swigCPtr;

  protected JPEGLSCodec(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.JPEGLSCodec_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JPEGLSCodec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the free and the pointer is zeroed, so repeated or concurrent
   * delete() and finalize() calls free the native codec at most once. The base class is released
   * after that.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_JPEGLSCodec(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public JPEGLSCodec() {
    this(gdcmJNI.new_JPEGLSCodec(), true);
  }

  public boolean CanDecode(TransferSyntax ts) {
    return gdcmJNI.JPEGLSCodec_CanDecode(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

  public boolean CanCode(TransferSyntax ts) {
    return gdcmJNI.JPEGLSCodec_CanCode(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

  public long GetBufferLength() {
    return gdcmJNI.JPEGLSCodec_GetBufferLength(swigCPtr, this);
  }

  public void SetBufferLength(long l) {
    gdcmJNI.JPEGLSCodec_SetBufferLength(swigCPtr, this, l);
  }

  public boolean Decode(DataElement in, DataElement out) {
    return gdcmJNI.JPEGLSCodec_Decode__SWIG_0(swigCPtr, this, DataElement.getCPtr(in), in, DataElement.getCPtr(out), out);
  }

  /**
   * Maps to a separate native entry point from the two-element Decode. No Java-side check is made
   * on len, the sizes or pf; each is passed through unchanged.
   */
  public boolean Decode(DataElement in, String buffer, long len, long xsize, long ysize, long image_depth, long sample_pixel, long planaryconfiguration, long pf) {
    return gdcmJNI.JPEGLSCodec_Decode__SWIG_1(swigCPtr, this, DataElement.getCPtr(in), in, buffer, len, xsize, ysize, image_depth, sample_pixel, planaryconfiguration, pf);
  }

  public boolean Code(DataElement in, DataElement out) {
    return gdcmJNI.JPEGLSCodec_Code(swigCPtr, this, DataElement.getCPtr(in), in, DataElement.getCPtr(out), out);
  }

  public boolean GetHeaderInfo(SWIGTYPE_p_std__istream is, TransferSyntax ts) {
    return gdcmJNI.JPEGLSCodec_GetHeaderInfo(swigCPtr, this, SWIGTYPE_p_std__istream.getCPtr(is), TransferSyntax.getCPtr(ts), ts);
  }

  public ImageCodec Clone() {
	long cPtr = gdcmJNI.JPEGLSCodec_Clone(swigCPtr, this);
	// A 0 result gives null; any other result is wrapped without ownership.
	return (cPtr == 0) ? null : new ImageCodec(cPtr, false);
  }

  public void SetLossless(boolean l) {
    gdcmJNI.JPEGLSCodec_SetLossless(swigCPtr, this, l);
  }

  public boolean GetLossless() {
    return gdcmJNI.JPEGLSCodec_GetLossless(swigCPtr, this);
  }

  public void SetLossyError(int l) {
    gdcmJNI.JPEGLSCodec_SetLossyError(swigCPtr, this, l);
  }

}
