/*
 * Runnable that builds a new LicenseFrame2 on each run and makes it visible.
 */
package pl.rentazo.netraad.diagraad.ui;

final class ShowLicenseFrame2Task implements Runnable {

	@Override
	public final void run() {
		LicenseFrame2 licenseFrame = new LicenseFrame2();
		licenseFrame.setVisible(true);
	}
}
