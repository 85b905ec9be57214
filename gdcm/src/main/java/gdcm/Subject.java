/*
 * Wraps a native observer registry in which commands are bound to events. Each call forwards the
 * native pointer and the wrapper itself to gdcmJNI, which registers, looks up, fires and removes
 * commands. AddObserver returns a long, and GetCommand and RemoveObserver each take a long tag.
 * The parent Object wrapper holds the ownership flag, and delete frees this native object before
 * running the parent's cleanup.
 */
package gdcm;

/**
 * Subject = Subscribe / Publish model, like an observer pattern.
 */
public class Subject extends Object {
  private long swigCPtr;

  protected Subject(long cPtr, boolean cMemoryOwn) {
    // The parent gets the pointer after the upcast call, while this class keeps the raw pointer
    // for its own native calls.
    super(gdcmJNI.Subject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Subject obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    // The ownership flag is cleared before the native delete, and the pointer is zeroed. Later
    // delete calls, including the one from finalize, therefore do nothing here.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Subject(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public Subject() {
    this(gdcmJNI.new_Subject(), true);
  }

  public long AddObserver(Event event, Command command) {
    return gdcmJNI.Subject_AddObserver__SWIG_0(swigCPtr, this, Event.getCPtr(event), event, Command.getCPtr(command), command);
  }

  public Command GetCommand(long tag) {
    long cPtr = gdcmJNI.Subject_GetCommand(swigCPtr, this, tag);
    // A zero pointer means no command matched the tag and maps to null. Otherwise the wrapper is
    // created non-owning, so deleting it never frees the native command.
    return (cPtr == 0) ? null : new Command(cPtr, false);
  }

  public void InvokeEvent(Event event) {
    gdcmJNI.Subject_InvokeEvent__SWIG_0(swigCPtr, this, Event.getCPtr(event), event);
  }

  public void RemoveObserver(long tag) {
    gdcmJNI.Subject_RemoveObserver(swigCPtr, this, tag);
  }

  public void RemoveAllObservers() {
    gdcmJNI.Subject_RemoveAllObservers(swigCPtr, this);
  }

  /**
   * Tests whether an observer for the given event is present.
   */
  public boolean HasObserver(Event event) {
    return gdcmJNI.Subject_HasObserver(swigCPtr, this, Event.getCPtr(event), event);
  }

}
