/*
 * Wraps a native reader. None of the read methods take a path, so the source must come from state
 * set earlier through SetFileName or SetFile. After Read, ReadUpToTag or a ReadSelected method
 * returns its native success flag, GetFile exposes the parsed data. The Reader owns its native
 * object when built with the public constructor.
 */
package gdcm;

public class Reader {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected Reader(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Reader obj) {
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
        gdcmJNI.delete_Reader(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Reader() {
    this(gdcmJNI.new_Reader(), true);
  }

  public boolean Read() {
    return gdcmJNI.Reader_Read(swigCPtr, this);
  }

  public void SetFileName( String fileName) {
    gdcmJNI.Reader_SetFileName(swigCPtr, this, fileName);
  }

  /**
   * The File wrapper is built with ownership false, so deleting it never frees the native file.
   */
  public File GetFile() {
    return new File(gdcmJNI.Reader_GetFile__SWIG_0(swigCPtr, this), false);
  }

  public void SetFile( File arg1) {
    gdcmJNI.Reader_SetFile(swigCPtr, this, File.getCPtr(arg1), arg1);
  }

  /**
   * Reading stops at tag. The set is forwarded by address together with its wrapper.
   */
  public boolean ReadUpToTag(  Tag tag,  TagSetType file_meta_set) {
    return gdcmJNI.Reader_ReadUpToTag__SWIG_0(swigCPtr, this, Tag.getCPtr(tag), tag, TagSetType.getCPtr(file_meta_set), file_meta_set);
  }

  public boolean ReadUpToTag(  Tag tag) {
    return gdcmJNI.Reader_ReadUpToTag__SWIG_1(swigCPtr, this, Tag.getCPtr(tag), tag);
  }

  /**
   * readvr is forwarded unchanged. The one-argument overload leaves that choice to the native
   * default.
   */
  public boolean ReadSelectedTags(  TagSetType tss,  boolean readvr) {
    return gdcmJNI.Reader_ReadSelectedTags__SWIG_0(swigCPtr, this, TagSetType.getCPtr(tss), tss, readvr);
  }

  public boolean ReadSelectedTags(  TagSetType tss) {
    return gdcmJNI.Reader_ReadSelectedTags__SWIG_1(swigCPtr, this, TagSetType.getCPtr(tss), tss);
  }

  /**
   * The set of private tags crosses as a bare native address, because its wrapper exposes no
   * Java-side contents.
   */
  public boolean ReadSelectedPrivateTags(  SWIGTYPE_p_std__setT_gdcm__PrivateTag_t private_tags,  boolean readvr) {
    return gdcmJNI.Reader_ReadSelectedPrivateTags__SWIG_0(swigCPtr, this, SWIGTYPE_p_std__setT_gdcm__PrivateTag_t.getCPtr(private_tags), readvr);
  }

  public boolean ReadSelectedPrivateTags(  SWIGTYPE_p_std__setT_gdcm__PrivateTag_t private_tags) {
    return gdcmJNI.Reader_ReadSelectedPrivateTags__SWIG_1(swigCPtr, this, SWIGTYPE_p_std__setT_gdcm__PrivateTag_t.getCPtr(private_tags));
  }

  public boolean CanRead() {
    return gdcmJNI.Reader_CanRead(swigCPtr, this);
  }

}
