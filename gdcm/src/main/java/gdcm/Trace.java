/*
 * Exposes the native library's global logging controls as static methods. There are output streams
 * and on/off flags for debug, warning and error messages. Each level's flag can be changed with
 * Set plus a boolean, or with On and Off, and read back with a Get method. None of the static
 * methods use the instance pointer, so a Trace instance is not needed to configure logging.
 */
package gdcm;

public class Trace {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Trace(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Trace obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_Trace(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Trace() {
    this(gdcmJNI.new_Trace(), true);
  }

  public static void SetStream(SWIGTYPE_p_std__ostream os) {
    // Only the stream's raw pointer is handed to native code.
    gdcmJNI.Trace_SetStream(SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public static SWIGTYPE_p_std__ostream GetStream() {
    // Returns a non-owning wrapper, so deleting it never frees the native stream; the same holds
    // for the other Get stream methods.
    return new SWIGTYPE_p_std__ostream(gdcmJNI.Trace_GetStream(), false);
  }

  public static void SetDebugStream(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Trace_SetDebugStream(SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public static SWIGTYPE_p_std__ostream GetDebugStream() {
    return new SWIGTYPE_p_std__ostream(gdcmJNI.Trace_GetDebugStream(), false);
  }

  public static void SetWarningStream(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Trace_SetWarningStream(SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public static SWIGTYPE_p_std__ostream GetWarningStream() {
    return new SWIGTYPE_p_std__ostream(gdcmJNI.Trace_GetWarningStream(), false);
  }

  public static void SetErrorStream(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Trace_SetErrorStream(SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public static SWIGTYPE_p_std__ostream GetErrorStream() {
    return new SWIGTYPE_p_std__ostream(gdcmJNI.Trace_GetErrorStream(), false);
  }

  public static void SetStreamToFile(String filename) {
    // The file name goes to native code unchanged, and the file is opened there.
    gdcmJNI.Trace_SetStreamToFile(filename);
  }

  public static void SetDebug(boolean b) {
    gdcmJNI.Trace_SetDebug(b);
  }

  public static void DebugOn() {
    gdcmJNI.Trace_DebugOn();
  }

  public static void DebugOff() {
    gdcmJNI.Trace_DebugOff();
  }

  public static boolean GetDebugFlag() {
    // Reads back the flag that SetDebug, DebugOn and DebugOff change; the warning and error
    // getters below work the same way for their levels.
    return gdcmJNI.Trace_GetDebugFlag();
  }

  public static void SetWarning(boolean b) {
    gdcmJNI.Trace_SetWarning(b);
  }

  public static void WarningOn() {
    gdcmJNI.Trace_WarningOn();
  }

  public static void WarningOff() {
    gdcmJNI.Trace_WarningOff();
  }

  public static boolean GetWarningFlag() {
    return gdcmJNI.Trace_GetWarningFlag();
  }

  public static void SetError(boolean b) {
    gdcmJNI.Trace_SetError(b);
  }

  public static void ErrorOn() {
    gdcmJNI.Trace_ErrorOn();
  }

  public static void ErrorOff() {
    gdcmJNI.Trace_ErrorOff();
  }

  public static boolean GetErrorFlag() {
    return gdcmJNI.Trace_GetErrorFlag();
  }

}
