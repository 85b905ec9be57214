/*
 * Checked exception with the three usual Exception constructors: none, message only, and message
 * with cause.
 */
package pl.rentazo.netraad.diagraad.recorder.core.exception;

public final class RecorderException extends Exception {
	public RecorderException() {
		super();
	}

	public RecorderException(String msg) {
		super(msg);
	}

	public RecorderException(String msg, Throwable t) {
		super(msg, t);
	}
}
