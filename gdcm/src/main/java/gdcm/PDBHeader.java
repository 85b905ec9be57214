/*
 * Loads a native PDB header from a DataElement and looks up its elements by name.
 * LoadFromDataElement is the only shown way to fill the header. Lookups return PDBElement wrappers
 * that do not own their native objects, and Print or toString render the whole header.
 */
package gdcm;

public class PDBHeader {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected PDBHeader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(PDBHeader obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_PDBHeader(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public PDBHeader() {
    this(gdcmJNI.new_PDBHeader(), true);
  }
  
  /**
   * A null data element passes a zero pointer.
   */
  public boolean LoadFromDataElement(DataElement data) {
    return gdcmJNI.PDBHeader_LoadFromDataElement(swigCPtr, this, DataElement.getCPtr(data), data);
  }
  
  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.PDBHeader_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
  /**
   * Static and independent of any instance; the returned PrivateTag does not own its native tag.
   */
  public static PrivateTag GetPDBInfoTag() {
    return new PrivateTag(gdcmJNI.PDBHeader_GetPDBInfoTag(), false);
  }
  
  /**
   * Never returns null, because no zero check is made; call FindPDBElementByName first to learn
   * whether the name exists.
   */
  public PDBElement GetPDBElementByName(String name) {
    return new PDBElement(gdcmJNI.PDBHeader_GetPDBElementByName(swigCPtr, this, name), false);
  }
  
  public boolean FindPDBElementByName(String name) {
    return gdcmJNI.PDBHeader_FindPDBElementByName(swigCPtr, this, name);
  }
  
  public String toString() {
    return gdcmJNI.PDBHeader_toString(swigCPtr, this);
  }
  
}
