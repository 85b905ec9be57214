/*
 * Wraps a native dictionary entry made of a name, a VR, a VM and a description, with getters and
 * setters that forward to native code. The five constructors drop trailing arguments one at a
 * time; each calls its own native constructor and owns the object it gets back.
 */
package gdcm;

public class CSAHeaderDictEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CSAHeaderDictEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CSAHeaderDictEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_CSAHeaderDictEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CSAHeaderDictEntry(String name, VR vr, VM vm, String description) {
    // Both the native address and the Java object are passed for vr and vm; getCPtr turns a null
    // argument into address 0.
    this(gdcmJNI.new_CSAHeaderDictEntry__SWIG_0(name, VR.getCPtr(vr), vr, VM.getCPtr(vm), vm, description), true);
  }

  public CSAHeaderDictEntry(String name, VR vr, VM vm) {
    this(gdcmJNI.new_CSAHeaderDictEntry__SWIG_1(name, VR.getCPtr(vr), vr, VM.getCPtr(vm), vm), true);
  }

  public CSAHeaderDictEntry(String name, VR vr) {
    this(gdcmJNI.new_CSAHeaderDictEntry__SWIG_2(name, VR.getCPtr(vr), vr), true);
  }

  public CSAHeaderDictEntry(String name) {
    this(gdcmJNI.new_CSAHeaderDictEntry__SWIG_3(name), true);
  }

  public CSAHeaderDictEntry() {
    this(gdcmJNI.new_CSAHeaderDictEntry__SWIG_4(), true);
  }

  public VR GetVR() {
    // The VR wrapper is non-owning, so discarding it leaves the native value alone; GetVM below
    // works the same way.
    return new VR(gdcmJNI.CSAHeaderDictEntry_GetVR(swigCPtr, this), false);
  }

  public void SetVR(VR vr) {
    // Only the native address of vr is handed over; nothing in this wrapper keeps a reference to
    // the argument.
    gdcmJNI.CSAHeaderDictEntry_SetVR(swigCPtr, this, VR.getCPtr(vr), vr);
  }

  public VM GetVM() {
    return new VM(gdcmJNI.CSAHeaderDictEntry_GetVM(swigCPtr, this), false);
  }

  public void SetVM(VM vm) {
    gdcmJNI.CSAHeaderDictEntry_SetVM(swigCPtr, this, VM.getCPtr(vm), vm);
  }

  public String GetName() {
    return gdcmJNI.CSAHeaderDictEntry_GetName(swigCPtr, this);
  }

  public void SetName(String name) {
    gdcmJNI.CSAHeaderDictEntry_SetName(swigCPtr, this, name);
  }

  public String GetDescription() {
    return gdcmJNI.CSAHeaderDictEntry_GetDescription(swigCPtr, this);
  }

  public void SetDescription(String description) {
    gdcmJNI.CSAHeaderDictEntry_SetDescription(swigCPtr, this, description);
  }

  public String toString() {
    return gdcmJNI.CSAHeaderDictEntry_toString(swigCPtr, this);
  }

}
