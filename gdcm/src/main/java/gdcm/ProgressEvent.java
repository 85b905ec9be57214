/*
 * Wraps a native progress event that extends AnyEvent, using the same two-level address scheme as
 * other subclasses: the base gets an upcast address and this level keeps its own. SetProgress and
 * GetProgress store and read a double on the native object. Cast and MakeObject turn native
 * results into wrappers that do not own what they point to.
 */
package gdcm;

public class ProgressEvent extends AnyEvent {
  private long swigCPtr;

  protected ProgressEvent(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.ProgressEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ProgressEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_ProgressEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public String GetEventName() {
    return gdcmJNI.ProgressEvent_GetEventName(swigCPtr, this);
  }

  public boolean CheckEvent( Event e) {
    return gdcmJNI.ProgressEvent_CheckEvent(swigCPtr, this, Event.getCPtr(e), e);
  }

  /**
   * A zero native address becomes null. Otherwise the Event wrapper is non-owning, so deleting it
   * leaves the native object in place.
   */
  public Event MakeObject() {
    long cPtr = gdcmJNI.ProgressEvent_MakeObject(swigCPtr, this);
    return (cPtr == 0) ? null : new Event(cPtr, false);
  }

  public void SetProgress( double progress) {
    gdcmJNI.ProgressEvent_SetProgress(swigCPtr, this, progress);
  }

  public double GetProgress() {
    return gdcmJNI.ProgressEvent_GetProgress(swigCPtr, this);
  }

  /**
   * Works as a checked downcast: null when the native side returns zero for e, otherwise a
   * non-owning ProgressEvent.
   */
  public static ProgressEvent Cast( Event e) {
    long cPtr = gdcmJNI.ProgressEvent_Cast(Event.getCPtr(e), e);
    return (cPtr == 0) ? null : new ProgressEvent(cPtr, false);
  }

}
