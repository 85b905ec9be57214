/*
 * Holds a native collection of modules keyed by name. The no-argument constructor creates and owns
 * it, and delete or finalize frees it once. Modules go in through AddModule and come back out
 * through GetModule; Clear and IsEmpty act on the same native collection.
 */
package gdcm;

public class Modules {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Modules(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Modules obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_Modules(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public Modules() {
    this(gdcmJNI.new_Modules(), true);
  }
  
  public void Clear() {
    gdcmJNI.Modules_Clear(swigCPtr, this);
  }
  
  /**
   * A null module passes a zero pointer. The Java module is passed as well, which keeps it
   * reachable while the native call runs.
   */
  public void AddModule(String name, Module module) {
    gdcmJNI.Modules_AddModule(swigCPtr, this, name, Module.getCPtr(module), module);
  }
  
  /**
   * Never null, because no zero check is made. The wrapper does not own what it points to, so
   * deleting it leaves the stored module alone.
   */
  public Module GetModule(String name) {
    return new Module(gdcmJNI.Modules_GetModule(swigCPtr, this, name), false);
  }
  
  public boolean IsEmpty() {
    return gdcmJNI.Modules_IsEmpty(swigCPtr, this);
  }
  
}
