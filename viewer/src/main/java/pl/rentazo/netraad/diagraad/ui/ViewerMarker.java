/*
 * Declares no methods, so implementing it only tags a type.
 */
package pl.rentazo.netraad.diagraad.ui;

public interface ViewerMarker {

}
