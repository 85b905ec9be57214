/*
 * Wraps a native validator by address: SetFile passes a File's address in, Validation runs the
 * native check, and GetValidatedFile wraps a native File for the caller. Ownership follows the
 * usual delete() and finalize() scheme.
 */
package gdcm;

public class Validate {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Validate(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Validate obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Validate(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Validate() {
    this(gdcmJNI.new_Validate(), true);
  }

  /**
   * A null f is sent as address 0.
   */
  public void SetFile(File f) {
    gdcmJNI.Validate_SetFile(swigCPtr, this, File.getCPtr(f), f);
  }

  /**
   * Built with ownership false, so the returned File never frees its native object; that storage
   * is managed outside this wrapper.
   */
  public File GetValidatedFile() {
    return new File(gdcmJNI.Validate_GetValidatedFile(swigCPtr, this), false);
  }

  public void Validation() {
    gdcmJNI.Validate_Validation(swigCPtr, this);
  }

}
