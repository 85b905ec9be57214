/*
 * Wraps a native writer behind a Java handle: each method passes the stored native pointer and
 * this object to gdcmJNI, and the ownership flag decides whether delete frees the native object or
 * only drops the pointer.
 */
package gdcm;

public class Writer {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Writer(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Writer obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * The ownership flag is cleared before the native delete and the pointer zeroed after, so a
   * second call or the later finalize frees nothing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Writer(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  public Writer() {
    this(gdcmJNI.new_Writer(), true);
  }
  
  public boolean Write() {
    return gdcmJNI.Writer_Write(swigCPtr, this);
  }
  
  public void SetFileName(String filename) {
    gdcmJNI.Writer_SetFileName(swigCPtr, this, filename);
  }
  
  public void SetStream(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Writer_SetStream(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
  public void SetFile(File f) {
    gdcmJNI.Writer_SetFile(swigCPtr, this, File.getCPtr(f), f);
  }
  
  public File GetFile() {
    // Built with ownership false, so deleting the returned wrapper never frees the native object
    // behind it.
    return new File(gdcmJNI.Writer_GetFile(swigCPtr, this), false);
  }
  
  public void SetCheckFileMetaInformation(boolean check) {
    gdcmJNI.Writer_SetCheckFileMetaInformation(swigCPtr, this, check);
  }
  
  public void CheckFileMetaInformationOff() {
    gdcmJNI.Writer_CheckFileMetaInformationOff(swigCPtr, this);
  }
  
  public void CheckFileMetaInformationOn() {
    gdcmJNI.Writer_CheckFileMetaInformationOn(swigCPtr, this);
  }
  
}
