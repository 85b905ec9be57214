/*
 * Returns a non-owning wrapper of the native global instance, or null.
 */
package gdcm;

public class gdcm implements gdcmConstants {
  public static Global getGlobalInstance() {
    long cPtr = gdcmJNI.GlobalInstance_get();
    return (cPtr == 0) ? null : new Global(cPtr, false);
  }
  
}
