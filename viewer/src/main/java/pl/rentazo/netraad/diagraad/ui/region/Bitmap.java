package pl.rentazo.netraad.diagraad.ui.region;

/**
 * Byte mask of width x height pixels, one byte a pixel, row by row.
 */
public final class Bitmap {

	private final int width;

	private final int height;

	private final byte[] data;

	public Bitmap(int width, int height) {
		this.width = width;
		this.height = height;
		this.data = new byte[width * height];
	}

	public final byte[] getData() {
		return data;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}
}
