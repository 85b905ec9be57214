/*
 * Wraps a native pixmap reader behind a handle: construct it, call Read to run the native read,
 * then call GetPixmap to view the result. delete or finalize frees the native object at most once.
 */
package gdcm;

public class PixmapReader extends Reader {
  private long swigCPtr;

  protected PixmapReader(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.PixmapReader_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PixmapReader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * swigCMemOwn is inherited, so clearing it before the native free stops the base delete from
   * freeing the same object again through its upcast pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PixmapReader(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PixmapReader() {
    this(gdcmJNI.new_PixmapReader(), true);
  }

  public boolean Read() {
    return gdcmJNI.PixmapReader_Read(swigCPtr, this);
  }

  public Pixmap GetPixmap() {
    return new Pixmap(gdcmJNI.PixmapReader_GetPixmap__SWIG_0(swigCPtr, this), false);
  }

}
