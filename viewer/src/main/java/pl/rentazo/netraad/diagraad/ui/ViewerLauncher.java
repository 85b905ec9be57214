/*
 * Creates a DicomViewer and stores it as DicomViewer.instance when run.
 */
package pl.rentazo.netraad.diagraad.ui;

final class ViewerLauncher implements Runnable
{
	private String[] args;

	ViewerLauncher(final String[] arguments)
	{
		super();
		args = arguments;
	}

	public final void run()
	{
		DicomViewer.instance = new DicomViewer();
		
		
	}
}
