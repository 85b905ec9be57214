/*
 * Extends the module entry wrapper with a native list of child entries that can be counted,
 * indexed and appended to. Two pointers are kept: this class's own swigCPtr for calls on the list,
 * and an upcast pointer handed to the parent for inherited calls. Both share the parent's
 * swigCMemOwn flag.
 */
package gdcm;

public class NestedModuleEntries extends ModuleEntry {
  private long swigCPtr;
  
  /**
   * The parent's swigCPtr is private, so this class keeps the raw pointer in its own field while
   * the parent receives the upcast form.
   */
  protected NestedModuleEntries(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.NestedModuleEntries_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(NestedModuleEntries obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing the shared ownership flag before the native delete means super.delete only zeroes the
   * parent's pointer. The native object is therefore freed once, through this class's delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_NestedModuleEntries(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }
  
  public NestedModuleEntries(String name, String desc, String type) {
    this(gdcmJNI.new_NestedModuleEntries__SWIG_0(name, desc, type), true);
  }
  
  public NestedModuleEntries(String name, String desc) {
    this(gdcmJNI.new_NestedModuleEntries__SWIG_1(name, desc), true);
  }
  
  public NestedModuleEntries(String name) {
    this(gdcmJNI.new_NestedModuleEntries__SWIG_2(name), true);
  }
  
  public NestedModuleEntries() {
    this(gdcmJNI.new_NestedModuleEntries__SWIG_3(), true);
  }
  
  /**
   * The count comes back as an owning opaque size wrapper, which is also the index type that
   * GetModuleEntry expects.
   */
  public SWIGTYPE_p_std__vectorT_gdcm__ModuleEntry_t__size_type GetNumberOfModuleEntries() {
    return new SWIGTYPE_p_std__vectorT_gdcm__ModuleEntry_t__size_type(gdcmJNI.NestedModuleEntries_GetNumberOfModuleEntries(swigCPtr, this), true);
  }
  
  /**
   * The returned entry is built with ownership false, so deleting it does not free the entry held
   * in the list.
   */
  public ModuleEntry GetModuleEntry(SWIGTYPE_p_std__vectorT_gdcm__ModuleEntry_t__size_type idx) {
    return new ModuleEntry(gdcmJNI.NestedModuleEntries_GetModuleEntry__SWIG_0(swigCPtr, this, SWIGTYPE_p_std__vectorT_gdcm__ModuleEntry_t__size_type.getCPtr(idx)), false);
  }
  
  /**
   * A null entry passes a zero pointer; the Java entry itself is also handed to the native call.
   */
  public void AddModuleEntry(ModuleEntry entry) {
    gdcmJNI.NestedModuleEntries_AddModuleEntry(swigCPtr, this, ModuleEntry.getCPtr(entry), entry);
  }
  
}
