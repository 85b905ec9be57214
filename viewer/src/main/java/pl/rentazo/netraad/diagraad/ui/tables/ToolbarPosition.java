package pl.rentazo.netraad.diagraad.ui.tables;

/**
 * Side of the frame where the thumbnails are shown.
 */
public enum ToolbarPosition {
	WEST, NORTH, EAST, SOUTH
}
