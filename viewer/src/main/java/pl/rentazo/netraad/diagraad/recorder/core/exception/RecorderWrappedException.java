/*
 * Checked exception for wrapping a cause; it offers only the no-argument and message-with-cause
 * constructors.
 */
package pl.rentazo.netraad.diagraad.recorder.core.exception;

public final class RecorderWrappedException extends Exception {
	public RecorderWrappedException() {
		super();
	}

	public RecorderWrappedException(String msg, Throwable t) {
		super(msg, t);
	}
}
