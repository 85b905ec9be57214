/*
 * Wraps a native pair of strings, a name and a value, that together form one element of a PDB
 * header. The name and the value are set and read independently through gdcmJNI. The wrapper owns
 * the native element it creates and frees it once through delete or finalize.
 */
package gdcm;

public class PDBElement {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected PDBElement(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(PDBElement obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * A wrapper handed out by PDBHeader.GetPDBElementByName has ownership false, so delete only
   * zeroes its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_PDBElement(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public PDBElement() {
    this(gdcmJNI.new_PDBElement(), true);
  }
  
  public String GetName() {
    return gdcmJNI.PDBElement_GetName(swigCPtr, this);
  }
  
  public void SetName(String buf) {
    gdcmJNI.PDBElement_SetName(swigCPtr, this, buf);
  }
  
  public String GetValue() {
    return gdcmJNI.PDBElement_GetValue(swigCPtr, this);
  }
  
  public void SetValue(String buf) {
    gdcmJNI.PDBElement_SetValue(swigCPtr, this, buf);
  }
  
  public String toString() {
    return gdcmJNI.PDBElement_toString(swigCPtr, this);
  }
  
}
