/*
 * Offers static native lookups between SOP class UIDs and IOD names: single lookups by UIDs value,
 * by UID string or by IOD key, plus access to the whole mapping table and its size. An instance
 * holds only an address and ownership flag, and none of the static methods need one.
 */
package gdcm;

public class SOPClassUIDToIOD {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected SOPClassUIDToIOD(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SOPClassUIDToIOD obj) {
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
        gdcmJNI.delete_SOPClassUIDToIOD(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static String GetIOD( UIDs uid) {
    return gdcmJNI.SOPClassUIDToIOD_GetIOD(UIDs.getCPtr(uid), uid);
  }

  public static long GetNumberOfSOPClassToIOD() {
    return gdcmJNI.SOPClassUIDToIOD_GetNumberOfSOPClassToIOD();
  }

  /**
   * The table is returned as a non-owning opaque handle, or null when the native side returns
   * zero.
   */
  public static SWIGTYPE_p_a_2__p_char GetSOPClassUIDToIODs() {
    long cPtr = gdcmJNI.SOPClassUIDToIOD_GetSOPClassUIDToIODs();
    return (cPtr == 0) ? null : new SWIGTYPE_p_a_2__p_char(cPtr, false);
  }

  /**
   * There is no zero check here, unlike GetSOPClassUIDToIODs. Any index yields a non-owning
   * wrapper, even when the native address is zero.
   */
  public static SWIGTYPE_p_a_2__p_char GetSOPClassUIDToIOD(long i) {
    return new SWIGTYPE_p_a_2__p_char(gdcmJNI.SOPClassUIDToIOD_GetSOPClassUIDToIOD(i), false);
  }

  /**
   * Maps in the reverse direction of GetIODFromSOPClassUID, with key as an IOD name.
   */
  public static String GetSOPClassUIDFromIOD( String key) {
    return gdcmJNI.SOPClassUIDToIOD_GetSOPClassUIDFromIOD(key);
  }

  public static String GetIODFromSOPClassUID( String uid) {
    return gdcmJNI.SOPClassUIDToIOD_GetIODFromSOPClassUID(uid);
  }

  public SOPClassUIDToIOD() {
    this(gdcmJNI.new_SOPClassUIDToIOD(), true);
  }

}
