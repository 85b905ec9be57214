/*
 * Turns a finished distance drag into a pixel spacing. It asks for the real length in millimetres
 * and divides that by the drag's pixel length. It then stores the result on the view state and
 * resets every overlay.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.util.List;

import javax.swing.JOptionPane;

import pl.rentazo.netraad.diagraad.ui.ImageViewState;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

public final class CalibrationTool extends DistanceTool
{
	@Override
	public final void onRelease(int x, int y)
	{
		measuring = false;
		
		int confirmation = 0;
		
		if (view.hasFullData())
			confirmation = JOptionPane.showConfirmDialog(
				null,
				Messages.calibration_confirm,
				Messages.confirmation,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
		
		// showConfirmDialog returns 0 for YES, so NO or closing the dialog abandons calibration.
		// Without full data, no question is asked.
		if (confirmation != 0)
		{
			view.clearRois();
			return;
		}
		
		final String n1;
		
		if ((n1 = JOptionPane.showInputDialog(Messages.get_size_in_mm)) == null)
		{
			view.clearRois();
			return;
		}
		
		try
		{
			final double nx = Math.abs(this.startX - this.endX);
			final double ny = Math.abs(this.startY - this.endY);
			
			// The length is truncated to whole pixels. For example, a 30 by 40 drag gives 50, so
			// entering 10 yields 0.2 per pixel. A zero length is thrown so that the catch reports
			// bad format.
			int nz = (int) (Math.sqrt(nx * nx + ny * ny));
			if (nz == 0)
				throw new IllegalArgumentException();
			
			double number = Double.parseDouble(n1);

			final ImageViewState image;
			(image = view.getViewState()).setPixelSpacing(number / nz);
			view.clearRois();
			final List<Annotation> list = view.getOverlays();
			view.enableMagnification(true);
			for (Annotation s : list)
			{
				s.reset();
			}
			
			JOptionPane.showMessageDialog(null, Messages.calibration_success);
		}
		catch (Exception exception)
		{
			view.clearRois();
			JOptionPane.showMessageDialog(null, Messages.bad_format);
		}
	}
}
