/*
 * Wraps a native module entry (a name, a description and a type) behind the long pointer in
 * swigCPtr, with swigCMemOwn recording whether this wrapper must free it. The public constructors
 * create a native entry and take ownership of it, and the accessors forward the pointer to
 * gdcmJNI. delete, called directly or from finalize, frees an owned entry once and then zeroes the
 * pointer.
 */
package gdcm;

public class ModuleEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected ModuleEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Null maps to a zero pointer, so callers can pass an absent entry to native calls.
   */
  protected static long getCPtr(ModuleEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the native delete and the pointer is zeroed afterwards. A second
   * call, or a later finalize, therefore finds swigCPtr zero and skips freeing. A non-owning
   * wrapper only zeroes its pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_ModuleEntry(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public ModuleEntry(String name, String desc, String type) {
    this(gdcmJNI.new_ModuleEntry__SWIG_0(name, desc, type), true);
  }
  
  public ModuleEntry(String name, String desc) {
    this(gdcmJNI.new_ModuleEntry__SWIG_1(name, desc), true);
  }
  
  public ModuleEntry(String name) {
    this(gdcmJNI.new_ModuleEntry__SWIG_2(name), true);
  }
  
  public ModuleEntry() {
    this(gdcmJNI.new_ModuleEntry__SWIG_3(), true);
  }
  
  public void SetName(String name) {
    gdcmJNI.ModuleEntry_SetName(swigCPtr, this, name);
  }
  
  public String GetName() {
    return gdcmJNI.ModuleEntry_GetName(swigCPtr, this);
  }
  
  public void SetType(SWIGTYPE_p_Type type) {
    gdcmJNI.ModuleEntry_SetType(swigCPtr, this, SWIGTYPE_p_Type.getCPtr(type));
  }
  
  /**
   * The returned wrapper is built with ownership false, so deleting it never frees the native
   * type.
   */
  public SWIGTYPE_p_Type GetType() {
    return new SWIGTYPE_p_Type(gdcmJNI.ModuleEntry_GetType(swigCPtr, this), false);
  }
  
  public void SetDescription(String desc) {
    gdcmJNI.ModuleEntry_SetDescription(swigCPtr, this, desc);
  }
  
  public String GetDescription() {
    return gdcmJNI.ModuleEntry_GetDescription(swigCPtr, this);
  }
  
  public String toString() {
    return gdcmJNI.ModuleEntry_toString(swigCPtr, this);
  }
  
}
