/*
 * Enumerates three disc kinds, CD, DVD and BD, with no extra data.
 */
package pl.rentazo.netraad.diagraad.recorder.core.disc;

public enum DiscType {CD, DVD, BD}
