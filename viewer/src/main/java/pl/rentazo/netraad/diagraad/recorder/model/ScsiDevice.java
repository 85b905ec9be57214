/*
 * Describes a drive by vendor, model and bus address, with "-" and "0,0,0" as placeholders until
 * set.
 */
package pl.rentazo.netraad.diagraad.recorder.model;

public final class ScsiDevice {
	private String vendor = "-";
	private String model = "-";
	private String address = "0,0,0";

	public final void setVendor(
			final String vendor) {
		this.vendor = vendor;
	}

	public final void setModel(
			final String model) {
		this.model = model;
	}

	public final String getAddress() {
		return this.address;
	}

	public final void setAddress(
			final String address) {
		this.address = address;
	}

	/**
	 * Only the model is trimmed: vendor "X", model "Y  " and address "1,0,0" give 'X' 'Y' (1,0,0).
	 */
	public final String describe() {
		return String.format("'%s' '%s' (%s)", this.vendor, this.model.trim(), this.address);
	}

	@Override
	public final String toString() {
		return this.describe();
	}

}
