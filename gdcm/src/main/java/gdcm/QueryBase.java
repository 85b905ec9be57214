/*
 * Wraps a native query object that reports, for a given root type, which tags are required,
 * unique, optional, hierarchical or all, plus its name and query level. Each tag-list getter turns
 * the ERootType into its integer with swigValue and wraps the native result in a TagArrayType
 * created with ownership true, so the caller may delete each returned array.
 */
package gdcm;

public class QueryBase {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected QueryBase(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(QueryBase obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * A non-owning wrapper only forgets its address here and leaves the native query alive.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_QueryBase(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A null in would throw NullPointerException at in.swigValue() before any native call.
   */
  public TagArrayType GetRequiredTags(ERootType in) {
    return new TagArrayType(gdcmJNI.QueryBase_GetRequiredTags(swigCPtr, this, in.swigValue()), true);
  }

  public TagArrayType GetUniqueTags(ERootType in) {
    return new TagArrayType(gdcmJNI.QueryBase_GetUniqueTags(swigCPtr, this, in.swigValue()), true);
  }

  public TagArrayType GetOptionalTags(ERootType in) {
    return new TagArrayType(gdcmJNI.QueryBase_GetOptionalTags(swigCPtr, this, in.swigValue()), true);
  }

  public TagArrayType GetHierachicalSearchTags(ERootType in) {
    return new TagArrayType(gdcmJNI.QueryBase_GetHierachicalSearchTags(swigCPtr, this, in.swigValue()), true);
  }

  public TagArrayType GetAllTags(ERootType in) {
    return new TagArrayType(gdcmJNI.QueryBase_GetAllTags(swigCPtr, this, in.swigValue()), true);
  }

  public TagArrayType GetAllRequiredTags(ERootType in) {
    return new TagArrayType(gdcmJNI.QueryBase_GetAllRequiredTags(swigCPtr, this, in.swigValue()), true);
  }

  public String GetName() {
    return gdcmJNI.QueryBase_GetName(swigCPtr, this);
  }

  /**
   * The DataElement is created with ownership true, so deleting it frees the native element.
   */
  public DataElement GetQueryLevel() {
    return new DataElement(gdcmJNI.QueryBase_GetQueryLevel(swigCPtr, this), true);
  }

}
