/*
 * Base tool whose event handlers do nothing and report each event as unhandled, so subclasses
 * override only what they need. It also keeps the image panel passed to setView.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;

public abstract class AbstractTool implements Tool {

	protected ImageViewPanel view;
	
	public AbstractTool() {}

	@Override
	public void onDoubleClick(final MouseEvent e) {
	}

	@Override
	public boolean onStartDraw(final int x, final int y) {
		return false;
	}

	@Override
	public void onRelease(final int x, final int y) {
	}

	@Override
	public boolean onDrag(final int x, final int y) {
        return false;
	}

	@Override
	public boolean onPress(final int x, final int y) {
		return false;
	}

	@Override
	public void onKeyTyped(final KeyEvent e) {
	}

	public final ImageViewPanel getView() {
		return this.view;
	}

	@Override
	public void setView(final ImageViewPanel view) {
		this.view = view;
	}

	/**
	 * Requires setView first. Slope and intercept strings are parsed on every call; for example,
	 * slope 1, intercept -1024 and x 1000 give -24.
	 */
	protected final double toValue(final int x) {
		DicomImage i = this.view.getImage();
		return Double.parseDouble(i.getRescaleSlope()) * (double)x + Double.parseDouble(i.getRescaleIntercept());
	}

}
