/*
 * Handles OK in the right-click colour dialog. It scales the chosen 0–255 colour to 0–1 components
 * and inserts a control point at the data position of the original click. It then rebuilds the
 * volume view's transfer functions without rendering.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.plot;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import javax.swing.JColorChooser;

import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;

/** Inserts a control point with the picked color at the clicked position. */
final class NearestColorListener implements ActionListener
{
    private JColorChooser chooser;
    private MouseEvent event;
    private ControlPointMouseHandler owner;

    NearestColorListener(ControlPointMouseHandler mouseAdapter, JColorChooser colorChooser, MouseEvent e)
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
        Point viewPoint = event.getPoint();
        ControlPoint controlPoint = owner.canvas.pixelToData(viewPoint);
        owner.transferModel.setModified(true);
        ControlPoint[] sampleCP = owner.transferModel.getControlPoints();
        // Dividing by 255 maps a red of 255 to 1.0 and a red of 51 to 0.2.
        owner.transferModel.insertControlPoint(sampleCP, controlPoint, red / 255.0d, green / 255.0d, blue / 255.0d);
        owner.transferModel.getControlPoints();
        // Passing false refills the functions without rendering, so the new point shows on the
        // next render.
        owner.volumeView.applyControlPoints(owner.transferModel, false);
    }
}
