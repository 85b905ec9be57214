/*
 * Holds a native JSON converter and forwards its pretty-print settings to gdcmJNI using the stored
 * pointer. It also forwards DataSet-to-stream encoding and stream-to-DataSet decoding, and Code
 * and Decode report success as a boolean.
 */
package gdcm;

public class JSON {
  private long swigCPtr;
  /**
   * True when this wrapper must free the native object. delete() clears it before the free, so the
   * free happens once.
   */
  protected boolean swigCMemOwn;

  protected JSON(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(JSON obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * There is no superclass to release here, unlike in the codec wrappers.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_JSON(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public JSON() {
    this(gdcmJNI.new_JSON(), true);
  }

  public boolean GetPrettyPrint() {
    return gdcmJNI.JSON_GetPrettyPrint(swigCPtr, this);
  }

  public void SetPrettyPrint(boolean pp) {
    gdcmJNI.JSON_SetPrettyPrint(swigCPtr, this, pp);
  }

  public void PrettyPrintOn() {
    gdcmJNI.JSON_PrettyPrintOn(swigCPtr, this);
  }

  public void PrettyPrintOff() {
    gdcmJNI.JSON_PrettyPrintOff(swigCPtr, this);
  }

  public boolean Code(DataSet ds, SWIGTYPE_p_std__ostream os) {
    return gdcmJNI.JSON_Code(swigCPtr, this, DataSet.getCPtr(ds), ds, SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public boolean Decode(SWIGTYPE_p_std__istream is, DataSet ds) {
    return gdcmJNI.JSON_Decode(swigCPtr, this, SWIGTYPE_p_std__istream.getCPtr(is), DataSet.getCPtr(ds), ds);
  }

}
