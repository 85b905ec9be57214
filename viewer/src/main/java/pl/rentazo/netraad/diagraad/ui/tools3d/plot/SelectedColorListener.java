/*
 * Handles OK in the double-click colour dialog. It recolours the point the handler last released,
 * using 0–1 components rounded to two decimals. It then rebuilds the volume view's transfer
 * functions without rendering.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.plot;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

/**
 * Applies a picked color to the selected control point.
 */
final class SelectedColorListener implements ActionListener
{
    private JColorChooser chooser;
    private MouseEvent event;
    private ControlPointMouseHandler owner;

    SelectedColorListener(ControlPointMouseHandler mouseAdapter, JColorChooser colorChooser, MouseEvent e)
    {
        this.owner = mouseAdapter;
        this.chooser = colorChooser;
        this.event = e;
    }

    public void actionPerformed(ActionEvent e)
    {
        double red = chooser.getColor().getRed();
        double green = chooser.getColor().getGreen();
        double blue = chooser.getColor().getBlue();
        owner.transferModel.setModified(true);
        // This is the handler's kept index rather than the model's selection, which the release
        // has already reset to -1; a negative value skips the update.
        int selectedIndex = owner.selectedIndex;
        if (selectedIndex >= 0)
        {
            Point viewPoint = event.getPoint();
            ControlPointModel model = owner.transferModel;
            owner.canvas.pixelToData(viewPoint);
            // A green of 200 gives 200/255, about 0.7843, which is stored as 0.78.
            model.setControlPointColor(selectedIndex,
                ControlPointMouseHandler.roundValue(red / 255d, 2),
                ControlPointMouseHandler.roundValue(green / 255d, 2),
                ControlPointMouseHandler.roundValue(blue / 255d, 2));
            owner.volumeView.applyControlPoints(owner.transferModel, false);
        }
    }
}
