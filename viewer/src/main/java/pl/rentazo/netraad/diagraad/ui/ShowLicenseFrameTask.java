/*
 * Runnable that obtains the frame from LicenseFrame.getInstance(null) and makes it visible on the
 * thread that runs it.
 */
package pl.rentazo.netraad.diagraad.ui;

/**
 * Shows the license frame.
 */
final class ShowLicenseFrameTask implements Runnable {

	@Override
	public final void run() {
		LicenseFrame licenseFrame = LicenseFrame.getInstance(null);
		licenseFrame.setVisible(true);
	}
}
