/*
 * Wraps a native overlay plane: its group, rows and columns, frame count, description, type,
 * origin, bit layout and packed bit data. Values are set one by one, loaded from a DataElement
 * with Update, or taken from pixel data with GrabOverlayFromPixelData. They are then read back
 * raw, as an unpacked buffer, or written to a native stream by Decompress. Overlay extends Object,
 * which receives the upcast pointer and shares the ownership flag, so delete frees the native
 * overlay once. OverlayType maps native integer type codes to Java constants.
 */
package gdcm;

public class Overlay extends Object {
  /**
   * Object's swigCPtr is private, so the raw overlay pointer is kept here for this class's own
   * native calls.
   */
  private long swigCPtr;
  
  protected Overlay(long cPtr, boolean cMemoryOwn) {
    super(gdcmJNI.Overlay_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(Overlay obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Clearing swigCMemOwn first makes Object.delete zero its pointer without a second native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      gdcmJNI.delete_Overlay(swigCPtr);
    }
    swigCPtr = 0;
    super.delete();
  }
  
  public Overlay() {
    this(gdcmJNI.new_Overlay__SWIG_0(), true);
  }
  
  public void Print(SWIGTYPE_p_std__ostream _os) {
    gdcmJNI.Overlay_Print(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(_os));
  }
  
  /**
   * A null element passes a zero pointer.
   */
  public void Update(DataElement element) {
    gdcmJNI.Overlay_Update(swigCPtr, this, DataElement.getCPtr(element), element);
  }
  
  public void SetGroup(int grp) {
    gdcmJNI.Overlay_SetGroup(swigCPtr, this, grp);
  }
  
  public int GetGroup() {
    return gdcmJNI.Overlay_GetGroup(swigCPtr, this);
  }
  
  public void SetRows(int rows) {
    gdcmJNI.Overlay_SetRows(swigCPtr, this, rows);
  }
  
  public int GetRows() {
    return gdcmJNI.Overlay_GetRows(swigCPtr, this);
  }
  
  public void SetColumns(int col) {
    gdcmJNI.Overlay_SetColumns(swigCPtr, this, col);
  }
  
  public int GetColumns() {
    return gdcmJNI.Overlay_GetColumns(swigCPtr, this);
  }
  
  public void SetNumberOfFrames(long frames) {
    gdcmJNI.Overlay_SetNumberOfFrames(swigCPtr, this, frames);
  }
  
  public void SetDescription(String labels) {
    gdcmJNI.Overlay_SetDescription(swigCPtr, this, labels);
  }
  
  public String GetDescription() {
    return gdcmJNI.Overlay_GetDescription(swigCPtr, this);
  }
  
  public void SetType(String type) {
    gdcmJNI.Overlay_SetType(swigCPtr, this, type);
  }
  
  public String GetType() {
    return gdcmJNI.Overlay_GetType(swigCPtr, this);
  }
  
  /**
   * Throws IllegalArgumentException if the native code matches none of Invalid, Graphics or ROI.
   */
  public Overlay.OverlayType GetTypeAsEnum() {
    return Overlay.OverlayType.swigToEnum(gdcmJNI.Overlay_GetTypeAsEnum(swigCPtr, this));
  }
  
  public static String GetOverlayTypeAsString(Overlay.OverlayType ot) {
    return gdcmJNI.Overlay_GetOverlayTypeAsString(ot.swigValue());
  }
  
  /**
   * The string is converted natively; swigToEnum throws if the resulting code has no constant.
   */
  public static Overlay.OverlayType GetOverlayTypeFromString(String s) {
    return Overlay.OverlayType.swigToEnum(gdcmJNI.Overlay_GetOverlayTypeFromString(s));
  }
  
  public void SetOrigin(short[] origin) {
    gdcmJNI.Overlay_SetOrigin(swigCPtr, this, origin);
  }
  
  /**
   * The origin comes back as an opaque, non-owning pointer, or as null when the native side
   * returns zero.
   */
  public SWIGTYPE_p_short GetOrigin() {
    long cPtr = gdcmJNI.Overlay_GetOrigin(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_short(cPtr, false);
  }
  
  public void SetFrameOrigin(int frameOrigin) {
    gdcmJNI.Overlay_SetFrameOrigin(swigCPtr, this, frameOrigin);
  }
  
  public void SetBitsAllocated(int bitsAllocated) {
    gdcmJNI.Overlay_SetBitsAllocated(swigCPtr, this, bitsAllocated);
  }
  
  public int GetBitsAllocated() {
    return gdcmJNI.Overlay_GetBitsAllocated(swigCPtr, this);
  }
  
  public void SetBitPosition(int bitPosition) {
    gdcmJNI.Overlay_SetBitPosition(swigCPtr, this, bitPosition);
  }
  
  public int GetBitPosition() {
    return gdcmJNI.Overlay_GetBitPosition(swigCPtr, this);
  }
  
  public void SetOverlay(String array, long length) {
    gdcmJNI.Overlay_SetOverlay(swigCPtr, this, array, length);
  }
  
  /**
   * A null data set passes a zero pointer.
   */
  public boolean GrabOverlayFromPixelData(DataSet ds) {
    return gdcmJNI.Overlay_GrabOverlayFromPixelData(swigCPtr, this, DataSet.getCPtr(ds), ds);
  }
  
  /**
   * Never null: the ByteValue wrapper is built without a zero check and without ownership, so
   * deleting it leaves the native bytes unfreed.
   */
  public ByteValue GetOverlayData() {
    return new ByteValue(gdcmJNI.Overlay_GetOverlayData(swigCPtr, this), false);
  }
  
  public boolean IsEmpty() {
    return gdcmJNI.Overlay_IsEmpty(swigCPtr, this);
  }
  
  public boolean IsZero() {
    return gdcmJNI.Overlay_IsZero(swigCPtr, this);
  }
  
  /**
   * The getter and setter share the name IsInPixelData; passing a boolean argument selects the
   * setter overload.
   */
  public boolean IsInPixelData() {
    return gdcmJNI.Overlay_IsInPixelData__SWIG_0(swigCPtr, this);
  }
  
  public void IsInPixelData(boolean inPixelData) {
    gdcmJNI.Overlay_IsInPixelData__SWIG_1(swigCPtr, this, inPixelData);
  }
  
  public void Decompress(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.Overlay_Decompress(swigCPtr, this, SWIGTYPE_p_std__ostream.getCPtr(os));
  }
  
  public long GetUnpackBufferLength() {
    return gdcmJNI.Overlay_GetUnpackBufferLength(swigCPtr, this);
  }
  
  public boolean GetUnpackBuffer(String buffer, long len) {
    return gdcmJNI.Overlay_GetUnpackBuffer(swigCPtr, this, buffer, len);
  }
  
  /**
   * Copies src into a new native overlay owned by this wrapper; a null src passes a zero pointer.
   */
  public Overlay(Overlay src) {
    this(gdcmJNI.new_Overlay__SWIG_1(Overlay.getCPtr(src), src), true);
  }
  
  public String toString() {
    return gdcmJNI.Overlay_toString(swigCPtr, this);
  }
  
  /**
   * The type codes here come from native getters rather than from declaration order, so they need
   * not match array positions.
   */
  public final static class OverlayType {
    public final static Overlay.OverlayType Invalid = new Overlay.OverlayType("Invalid", gdcmJNI.Overlay_Invalid_get());
    public final static Overlay.OverlayType Graphics = new Overlay.OverlayType("Graphics", gdcmJNI.Overlay_Graphics_get());
    public final static Overlay.OverlayType ROI = new Overlay.OverlayType("ROI", gdcmJNI.Overlay_ROI_get());
    
    public final int swigValue() {
      return swigValue;
    }
    
    public String toString() {
      return swigName;
    }
    
    /**
     * If a code equals its index, the array lookup answers at once. Otherwise the loop scans all
     * three constants and throws IllegalArgumentException when none matches.
     */
    public static Overlay.OverlayType swigToEnum(int swigValue) {
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + Overlay.OverlayType.class + " with value " + swigValue);
    }
    
    private OverlayType(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }
    
    /**
     * Also advances swigNext past the given code, though every constant here supplies its own
     * code.
     */
    private OverlayType(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }
    
    private OverlayType(String swigName, Overlay.OverlayType swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }
    
    /**
     * Listed after the constants so that each one is already built when the array is filled.
     */
    private static Overlay.OverlayType[] swigValues = { Invalid, Graphics, ROI };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }
  
}
