/*
 * Gives access to a crypto factory for a chosen library and asks it for a CMS provider. Factory
 * and provider come back as non-owning wrappers, and null when native code returns address 0.
 * CryptoLib maps library names to native integer codes passed to GetFactoryInstance.
 */
package gdcm;

public class CryptoFactory {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected CryptoFactory(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CryptoFactory obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * No finalize() calls this. The getters here build only non-owning wrappers, so for them delete
   * just zeroes the address. It throws only for a wrapper built as owning through the protected
   * constructor, because the native destructor is not public.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

  public CryptographicMessageSyntax CreateCMSProvider() {
    // A zero address means no provider and yields null; otherwise the provider is wrapped as
    // non-owning.
    long cPtr = gdcmJNI.CryptoFactory_CreateCMSProvider(swigCPtr, this);
    return (cPtr == 0) ? null : new CryptographicMessageSyntax(cPtr, false);
  }

  public static CryptoFactory GetFactoryInstance(CryptoLib cryptolib) {
    // The enum's native code is what crosses into native code; a null cryptolib throws
    // NullPointerException at swigValue().
    long cPtr = gdcmJNI.CryptoFactory_GetFactoryInstance__SWIG_0(cryptolib.swigValue());
    return (cPtr == 0) ? null : new CryptoFactory(cPtr, false);
  }

  public static CryptoFactory GetFactoryInstance() {
    long cPtr = gdcmJNI.CryptoFactory_GetFactoryInstance__SWIG_1();
    return (cPtr == 0) ? null : new CryptoFactory(cPtr, false);
  }

  public final static class CryptoLib {
    /**
     * Every constant takes its code from native code, so their Java order says nothing about their
     * numeric values.
     */
    public final static CryptoLib DEFAULT = new CryptoLib("DEFAULT", gdcmJNI.CryptoFactory_DEFAULT_get());
    public final static CryptoLib OPENSSL = new CryptoLib("OPENSSL", gdcmJNI.CryptoFactory_OPENSSL_get());
    public final static CryptoLib CAPI = new CryptoLib("CAPI", gdcmJNI.CryptoFactory_CAPI_get());
    public final static CryptoLib OPENSSLP7 = new CryptoLib("OPENSSLP7", gdcmJNI.CryptoFactory_OPENSSLP7_get());

    public final int swigValue() {
      return swigValue;
    }

    public String toString() {
      return swigName;
    }

    public static CryptoLib swigToEnum(int swigValue) {
      // If the native codes equal their positions in swigValues, the lookup is a direct index;
      // otherwise it scans, and an unmatched code throws IllegalArgumentException.
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (int i = 0; i < swigValues.length; i++)
        if (swigValues[i].swigValue == swigValue)
          return swigValues[i];
      throw new IllegalArgumentException("No enum " + CryptoLib.class + " with value " + swigValue);
    }

    private CryptoLib(String swigName) {
      this.swigName = swigName;
      this.swigValue = swigNext++;
    }

    private CryptoLib(String swigName, int swigValue) {
      this.swigName = swigName;
      this.swigValue = swigValue;
      swigNext = swigValue+1;
    }

    private CryptoLib(String swigName, CryptoLib swigEnum) {
      this.swigName = swigName;
      this.swigValue = swigEnum.swigValue;
      swigNext = this.swigValue+1;
    }

    private static CryptoLib[] swigValues = { DEFAULT, OPENSSL, CAPI, OPENSSLP7 };
    private static int swigNext = 0;
    private final int swigValue;
    private final String swigName;
  }

}
