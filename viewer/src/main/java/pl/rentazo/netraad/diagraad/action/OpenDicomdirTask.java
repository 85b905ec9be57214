/*
 * Runnable that calls openDicomdirChooser on the frame held by the given OpenDicomdirAction when
 * run.
 */
package pl.rentazo.netraad.diagraad.action;

final class OpenDicomdirTask implements Runnable {

	private OpenDicomdirAction action;

	/**
	 * 
	 * @param action
	 */
	OpenDicomdirTask(OpenDicomdirAction action) {
		this.action = action;
	}

	@Override
	public final void run() {
		action.window.openDicomdirChooser();
	}
}
