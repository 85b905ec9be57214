/*
 * Exposes static native factory calls that build queries and character-set data elements. An
 * instance holds only an address and ownership flag, and none of the static helpers need one.
 */
package gdcm;

public class QueryFactory {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected QueryFactory(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(QueryFactory obj) {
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
        gdcmJNI.delete_QueryFactory(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each enum is passed as its integer value. A zero result means no query was produced and yields
   * null. A non-null BaseRootQuery is non-owning, so its delete frees nothing.
   */
  public static BaseRootQuery ProduceQuery(ERootType rt, EQueryType qt, EQueryLevel ql) {
    long cPtr = gdcmJNI.QueryFactory_ProduceQuery__SWIG_1(rt.swigValue(), qt.swigValue(), ql.swigValue());
    return (cPtr == 0) ? null : new BaseRootQuery(cPtr, false);
  }

  public static DataElement ProduceCharacterSetDataElement(CharSetArrayType chararray) {
    return new DataElement(gdcmJNI.QueryFactory_ProduceCharacterSetDataElement(CharSetArrayType.getCPtr(chararray), chararray), true);
  }

  public static ECharSet GetCharacterFromCurrentLocale() {
    // The native integer is mapped back to ECharSet through swigToEnum.
    return ECharSet.swigToEnum(gdcmJNI.QueryFactory_GetCharacterFromCurrentLocale());
  }

  /**
   * Output goes to the native stream wrapped by os, not to any Java stream.
   */
  public static void ListCharSets(SWIGTYPE_p_std__ostream os) {
    gdcmJNI.QueryFactory_ListCharSets(SWIGTYPE_p_std__ostream.getCPtr(os));
  }

  public QueryFactory() {
    this(gdcmJNI.new_QueryFactory(), true);
  }

}
