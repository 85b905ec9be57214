/*
 * Supplies the password the licensing library uses to open the public key data, returned as a new
 * char array.
 */
package pl.rentazo.netraad.diagraad.license.provider;

import net.nicholaswilliams.java.licensing.encryption.PasswordProvider;

public final class PublicKeyPasswordProvider implements PasswordProvider {

	@Override
	public final char[] getPassword() {
		return "<public-key-password>".toCharArray();
	}

}
