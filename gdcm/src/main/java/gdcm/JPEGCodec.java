/*
 * Wraps a native JPEG codec as an ImageCodec and forwards each call, with the stored pointer, to
 * gdcmJNI. Besides the shared capability, decode, encode and header checks, it exposes a pixel
 * format, an offset-table switch, quality and lossless settings, and EncodeBuffer. EncodeBuffer
 * hands a string with an explicit length to a native output stream call. Ownership and release
 * follow the same pattern as the other codec wrappers here.
 */
package gdcm;

public class JPEGCodec extends ImageCodec {
  private long swigCPtr;

  protected JPEGCodec(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.JPEGCodec_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JPEGCodec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native free, so a second delete() or a later
   * finalize() skips the free. The pointer is then zeroed and the base class released.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_JPEGCodec(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public JPEGCodec() {
    this(gdcmJNI.new_JPEGCodec(), true);
  }

  public boolean CanDecode(TransferSyntax ts) {
    return gdcmJNI.JPEGCodec_CanDecode(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

  public boolean CanCode(TransferSyntax ts) {
    return gdcmJNI.JPEGCodec_CanCode(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

  public boolean Decode(DataElement in, DataElement out) {
    return gdcmJNI.JPEGCodec_Decode(swigCPtr, this, DataElement.getCPtr(in), in, DataElement.getCPtr(out), out);
  }

  public void SetPixelFormat(PixelFormat pf) {
    gdcmJNI.JPEGCodec_SetPixelFormat(swigCPtr, this, PixelFormat.getCPtr(pf), pf);
  }

  /**
   * Only forwards the flag; nothing is computed on the Java side.
   */
  public void ComputeOffsetTable(boolean b) {
    gdcmJNI.JPEGCodec_ComputeOffsetTable(swigCPtr, this, b);
  }

  public boolean Code(DataElement in, DataElement out) {
    return gdcmJNI.JPEGCodec_Code(swigCPtr, this, DataElement.getCPtr(in), in, DataElement.getCPtr(out), out);
  }

  public boolean GetHeaderInfo(SWIGTYPE_p_std__istream is, TransferSyntax ts) {
    return gdcmJNI.JPEGCodec_GetHeaderInfo(swigCPtr, this, SWIGTYPE_p_std__istream.getCPtr(is), TransferSyntax.getCPtr(ts), ts);
  }

  public ImageCodec Clone() {
	long cPtr = gdcmJNI.JPEGCodec_Clone(swigCPtr, this);
	// Returns null for a 0 pointer. Otherwise the result is a non-owning ImageCodec, so the Java
	// wrapper never frees the cloned native codec.
	return (cPtr == 0) ? null : new ImageCodec(cPtr, false);
  }

  public void SetQuality(double q) {
    gdcmJNI.JPEGCodec_SetQuality(swigCPtr, this, q);
  }

  public double GetQuality() {
    return gdcmJNI.JPEGCodec_GetQuality(swigCPtr, this);
  }

  public void SetLossless(boolean l) {
    gdcmJNI.JPEGCodec_SetLossless(swigCPtr, this, l);
  }

  public boolean GetLossless() {
    return gdcmJNI.JPEGCodec_GetLossless(swigCPtr, this);
  }

  public boolean EncodeBuffer(SWIGTYPE_p_std__ostream out, String inbuffer, long inlen) {
    return gdcmJNI.JPEGCodec_EncodeBuffer(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(out), inbuffer, inlen);
  }

}
