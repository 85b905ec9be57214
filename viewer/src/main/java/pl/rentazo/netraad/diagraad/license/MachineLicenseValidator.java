/*
 * Binds a license to the Windows machine it runs on by requiring the license product key to equal
 * the MachineGuid registry value, which is read once when the class loads.
 */
package pl.rentazo.netraad.diagraad.license;

import com.sun.jna.platform.win32.WinReg;

import net.nicholaswilliams.java.licensing.License;
import net.nicholaswilliams.java.licensing.LicenseValidator;
import net.nicholaswilliams.java.licensing.exception.InvalidLicenseException;

import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;

public final class MachineLicenseValidator implements LicenseValidator {

	private static String machineGuid = LicenseRegistry.readStringValue(WinReg.HKEY_LOCAL_MACHINE, "Software\\Microsoft\\Cryptography", "MachineGuid");
	
	@Override
	public final void validateLicense(License license) {

		// A null license is treated as a caller error, not as an invalid license.
		if (license == null) {
			throw new IllegalArgumentException("license cannot be null");
		}
		
		if (!machineGuid.equals(license.getProductKey())) throw new InvalidLicenseException();
	}
	
	public static String getMachineGuid() { return machineGuid; }
}
