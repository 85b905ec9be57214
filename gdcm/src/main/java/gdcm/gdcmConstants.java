/*
 * Exposes native build settings as interface constants: dictionary and install paths, external
 * tool paths and version numbers, each read once through gdcmJNI when the interface is
 * initialized. Classes such as gdcm inherit them by implementing the interface.
 */
package gdcm;

public interface gdcmConstants {
  public final static String PUB_DICT_PATH = gdcmJNI.PUB_DICT_PATH_get();
  public final static String GDCM_SOURCE_DIR = gdcmJNI.GDCM_SOURCE_DIR_get();
  public final static String GDCM_EXECUTABLE_OUTPUT_PATH = gdcmJNI.GDCM_EXECUTABLE_OUTPUT_PATH_get();
  public final static String GDCM_LIBRARY_OUTPUT_PATH = gdcmJNI.GDCM_LIBRARY_OUTPUT_PATH_get();
  public final static String GDCM_CMAKE_INSTALL_PREFIX = gdcmJNI.GDCM_CMAKE_INSTALL_PREFIX_get();
  public final static String GDCM_INSTALL_INCLUDE_DIR = gdcmJNI.GDCM_INSTALL_INCLUDE_DIR_get();
  public final static String GDCM_INSTALL_DATA_DIR = gdcmJNI.GDCM_INSTALL_DATA_DIR_get();
  public final static String GDCM_PVRG_JPEG_EXECUTABLE = gdcmJNI.GDCM_PVRG_JPEG_EXECUTABLE_get();
  public final static String GDCM_KAKADU_EXPAND_EXECUTABLE = gdcmJNI.GDCM_KAKADU_EXPAND_EXECUTABLE_get();
  /**
   * The three numeric version parts arrive as ints, while the full and API versions below arrive
   * as strings.
   */
  public final static int GDCM_MAJOR_VERSION = gdcmJNI.GDCM_MAJOR_VERSION_get();
  public final static int GDCM_MINOR_VERSION = gdcmJNI.GDCM_MINOR_VERSION_get();
  public final static int GDCM_BUILD_VERSION = gdcmJNI.GDCM_BUILD_VERSION_get();
  public final static String GDCM_VERSION = gdcmJNI.GDCM_VERSION_get();
  public final static String GDCM_API_VERSION = gdcmJNI.GDCM_API_VERSION_get();
}
