/*
 * Mouse handler for the transfer-function graph. A left press selects the control point nearest in
 * pixels and a drag moves it through the model. The release commits the move, or removes the point
 * when inhibited, and rebuilds the volume view's transfer functions with an immediate render. A
 * left double-click opens a colour chooser that recolours the last released point through
 * SelectedColorListener. A right click opens one that inserts a coloured point at the click
 * through NearestColorListener. The constructor registers the handler on the graph panel.
 */
package pl.rentazo.netraad.diagraad.ui.tools3d.plot;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JPanel;

import pl.rentazo.netraad.diagraad.ui.tools3d.VolumeView;
import pl.rentazo.netraad.diagraad.ui.tools3d.curve.ControlPoint;

/**
 * Handles mouse interaction with control points.
 */
public final class ControlPointMouseHandler implements MouseListener, MouseMotionListener
{
    /**
     * These fields are package-visible so the two colour listeners can reach the model, panel and
     * view.
     */
    ControlPointModel transferModel;
    GraphPanel canvas;
    VolumeView volumeView;
    /**
     * Last selected index (persisted after mouse release)
     */
    int selectedIndex;
    /**
     * While true, clicks and drags are ignored and a release deletes the selected point instead of
     * moving it.
     */
    private boolean inhibited;

    public ControlPointMouseHandler(ControlPointModel model,
                                    GraphPanel canvas,
                                    JPanel volume)
    {
        this.transferModel = model;
        // The panel passed in must be a VolumeView, or this cast fails.
        this.volumeView = (VolumeView) volume;
        this.canvas = canvas;
        this.canvas.addMouseListener(this);
        this.canvas.addMouseMotionListener(this);
        this.inhibited = false;
    }

    public void mouseClicked(MouseEvent e)
    {
        if (this.inhibited)
        {
            return;
        }
        if (e.getButton() == MouseEvent.BUTTON1)
        {
            // AWT delivers press and release before click, so by the second click selectedIndex
            // already holds the point just released.
            if (e.getClickCount() == 2)
            {
                JColorChooser colorChooser = new JColorChooser();
                colorChooser.setPreviewPanel(new JPanel());
                JDialog dialog = JColorChooser.createDialog(
                    null, // parent
                    "Color Chooser", // title
                    true, // modal
                    colorChooser, // colorChooser
                    new SelectedColorListener(this, colorChooser, e), // ok button handler
                    null); // cancel button handler
                dialog.setVisible(true);
            }
        }
        // Any right click opens the insert dialog, and selects nothing, because mousePressed
        // returns early for buttons other than the first.
        if (e.getButton() == MouseEvent.BUTTON3)
        {
            JColorChooser colorChooser = new JColorChooser();
            colorChooser.setPreviewPanel(new JPanel());
            JDialog dialog = JColorChooser.createDialog(
                    volumeView.getParent(), // parent
                    "Color Chooser", // title
                    true, colorChooser, // colorChooser
                    new NearestColorListener(this, colorChooser, e), // ok button handler
                    null); // cancel button handler
            dialog.setVisible(true);
        }
    }

    public void mousePressed(MouseEvent e)
    {
        if (e.getButton() != MouseEvent.BUTTON1)
        {
            return;
        }
        Point2D point = e.getPoint();
        ControlPoint[] points = transferModel.getControlPoints();
        int nearest = -1;
        double nearestDistance = Double.MAX_VALUE;
        // Linear scan in pixel space; points drawn 3 and 10 pixels from the cursor make the first
        // one nearest, and on a tie the lower index wins because the test is strict. An empty
        // model leaves nearest at -1, so nothing is selected.
        for (int i = 0; i < points.length; i++)
        {
            double distance = point.distance(canvas.dataToPixel(points[i]));
            if (distance < nearestDistance)
            {
                nearest = i;
                nearestDistance = distance;
            }
        }
        transferModel.setModified(true);
        if (nearest >= 0 && nearest < points.length)
        {
            if (nearest != transferModel.getSelectedIndex())
            {
                transferModel.setSelectedIndex(nearest);
            }
        }
    }

    /**
     * Only the release rebuilds the transfer functions and renders, so drags change the model
     * without re-rendering the volume.
     */
    public void mouseReleased(MouseEvent e)
    {
        int controlPointIndex = transferModel.getSelectedIndex();
        if (controlPointIndex >= 0)
        {
            if (this.inhibited)
            {
                transferModel.removeControlPoint(transferModel.getSelectedIndex());
            }
            else
            {
                Point pixelPoint = e.getPoint();
                ControlPoint panelPoint = canvas.pixelToData(pixelPoint);
                transferModel.moveControlPoint(controlPointIndex, panelPoint);
            }
            volumeView.applyControlPoints(transferModel, true);
            // The index is kept for a later double-click recolour; clearing the model selection
            // afterwards means a release with no selecting press does nothing.
            this.selectedIndex = transferModel.getSelectedIndex();
            transferModel.setModified(false);
            transferModel.setSelectedIndex(-1);
        }
        // Clears the modified flag left by a press that selected no point.
        if (transferModel.isModified())
        {
            transferModel.setModified(false);
        }
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mouseDragged(MouseEvent e)
    {
        if (this.inhibited)
        {
            return;
        }
        transferModel.setModified(true);
        int index = transferModel.getSelectedIndex();
        if (index >= 0)
        {
            Point pixelPoint = e.getPoint();
            ControlPoint panelPoint = canvas.pixelToData(pixelPoint);
            // Each drag event moves the point to the data position under the cursor.
            transferModel.moveControlPoint(index, panelPoint);
        }
    }

    public void mouseMoved(MouseEvent e)
    {
    }

    /**
     * Scales by 100, rounds half up with Math.round and divides back; 128/255, about 0.50196,
     * becomes 50.196, then 50, then 0.5.
     */
    public static double roundValue(double value, int places)
    {
        long factor = (long) Math.pow(10, 2);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Switches the release between moving and deleting the selected point, and blocks clicks and
     * drags while true.
     */
    public void setInhibited(boolean inhibited)
    {
        this.inhibited = inhibited;
    }
}
