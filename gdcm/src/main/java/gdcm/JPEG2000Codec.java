/*
 * Wraps a native JPEG 2000 codec as an ImageCodec, and each method passes the stored pointer and
 * its arguments to a matching gdcmJNI call. The setters for rate, quality, tile size, resolution
 * count and reversibility change state that is held on the native object. CanDecode, CanCode,
 * Decode, Code and GetHeaderInfo report success as a boolean. The native codec is freed only if
 * this wrapper owns it, and at most once, through delete() or finalization.
 */
package gdcm;

public class JPEG2000Codec extends ImageCodec {
  /**
   * Pointer to the native object as this subclass type. The superclass is given the upcast pointer
   * instead, so the two values may differ.
   */
  private long swigCPtr;

  protected JPEG2000Codec(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.JPEG2000Codec_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a missing codec reaches native calls as pointer 0 rather than throwing.
   */
  protected static long getCPtr(JPEG2000Codec obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized, and the ownership flag is cleared before the free, so an explicit delete()
   * racing the finalizer, or a repeated call, frees the native codec at most once. The base class
   * is released afterwards.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_JPEG2000Codec(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public JPEG2000Codec() {
    this(gdcmJNI.new_JPEG2000Codec(), true);
  }

  public boolean CanDecode(TransferSyntax ts) {
    return gdcmJNI.JPEG2000Codec_CanDecode(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

  public boolean CanCode(TransferSyntax ts) {
    return gdcmJNI.JPEG2000Codec_CanCode(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

  public boolean Decode(DataElement in, DataElement out) {
    return gdcmJNI.JPEG2000Codec_Decode(swigCPtr, this, DataElement.getCPtr(in), in, DataElement.getCPtr(out), out);
  }

  public boolean Code(DataElement in, DataElement out) {
    return gdcmJNI.JPEG2000Codec_Code(swigCPtr, this, DataElement.getCPtr(in), in, DataElement.getCPtr(out), out);
  }

  public boolean GetHeaderInfo(SWIGTYPE_p_std__istream is, TransferSyntax ts) {
    return gdcmJNI.JPEG2000Codec_GetHeaderInfo(swigCPtr, this, SWIGTYPE_p_std__istream.getCPtr(is), TransferSyntax.getCPtr(ts), ts);
  }

  public ImageCodec Clone() {
	long cPtr = gdcmJNI.JPEG2000Codec_Clone(swigCPtr, this);
	// A 0 pointer becomes null. Any other result is wrapped as a plain ImageCodec that does not
	// own it, so dropping the Java object never frees the native clone.
	return (cPtr == 0) ? null : new ImageCodec(cPtr, false);
  }

  public void SetRate(long index, double rate) {
    gdcmJNI.JPEG2000Codec_SetRate(swigCPtr, this, index, rate);
  }

  public double GetRate(long index) {
    return gdcmJNI.JPEG2000Codec_GetRate__SWIG_0(swigCPtr, this, index);
  }

  public double GetRate() {
    return gdcmJNI.JPEG2000Codec_GetRate__SWIG_1(swigCPtr, this);
  }

  public void SetQuality(long index, double q) {
    gdcmJNI.JPEG2000Codec_SetQuality(swigCPtr, this, index, q);
  }

  public double GetQuality(long index) {
    return gdcmJNI.JPEG2000Codec_GetQuality__SWIG_0(swigCPtr, this, index);
  }

  public double GetQuality() {
    return gdcmJNI.JPEG2000Codec_GetQuality__SWIG_1(swigCPtr, this);
  }

  public void SetTileSize(long tx, long ty) {
    gdcmJNI.JPEG2000Codec_SetTileSize(swigCPtr, this, tx, ty);
  }

  public void SetNumberOfResolutions(long nres) {
    gdcmJNI.JPEG2000Codec_SetNumberOfResolutions(swigCPtr, this, nres);
  }

  public void SetReversible(boolean use_reversible) {
    gdcmJNI.JPEG2000Codec_SetReversible(swigCPtr, this, use_reversible);
  }

}
