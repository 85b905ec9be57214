/*
 * Runnable that, like ShowLicenseFrameTask, obtains LicenseFrame.getInstance(null) and makes it
 * visible.
 */
package pl.rentazo.netraad.diagraad.ui;

final class ShowLicenseFrameTaskAlt implements Runnable {

	@Override
	public final void run() {
		LicenseFrame licenseFrame = LicenseFrame.getInstance(null);
		licenseFrame.setVisible(true);
	}

}
