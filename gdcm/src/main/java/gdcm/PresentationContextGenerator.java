/*
 * Java handle for a native generator that builds presentation contexts from a transfer-syntax name
 * or from a list of filenames. The merge mode is chosen by the two SetMergeMode calls, and the
 * result is read with GetPresentationContexts.
 */
package gdcm;

public class PresentationContextGenerator {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PresentationContextGenerator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PresentationContextGenerator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PresentationContextGenerator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PresentationContextGenerator() {
    this(gdcmJNI.new_PresentationContextGenerator(), true);
  }

  public void SetMergeModeToAbstractSyntax() {
    gdcmJNI.PresentationContextGenerator_SetMergeModeToAbstractSyntax(swigCPtr, this);
  }

  public void SetMergeModeToTransferSyntax() {
    gdcmJNI.PresentationContextGenerator_SetMergeModeToTransferSyntax(swigCPtr, this);
  }

  /**
   * Returns the native success flag. tst is sent as its swigValue, so a null tst throws
   * NullPointerException before the native call.
   */
  public boolean GenerateFromUID(UIDs.TSName tst) {
    return gdcmJNI.PresentationContextGenerator_GenerateFromUID(swigCPtr, this, tst.swigValue());
  }

  public boolean GenerateFromFilenames(FilenamesType filenames) {
    return gdcmJNI.PresentationContextGenerator_GenerateFromFilenames(swigCPtr, this, FilenamesType.getCPtr(filenames), filenames);
  }

  /**
   * The array handle is built with ownership false, so calling delete on it never frees the
   * generator's native collection.
   */
  public PresentationContextArrayType GetPresentationContexts() {
    return new PresentationContextArrayType(gdcmJNI.PresentationContextGenerator_GetPresentationContexts(swigCPtr, this), false);
  }

  /**
   * A null ts reaches native code as pointer 0 together with the null reference.
   */
  public void SetDefaultTransferSyntax(TransferSyntax ts) {
    gdcmJNI.PresentationContextGenerator_SetDefaultTransferSyntax(swigCPtr, this, TransferSyntax.getCPtr(ts), ts);
  }

}
