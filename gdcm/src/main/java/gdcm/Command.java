/*
 * Extends Subject: the constructor passes an upcast native address to the base class while keeping
 * the original address for its own calls. Execute forwards a caller and an event to native code.
 */
package gdcm;

public class Command extends Subject {
  private long swigCPtr;

  protected Command(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.Command_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Command obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * An owning wrapper makes delete throw, because the native destructor is not public. The flag is
   * cleared before the throw, so a second call skips it, zeroes the address and reaches
   * super.delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void Execute(Subject caller, Event event) {
    gdcmJNI.Command_Execute__SWIG_0(swigCPtr, this, Subject.getCPtr(caller), caller, Event.getCPtr(event), event);
  }

}
