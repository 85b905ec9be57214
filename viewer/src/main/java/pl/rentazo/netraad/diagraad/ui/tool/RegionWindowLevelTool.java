/*
 * Uses the rectangle drawn through ShapeTool once to set window and level from the pixel values
 * inside it. The rectangle is then dropped from the overlays.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Rectangle;
import java.util.List;

import pl.rentazo.netraad.diagraad.dicom.DicomImage;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;

public final class RegionWindowLevelTool extends ShapeTool
{
	public RegionWindowLevelTool(Annotation s)
	{
		super(s);
	}

	@Override
	public final void onRelease(int x, int y)
	{
		super.onRelease(x, y);
		final Annotation s = getSelected();
		final List<Annotation> list = view.getOverlays();
		clearSelected(null);

		list.remove(s);
		
		if (s == null)
			return;
		
		final Rectangle r = s.getBounds();
		final DicomImage image = view.getImage();
		int min = Integer.MAX_VALUE;
		int max = Integer.MIN_VALUE;
		// A 1 by 1 box is a plain click and leaves the window unchanged. Otherwise, values
		// spanning 100 to 300 give level 200 and window 200.
		if (s.getBounds().width != 1 || s.getBounds().height != 1)
		{
			for (int j = r.y; j < r.y + r.height; j++)
			{
				for (int i = r.x; i < r.x + r.width; i++)
				{
					int vu = (int)toValue(image.getPixel(i,j));
					if (min > vu)
						min = vu;
					if (max < vu)
						max = vu;
				}
			}
		
			int level = (max + min) / 2;
			int window = max - min;
			
			view.setWindow(window, level);
		}
	}

	@Override
	public final boolean onPress(int x, int y)
	{
		return false;
	}
}
