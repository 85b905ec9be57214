package pl.rentazo.netraad.diagraad.license.provider;

import net.nicholaswilliams.java.licensing.exception.KeyNotFoundException;

/**
 * The licence public key is not part of this repository, so no key data is provided.
 */
public final class PublicKeyDataProvider implements net.nicholaswilliams.java.licensing.encryption.PublicKeyDataProvider {

	@Override
	public final byte[] getEncryptedPublicKeyData() throws KeyNotFoundException {
		throw new KeyNotFoundException("The licence public key is not available.");
	}

}
