/*
 * Empty AWT component; the constructor ignores the viewer it receives.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;

final class PlaceholderComponent extends Component {
	PlaceholderComponent(DicomViewerFrame viewer) {
	}
}
