/*
 * Checked exception DiagraadClient uses to report every failed server request.
 */
package pl.rentazo.netraad.diagraad.client;

public final class ClientException extends Exception {

	public ClientException() {
		super();
	}

	public ClientException(String message) {
		super(message);
	}
}
