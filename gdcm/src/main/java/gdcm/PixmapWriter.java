/*
 * Java handle for a native writer: a pixmap goes in through SetPixmap or SetImage, then Write runs
 * the native write and reports success as a boolean. Disposal follows the same once-only pattern
 * as the other handles and finishes in the base Writer.
 */
package gdcm;

public class PixmapWriter extends Writer {
  private long swigCPtr;

  protected PixmapWriter(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.PixmapWriter_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PixmapWriter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PixmapWriter(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PixmapWriter() {
    this(gdcmJNI.new_PixmapWriter(), true);
  }

  public Pixmap GetPixmap() {
    return new Pixmap(gdcmJNI.PixmapWriter_GetPixmap__SWIG_0(swigCPtr, this), false);
  }

  /**
   * The native side receives both the raw pointer and the Java object; a null pixmap reaches it as
   * pointer 0.
   */
  public void SetPixmap(Pixmap img) {
    gdcmJNI.PixmapWriter_SetPixmap(swigCPtr, this, Pixmap.getCPtr(img), img);
  }

  /**
   * GetImage uses a different native entry point from GetPixmap, though both return a non-owning
   * Pixmap wrapper.
   */
  public Pixmap GetImage() {
    return new Pixmap(gdcmJNI.PixmapWriter_GetImage__SWIG_0(swigCPtr, this), false);
  }

  public void SetImage(Pixmap img) {
    gdcmJNI.PixmapWriter_SetImage(swigCPtr, this, Pixmap.getCPtr(img), img);
  }

  public boolean Write() {
    return gdcmJNI.PixmapWriter_Write(swigCPtr, this);
  }

}
