/*
 * Classifies an image orientation, given direction cosines, into one of five OrientationType
 * values and maps each type to a label. The classifying methods and the obliquity threshold are
 * static and take no instance pointer; instances only print and format themselves. OrientationType
 * turns the native integer result back into a Java constant through swigToEnum.
 */
package gdcm;

public class Orientation {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected Orientation(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Orientation obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_Orientation(swigCPtr);
    }
    swigCPtr = 0;
  }
  
  public Orientation() {
    this(gdcmJNI.new_Orientation(), true);
  }
  
  public void Print(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Orientation_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
  /**
   * The native result is an int; swigToEnum throws IllegalArgumentException if it matches no
   * constant.
   */
  public static Orientation.OrientationType GetType(double[] cosines) {
    return Orientation.OrientationType.swigToEnum(gdcmJNI.Orientation_GetType(cosines));
  }
  
  /**
   * No instance pointer is passed, so the threshold is not tied to any Orientation object.
   */
  public static void SetObliquityThresholdCosineValue(double cosinethrladius) {
    gdcmJNI.Orientation_SetObliquityThresholdCosineValue(cosinethrladius);
  }
  
  public static double GetObliquityThresholdCosineValue() {
    return gdcmJNI.Orientation_GetObliquityThresholdCosineValue();
  }
  
  /**
   * A null type throws NullPointerException before the native call is made.
   */
  public static String GetLabel(Orientation.OrientationType type) {
    return gdcmJNI.Orientation_GetLabel(type.swigValue());
  }
  
  public String toString() {
    return gdcmJNI.Orientation_toString(swigCPtr, this);
  }
  
  /**
   * Type-safe enum class whose constants carry the integer codes exchanged with native code.
   */
  public final static class OrientationType {
    /**
     * Each constant takes its code from swigNext in declaration order: UNKNOWN 0, AXIAL 1, CORONAL
     * 2, SAGITTAL 3, OBLIQUE 4.
     */
    public final static Orientation.OrientationType UNKNOWN = new Orientation.OrientationType("UNKNOWN");
    public final static Orientation.OrientationType AXIAL = new Orientation.OrientationType("AXIAL");
    public final static Orientation.OrientationType CORONAL = new Orientation.OrientationType("CORONAL");
    public final static Orientation.OrientationType SAGITTAL = new Orientation.OrientationType("SAGITTAL");
    public final static Orientation.OrientationType OBLIQUE = new Orientation.OrientationType("OBLIQUE");
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * Fast path: when a code equals its own index, as every code here does, swigToEnum(2) returns
     * swigValues[2], which is CORONAL. Otherwise a linear scan runs, and a code such as 7 that
     * matches nothing throws.
     */
    public static Orientation.OrientationType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Orientation.OrientationType.class + " with value " + swigValue);
    }
    
    private OrientationType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    private OrientationType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private OrientationType(String swigName, Orientation.OrientationType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * The array must follow the constants so that they are already built when it is filled. Its
     * order matches their codes.
     */
    private static Orientation.OrientationType[] swigValues = { UNKNOWN, AXIAL, CORONAL, SAGITTAL, OBLIQUE };
    /**
     * This initializer runs after the constants have incremented swigNext and resets it to 0; the
     * codes already assigned are unaffected.
     */
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }
  
}
