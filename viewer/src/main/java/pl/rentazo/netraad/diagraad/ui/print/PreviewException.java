/*
 * Checked exception type, created either without a message or with a detail message.
 */
package pl.rentazo.netraad.diagraad.ui.print;

/**
 * Exception for print preview.
 */
@SuppressWarnings("serial")
public final class PreviewException extends Exception {
	
	public PreviewException() {
	}
	
	public PreviewException(String msg) {
		super(msg);
	}
}
