/*
 * Declares a checked exception type that adds no fields or constructors of its own.
 */
package pl.rentazo.netraad.diagraad.dicom.exception;

public final class DicomException extends Exception {

}
