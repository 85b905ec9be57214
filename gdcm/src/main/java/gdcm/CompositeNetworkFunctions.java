/*
 * Static entry points, named after DICOM network services, that send a remote host, a port and
 * optional calling and peer strings to native code and report success as a boolean. ConstructQuery
 * builds the BaseRootQuery that CMove and CFind take. Each overload drops trailing arguments and
 * is bound to its own native function, so picking an overload decides which native call runs.
 * Instances hold only the usual handle; every operation is static.
 */
package gdcm;

public class CompositeNetworkFunctions {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CompositeNetworkFunctions(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CompositeNetworkFunctions obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Same once-only release as the other wrappers; the ownership flag is cleared before the native
   * delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        gdcmJNI.delete_CompositeNetworkFunctions(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static boolean CEcho(String remote, int remote_port, String call, String peer) {
    // Each CEcho overload passes exactly the strings it receives; the shorter forms call different
    // native functions instead of filling in Java-side defaults.
    return gdcmJNI.CompositeNetworkFunctions_CEcho__SWIG_0(remote, remote_port, call, peer);
  }

  public static boolean CEcho(String remote, int remote_port, String call) {
    return gdcmJNI.CompositeNetworkFunctions_CEcho__SWIG_1(remote, remote_port, call);
  }

  public static boolean CEcho(String remote, int remote_port) {
    return gdcmJNI.CompositeNetworkFunctions_CEcho__SWIG_2(remote, remote_port);
  }

  public static BaseRootQuery ConstructQuery(ERootType roottype, EQueryLevel querylevel, DataSet ds, boolean enablePrivate) {
    // The Java boolean is passed as 1 or 0 to fit the native signature. A native result of 0
    // becomes null; any other address becomes a non-owning BaseRootQuery, so deleting it does not
    // free the native query.
    long cPtr = gdcmJNI.CompositeNetworkFunctions_ConstructQuery__SWIG_0(roottype.swigValue(), querylevel.swigValue(), DataSet.getCPtr(ds), ds, enablePrivate ? 1 : 0);
    return (cPtr == 0) ? null : new BaseRootQuery(cPtr, false);
  }

  public static BaseRootQuery ConstructQuery(ERootType roottype, EQueryLevel querylevel, DataSet ds) {
    // Same null and non-owning handling as above, without the private-tag flag.
    long cPtr = gdcmJNI.CompositeNetworkFunctions_ConstructQuery__SWIG_1(roottype.swigValue(), querylevel.swigValue(), DataSet.getCPtr(ds), ds);
    return (cPtr == 0) ? null : new BaseRootQuery(cPtr, false);
  }

  public static BaseRootQuery ConstructQuery(ERootType roottype, EQueryLevel querylevel, KeyValuePairArrayType array, boolean enablePrivate) {
    // Builds the query from a key-value array instead of a DataSet; a null array reaches native
    // code as address 0.
    long cPtr = gdcmJNI.CompositeNetworkFunctions_ConstructQuery__SWIG_2(roottype.swigValue(), querylevel.swigValue(), KeyValuePairArrayType.getCPtr(array), array, enablePrivate ? 1 : 0);
    return (cPtr == 0) ? null : new BaseRootQuery(cPtr, false);
  }

  public static BaseRootQuery ConstructQuery(ERootType roottype, EQueryLevel querylevel, KeyValuePairArrayType array) {
    long cPtr = gdcmJNI.CompositeNetworkFunctions_ConstructQuery__SWIG_3(roottype.swigValue(), querylevel.swigValue(), KeyValuePairArrayType.getCPtr(array), array);
    return (cPtr == 0) ? null : new BaseRootQuery(cPtr, false);
  }

  public static boolean CMove(String remote, int remote_port, BaseRootQuery query, int dest_port, String moveaet, String call, String peer) {
    // Besides the query's address, the destination port and move string are forwarded unchanged; a
    // null query becomes address 0.
    return gdcmJNI.CompositeNetworkFunctions_CMove__SWIG_0(remote, remote_port, BaseRootQuery.getCPtr(query), query, dest_port, moveaet, call, peer);
  }

  public static boolean CMove(String remote, int remote_port, BaseRootQuery query, int dest_port, String moveaet, String call) {
    return gdcmJNI.CompositeNetworkFunctions_CMove__SWIG_1(remote, remote_port, BaseRootQuery.getCPtr(query), query, dest_port, moveaet, call);
  }

  public static boolean CMove(String remote, int remote_port, BaseRootQuery query, int dest_port, String moveaet) {
    return gdcmJNI.CompositeNetworkFunctions_CMove__SWIG_2(remote, remote_port, BaseRootQuery.getCPtr(query), query, dest_port, moveaet);
  }

  public static boolean CMove(String remote, int remote_port, BaseRootQuery query, int dest_port) {
    return gdcmJNI.CompositeNetworkFunctions_CMove__SWIG_3(remote, remote_port, BaseRootQuery.getCPtr(query), query, dest_port);
  }

  public static boolean CFind(String remote, int remote_port, BaseRootQuery query, DataSetArrayType theReturn, String call, String peer) {
    // theReturn is passed by native address, so native code works on the caller's own array
    // object.
    return gdcmJNI.CompositeNetworkFunctions_CFind__SWIG_0(remote, remote_port, BaseRootQuery.getCPtr(query), query, DataSetArrayType.getCPtr(theReturn), theReturn, call, peer);
  }

  public static boolean CFind(String remote, int remote_port, BaseRootQuery query, DataSetArrayType theReturn, String call) {
    return gdcmJNI.CompositeNetworkFunctions_CFind__SWIG_1(remote, remote_port, BaseRootQuery.getCPtr(query), query, DataSetArrayType.getCPtr(theReturn), theReturn, call);
  }

  public static boolean CFind(String remote, int remote_port, BaseRootQuery query, DataSetArrayType theReturn) {
    return gdcmJNI.CompositeNetworkFunctions_CFind__SWIG_2(remote, remote_port, BaseRootQuery.getCPtr(query), query, DataSetArrayType.getCPtr(theReturn), theReturn);
  }

  public static boolean CStore(String remote, int remote_port, FilenamesType filenames, String call, String peer) {
    // The file list is passed by native address; the shorter overloads drop peer, then call.
    return gdcmJNI.CompositeNetworkFunctions_CStore__SWIG_0(remote, remote_port, FilenamesType.getCPtr(filenames), filenames, call, peer);
  }

  public static boolean CStore(String remote, int remote_port, FilenamesType filenames, String call) {
    return gdcmJNI.CompositeNetworkFunctions_CStore__SWIG_1(remote, remote_port, FilenamesType.getCPtr(filenames), filenames, call);
  }

  public static boolean CStore(String remote, int remote_port, FilenamesType filenames) {
    return gdcmJNI.CompositeNetworkFunctions_CStore__SWIG_2(remote, remote_port, FilenamesType.getCPtr(filenames), filenames);
  }

  /**
   * Creates an owning instance, even though all operations are static and need none.
   */
  public CompositeNetworkFunctions() {
    this(gdcmJNI.new_CompositeNetworkFunctions(), true);
  }

}
