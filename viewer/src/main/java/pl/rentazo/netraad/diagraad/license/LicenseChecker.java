/*
 * Loads and checks a signed license through the licensing library's LicenseManager, which is set
 * up once in a lazily created singleton. The constructor registers the public key data, key
 * password and license providers, plus a validator bound to this machine, in
 * LicenseManagerProperties before it fetches the manager. Callers run loadLicense first, then
 * isLicenseValid, isExpired or isPerpetual on the license it loaded. The decryptFailed and
 * signatureInvalid flags record why a load failed. getExpirationLimit separately works out a
 * deadline from a timestamp kept by LicenseRegistry.
 */
package pl.rentazo.netraad.diagraad.license;

import java.util.Calendar;
import java.util.Date;

import net.nicholaswilliams.java.licensing.License;
import net.nicholaswilliams.java.licensing.LicenseManager;
import net.nicholaswilliams.java.licensing.LicenseManagerProperties;
import net.nicholaswilliams.java.licensing.exception.AlgorithmNotSupportedException;
import net.nicholaswilliams.java.licensing.exception.CorruptSignatureException;
import net.nicholaswilliams.java.licensing.exception.FailedToDecryptException;
import net.nicholaswilliams.java.licensing.exception.InappropriateKeyException;
import net.nicholaswilliams.java.licensing.exception.InappropriateKeySpecificationException;
import net.nicholaswilliams.java.licensing.exception.InvalidLicenseException;
import net.nicholaswilliams.java.licensing.exception.InvalidSignatureException;
import net.nicholaswilliams.java.licensing.exception.KeyNotFoundException;
import net.nicholaswilliams.java.licensing.exception.ObjectDeserializationException;
import net.nicholaswilliams.java.licensing.exception.ObjectTypeNotExpectedException;

import pl.rentazo.netraad.diagraad.filter.LicenseRegistry;
import pl.rentazo.netraad.diagraad.license.provider.LicenseProvider;
import pl.rentazo.netraad.diagraad.license.provider.PublicKeyDataProvider;
import pl.rentazo.netraad.diagraad.license.provider.PublicKeyPasswordProvider;

public final class LicenseChecker {

	private LicenseManager licenseManager;
	private License license;
	private PublicKeyDataProvider publicKeyDataProvider;
	private PublicKeyPasswordProvider passwordProvider;
	private LicenseProvider licenseProvider;

	private static LicenseChecker instance;
	
	/**
	 * Set when loading fails with a decryption, unexpected object type or deserialization error;
	 * nothing in this class clears it, so it stays true after a later successful load.
	 */
	private boolean decryptFailed = false;
	/**
	 * Set only when the license signature does not verify.
	 */
	private boolean signatureInvalid = false;
	

	private LicenseChecker() {
		publicKeyDataProvider = new PublicKeyDataProvider();
		passwordProvider = new PublicKeyPasswordProvider();
		licenseProvider = new LicenseProvider();

		// These are registered globally, so these providers and MachineLicenseValidator apply to
		// the LicenseManager obtained below.
		LicenseManagerProperties.setPublicKeyDataProvider(publicKeyDataProvider);
		LicenseManagerProperties.setPublicKeyPasswordProvider(passwordProvider);
		LicenseManagerProperties.setLicenseProvider(licenseProvider);
		LicenseManagerProperties.setLicenseValidator(new MachineLicenseValidator());

		licenseManager = LicenseManager.getInstance();
	}

	/**
	 * Creates the checker on the first call and returns that same object on every later call.
	 */
	public static LicenseChecker getInstance() {
		if (instance == null) instance = new LicenseChecker();
		return instance;
	}

	/**
	 * Fetches and decodes the license under a fixed identifier through the registered
	 * LicenseProvider, and returns true only when a non-null license results. Every library
	 * failure returns false; signature and decryption failures also set the matching flag so
	 * callers can tell them apart.
	 */
	public final boolean loadLicense() {

		try {
			license = licenseManager.getLicense("03025");
		}
		catch (KeyNotFoundException e) { e.printStackTrace();	return false; }
		catch (AlgorithmNotSupportedException e) { e.printStackTrace();	return false; }
		catch (InappropriateKeySpecificationException e) { e.printStackTrace();	return false; }
		catch (InappropriateKeyException e) { e.printStackTrace();	return false; }
		catch (CorruptSignatureException e) { e.printStackTrace(); return false; }
		catch (InvalidSignatureException e) { e.printStackTrace(); signatureInvalid = true; return false; }
		catch (FailedToDecryptException e) { e.printStackTrace(); decryptFailed = true; return false; }
		catch (ObjectTypeNotExpectedException e) { decryptFailed = true; return false;}
		catch (ObjectDeserializationException e) { decryptFailed = true; return false; }

		if (license != null) return true;
		return false;
	}

	/**
	 * Delegates to the manager, which applies the validator registered in the constructor; an
	 * InvalidLicenseException, for example a product key that differs from the machine GUID, gives
	 * false.
	 */
	public final boolean isLicenseValid() {

		try {
			licenseManager.validateLicense(license);
		} catch (InvalidLicenseException e) {
			return false;
		}
		return true;
	}

	/**
	 * Not expired when the current time lies inclusively between goodAfter and goodBefore, or when
	 * goodBefore is -1. Example: with goodAfter 1000 and goodBefore 2000, now 2000 gives false and
	 * now 2001 gives true. Needs a license from loadLicense.
	 */
	public final boolean isExpired() {
		if ((System.currentTimeMillis() >= license.getGoodAfterDate()
				&& System.currentTimeMillis() <= license.getGoodBeforeDate()) || license.getGoodBeforeDate() == -1) {
			return false;
		}
		return true;
	}

	/**
	 * A goodBefore date of -1 marks a license with no end date.
	 */
	public final boolean isPerpetual() {
		if (license.getGoodBeforeDate() == -1) return true;
		return false;
	}

	public final PublicKeyDataProvider getPublicKeyDataProvider() {
		return publicKeyDataProvider;
	}

	public final PublicKeyPasswordProvider getPasswordProvider() {
		return passwordProvider;
	}

	public final License getLicense() {
		return license;
	}

	public final boolean isDecryptFailed() {
		return decryptFailed;
	}

	public final boolean isSignatureInvalid() {
		return signatureInvalid;
	}
	
    // End of the day (23:59) 45 days after the stored timestamp
    public static long getExpirationLimit() {

        // Example: a timestamp at 08:15:30 on day 10 of a 31-day month becomes 23:59:30 that day,
        // then day 24 of the following month.
        Date ts = new Date(LicenseRegistry.getTimestamp());

        Calendar c = Calendar.getInstance();
        c.setTime(ts);

        // Only the hour and minute are set, so the seconds and milliseconds of the stored
        // timestamp remain.
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);

        // Adding to DAY_OF_MONTH carries over into later months and years as needed.
        c.add(Calendar.DAY_OF_MONTH, 45);

        return c.getTimeInMillis();
    }	
}
