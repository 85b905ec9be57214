package pl.rentazo.netraad.diagraad.license.provider;

import com.sun.jna.platform.win32.WinReg;

import net.nicholaswilliams.java.licensing.DeserializingLicenseProvider;

import org.apache.commons.codec.binary.Base64;

import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;

/**
 * Reads the licence line that LicenseRegistry.importKeyFile stored, under the value named by the
 * context. Returns null when no licence was imported.
 */
public final class LicenseProvider extends DeserializingLicenseProvider {

	private static final String KEY = "Software\\Classes\\Licenses\\43D098FC-1949-B300-0000-3200F0FCDE90";

	@Override
	protected final byte[] getLicenseData(Object context) {
		if (!LicenseRegistry.keyExists(WinReg.HKEY_LOCAL_MACHINE, KEY)
				|| !LicenseRegistry.valueExists(WinReg.HKEY_LOCAL_MACHINE, KEY, context.toString()))
			return null;
		return Base64.decodeBase64(LicenseRegistry.readStringValue(WinReg.HKEY_LOCAL_MACHINE, KEY, context.toString()));
	}

}
