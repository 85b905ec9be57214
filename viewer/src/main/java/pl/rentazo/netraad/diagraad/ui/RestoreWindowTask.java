/*
 * Brings the given frame back on Windows: it takes the native window handle through JNA, asks
 * User32 to show it and make it the foreground window, then sets the Swing frame's extended state.
 * Other platforms skip all of it.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef.HWND;

import javax.swing.JFrame;

final class RestoreWindowTask implements Runnable {

	private JFrame frame;

	RestoreWindowTask(DicomViewer viewer, JFrame frame) {
		this.frame = frame;
	}

	@Override
	public final void run() {
		if (Platform.isWindows()) {
			DicomViewer.log.info("Restoring window...");
			Pointer pointer = Native.getWindowPointer(this.frame);
			HWND htmlHwnd = new HWND(pointer);
			User32.INSTANCE.ShowWindow(htmlHwnd, 9);
			User32.INSTANCE.SetForegroundWindow(htmlHwnd);
			this.frame.setExtendedState(6);
		}
	}
}
