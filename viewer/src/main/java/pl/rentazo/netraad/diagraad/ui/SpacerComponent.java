/*
 * An empty Component subclass with no behaviour of its own; its constructor ignores the viewer
 * argument.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;

final class SpacerComponent extends Component {
	SpacerComponent(DicomViewerFrame viewer) {
	}
}
