/*
 * Focusable component that paints an image on a white background with an outline, red while it
 * owns keyboard focus and black otherwise. A mouse click requests focus, and gaining or losing
 * focus triggers a repaint so the outline colour follows the focus state. The other mouse events
 * do nothing.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.accessibility.Accessible;
import javax.swing.JComponent;

/**
 * Base widget for channel image rendering.
 */
class ImageCanvas extends JComponent implements FocusListener, MouseListener, Accessible {

    protected Image image;           /* channel icon image */

    public ImageCanvas(ChannelSelectionView frame, Image image) {

        super();

        this.image = image;

        setFocusable(true);

        addMouseListener(this);
        addFocusListener(this);
    }

    @Override
    protected void paintComponent(Graphics g) {

        // Draws on a copy of the graphics context so colour changes stay off the caller's context;
        // the copy is disposed at the end.
        Graphics grid = g.create();

        grid.setColor(Color.WHITE);
        // Without an image the fill and outline cover a fixed 125 by 125 square; with one they use
        // the image's reported size, which is -1 while that size is still unknown.
        grid.fillRect(0, 0, image == null ? 125 : image.getWidth(this),
                image == null ? 125 : image.getHeight(this));

        if (image != null)
            grid.drawImage(image, 0, 0, this);

        if (isFocusOwner())
            grid.setColor(Color.RED);
        else
            grid.setColor(Color.BLACK);

        grid.drawRect(0, 0, image == null ? 125 : image.getWidth(this),
                image == null ? 125 : image.getHeight(this));
        grid.dispose();
    }/* paintComponent() */

    @Override
    public void mouseClicked(MouseEvent e) {
        requestFocusInWindow();
    }

    @Override
    public void focusGained(FocusEvent e) {
        repaint();
    }

    @Override
    public void focusLost(FocusEvent e) {
        repaint();
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}/* ImageCanvas */
