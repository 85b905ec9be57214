/*
 * Channel tile that draws its image centred in its bounds and pairs it with a channel index. A
 * mouse press is remembered, and once a drag moves more than five pixels from it on either axis,
 * the component's transfer handler starts a move drag from that press. A release clears the
 * pending press. A tile without an image neither paints nor starts drags.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.TransferHandler;

final class ImageTile extends ImageCanvas implements MouseMotionListener {

    private MouseEvent pressEvent = null;

    /**
     * Channel index paired with the image; emptied tiles are given -1.
     */
    int index = -1;

    public ImageTile(ChannelSelectionView frame, Image image, int index) {
        super(frame, image);

        this.index = index;

        addMouseMotionListener(this);

        // Registers the standard cut, copy and paste actions under their own names, so bindings
        // that look up these names reach the TransferHandler actions.
        ActionMap map = getActionMap();
        map.put(TransferHandler.getCutAction().getValue(Action.NAME),
                TransferHandler.getCutAction());
        map.put(TransferHandler.getCopyAction().getValue(Action.NAME),
                TransferHandler.getCopyAction());
        map.put(TransferHandler.getPasteAction().getValue(Action.NAME),
                TransferHandler.getPasteAction());
    }

    @Override
    protected final void paintComponent(Graphics g) {

        if (image == null)
            return;

        int w = image.getWidth(this), h = image.getHeight(this);

        // Skips painting while the image size is still unknown, which getWidth and getHeight
        // report as -1.
        if ((w == -1) || (h == -1))
            return;

        int maxW = getWidth(), maxH = getHeight();
        // Centres the image: a 100 pixel wide image in a 140 pixel wide tile is drawn at x = 20.
        int x = (maxW - w) / 2, y = (maxH - h) / 2;

        g.drawImage(image, x, y, this);
    }

    public final void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return index;
    }

    public final Image getImage() {
        return image;
    }

    @Override
    public final void mouseMoved(MouseEvent e) {
    }

    @Override
    public final void mousePressed(MouseEvent e) {

        if (image == null)
            return;

        pressEvent = e;
        e.consume();
    }

    @Override
    public final void mouseDragged(MouseEvent e) {

        if (image == null)
            return;

        if (pressEvent != null) {
            e.consume();

            final int MIN_DISTANCE = 5;

            int dx = Math.abs(e.getX() - pressEvent.getX());
            int dy = Math.abs(e.getY() - pressEvent.getY());

            if ((dx > MIN_DISTANCE) || (dy > MIN_DISTANCE)) {

                JComponent component = (JComponent) e.getSource();
                TransferHandler handler = component.getTransferHandler();
                // Passes the stored press rather than the current drag event, so the drag starts
                // where the press happened; clearing it prevents a second export within the same
                // gesture.
                handler.exportAsDrag(component, pressEvent, TransferHandler.MOVE);
                pressEvent = null;
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        pressEvent = null;
    }
}/* ImageTile */
