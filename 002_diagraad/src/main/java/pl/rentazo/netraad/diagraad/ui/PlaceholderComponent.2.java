package pl.rentazo.netraad.diagraad.ui;

import java.awt.Component;

/**
 * Empty lightweight component with no painting; the viewer argument is ignored.
 */
final class PlaceholderComponent extends Component {
	PlaceholderComponent(DicomViewerFrame viewer) {
	}
}
