/*
 * Java handle for a native filter whose input and output are pixmaps, layered on the bitmap-filter
 * handle through an upcast pointer. Each getter wraps a native pixmap without taking ownership of
 * it.
 */
package gdcm;

public class PixmapToPixmapFilter extends BitmapToBitmapFilter {
  private long swigCPtr;

  /**
   * The base keeps the upcast pointer while this class keeps the original one, so each level calls
   * native code with the pointer type its own entry points expect.
   */
  protected PixmapToPixmapFilter(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.PixmapToPixmapFilter_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PixmapToPixmapFilter obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PixmapToPixmapFilter(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public PixmapToPixmapFilter() {
    this(gdcmJNI.new_PixmapToPixmapFilter(), true);
  }

  public Pixmap GetInput() {
    return new Pixmap(gdcmJNI.PixmapToPixmapFilter_GetInput(swigCPtr, this), false);
  }

  /**
   * GetOutput and GetOutputAsPixmap call separate native entry points. Both build their wrapper
   * with ownership false, so deleting it leaves the native pixmap alone.
   */
  public Pixmap GetOutput() {
    return new Pixmap(gdcmJNI.PixmapToPixmapFilter_GetOutput(swigCPtr, this), false);
  }

  public Pixmap GetOutputAsPixmap() {
    return new Pixmap(gdcmJNI.PixmapToPixmapFilter_GetOutputAsPixmap(swigCPtr, this), false);
  }

}
