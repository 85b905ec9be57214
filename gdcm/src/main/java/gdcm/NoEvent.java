/*
 * Wraps a native event of the no-event kind as a subclass of Event, keeping its own pointer and
 * passing the upcast one to Event. delete frees the native object once and then lets Event zero
 * its pointer without a second free.
 */
package gdcm;

public class NoEvent extends Event {
  private long swigCPtr;
  
  protected NoEvent(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.NoEvent_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(NoEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_NoEvent(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }
  
  public String GetEventName() {
    return gdcmJNI.NoEvent_GetEventName(swigCPtr, this);
  }
  
  public boolean CheckEvent(Event other) {
    return gdcmJNI.NoEvent_CheckEvent(swigCPtr, this, Event.getCPtr(other), other);
  }
  
  /**
   * The result is typed as Event, not NoEvent, and does not own its object; a zero pointer yields
   * null.
   */
  public Event MakeObject() {
    long cPtr = gdcmJNI.NoEvent_MakeObject(swigCPtr, this);
    return (cPtr == 0) ? null : new Event(cPtr, false);
  }
  
}
