/*
 * Static helpers forward file-system, process-path, date-time, string-compare and tokenizing calls
 * to native code through gdcmJNI, passing Java strings and raw pointers through unchanged. The
 * class can also be instantiated. That gives a handle whose only state is the native pointer and
 * its ownership flag, freed at most once by delete or finalize. None of the static methods reads
 * or writes that instance state.
 */
package gdcm;

public class PosixEmulation {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected PosixEmulation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PosixEmulation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is dropped before the native free and the pointer is zeroed afterwards, so a
   * finalize that follows an explicit delete does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_PosixEmulation(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static boolean MakeDirectory(String path) {
    return gdcmJNI.PosixEmulation_MakeDirectory(path);
  }

  public static boolean FileExists(String path) {
    return gdcmJNI.PosixEmulation_FileExists(path);
  }

  public static boolean FileIsDirectory(String name) {
    return gdcmJNI.PosixEmulation_FileIsDirectory(name);
  }

  public static boolean FileIsSymlink(String name) {
    return gdcmJNI.PosixEmulation_FileIsSymlink(name);
  }

  public static boolean RemoveFile(String source) {
    return gdcmJNI.PosixEmulation_RemoveFile(source);
  }

  public static boolean DeleteDirectory(String source) {
    return gdcmJNI.PosixEmulation_DeleteDirectory(source);
  }

  /**
   * Returns the native error text as a String. The boolean helpers above signal failure only by
   * returning false.
   */
  public static String GetLastSystemError() {
    return gdcmJNI.PosixEmulation_GetLastSystemError();
  }

  /**
   * FileSize and FileTime return the native result as a Java long. The file name is not checked on
   * the Java side.
   */
  public static long FileSize(String filename) {
    return gdcmJNI.PosixEmulation_FileSize(filename);
  }

  public static long FileTime(String filename) {
    return gdcmJNI.PosixEmulation_FileTime(filename);
  }

  public static String GetCurrentProcessFileName() {
    return gdcmJNI.PosixEmulation_GetCurrentProcessFileName();
  }

  public static String GetCurrentModuleFileName() {
    return gdcmJNI.PosixEmulation_GetCurrentModuleFileName();
  }

  public static String GetCurrentResourcesDirectory() {
    return gdcmJNI.PosixEmulation_GetCurrentResourcesDirectory();
  }

  public static boolean GetHostName(String hostname) {
    return gdcmJNI.PosixEmulation_GetHostName(hostname);
  }

  public static boolean GetCurrentDateTime(String buffer) {
    return gdcmJNI.PosixEmulation_GetCurrentDateTime(buffer);
  }

  /**
   * The two overloads map to separate native entry points. The shorter one leaves gmt out of the
   * call entirely.
   */
  public static boolean FormatDateTime(String buffer, long curtime, int gmt) {
    return gdcmJNI.PosixEmulation_FormatDateTime__SWIG_0(buffer, curtime, gmt);
  }

  public static boolean FormatDateTime(String buffer, long curtime) {
    return gdcmJNI.PosixEmulation_FormatDateTime__SWIG_1(buffer, curtime);
  }

  /**
   * seconds and gmt_offset are opaque pointer wrappers, and only their raw addresses from getCPtr
   * reach native code. A null wrapper is sent as address 0.
   */
  public static boolean ParseDateTime(SWIGTYPE_p_long_long seconds, String date) {
    return gdcmJNI.PosixEmulation_ParseDateTime__SWIG_0(SWIGTYPE_p_long_long.getCPtr(seconds), date);
  }

  public static boolean ParseDateTime(SWIGTYPE_p_long_long seconds, SWIGTYPE_p_long gmt_offset, String date) {
    return gdcmJNI.PosixEmulation_ParseDateTime__SWIG_1(SWIGTYPE_p_long_long.getCPtr(seconds), SWIGTYPE_p_long.getCPtr(gmt_offset), date);
  }

  public static String GetTimezoneOffsetFromUTC() {
    return gdcmJNI.PosixEmulation_GetTimezoneOffsetFromUTC();
  }

  /**
   * inBytes travels as a raw address with LengthInBytes beside it. The Java side does not check
   * that length against anything.
   */
  public static long EncodeBytes(String destEncoding, SWIGTYPE_p_unsigned_char inBytes, int LengthInBytes) {
    return gdcmJNI.PosixEmulation_EncodeBytes(destEncoding, SWIGTYPE_p_unsigned_char.getCPtr(inBytes), LengthInBytes);
  }

  public static int StrCaseCmp(String s1, String s2) {
    return gdcmJNI.PosixEmulation_StrCaseCmp(s1, s2);
  }

  public static int StrNCaseCmp(String s1, String s2, long n) {
    return gdcmJNI.PosixEmulation_StrNCaseCmp(s1, s2, n);
  }

  public static String GetCWD() {
    return gdcmJNI.PosixEmulation_GetCWD();
  }

  /**
   * StrTokR and StrSep receive the cursor argument only as a raw address from getCPtr. Nothing in
   * Java tracks the tokenizing position between calls.
   */
  public static String StrTokR(String s, String delim, SWIGTYPE_p_p_char save_ptr) {
    return gdcmJNI.PosixEmulation_StrTokR(s, delim, SWIGTYPE_p_p_char.getCPtr(save_ptr));
  }

  public static String StrSep(SWIGTYPE_p_p_char stringp, String delim) {
    return gdcmJNI.PosixEmulation_StrSep(SWIGTYPE_p_p_char.getCPtr(stringp), delim);
  }

  public static String GetLocaleCharset() {
    return gdcmJNI.PosixEmulation_GetLocaleCharset();
  }

  public PosixEmulation() {
    this(gdcmJNI.new_PosixEmulation(), true);
  }

}
