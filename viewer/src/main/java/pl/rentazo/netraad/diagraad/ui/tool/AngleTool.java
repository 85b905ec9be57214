/*
 * Turns pointer drags into a view rotation measured around the centre of the view. Each onDrag
 * works out the angle from the view centre to the view's current mouse position and applies it
 * through setRotation. It then replaces the overlay with a degree label and a line from the
 * centre, both placed at the drag point passed in. onRelease clears the ROIs again. The centre,
 * offset and size fields are rewritten on every drag and read nowhere else.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

import java.awt.Color;
import java.awt.Point;
import java.util.Vector;

import pl.rentazo.netraad.diagraad.ui.ScreenText;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;
import pl.rentazo.netraad.diagraad.ui.region.LineShape;
import pl.rentazo.netraad.diagraad.ui.region.Region;

public final class AngleTool extends AbstractTool {

    private final Vector<ScreenText> labels = new Vector<>();

    private Vector<Region> shapes = new Vector<>();

    private Point center = new Point();

    private int dx;

    private int dy;

    private int width;

    private int height;

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        return true;
    }

    @Override
    public final void onRelease(final int x, final int y) {
        this.view.clearRois();
    }

    @Override
    public final boolean onDrag(final int x, final int y) {
        this.height = this.view.getHeight();
        this.width = this.view.getWidth();
        final int posX = this.view.getMouseX();
        final int posY = this.view.getMouseY();
        this.center.setLocation(this.width / 2, this.height / 2);
        this.dx = posX - (int) this.center.getX();
        this.dy = posY - (int) this.center.getY();
        // atan of dx/dy, truncated to whole degrees, only gives the angle within a quadrant, and
        // the branches below map it to 0–360 clockwise from straight up. With the centre at
        // (400,300): (500,200) gives atan(-1)=-45, negated to 45; (500,400) gives 180-45=135;
        // (300,400) gives 180-(-45)=225; (300,200) gives 360-45=315.
        int angle = (int) Math.toDegrees(Math.atan(this.dx / (double) this.dy));

        if ((posX > this.center.x) && (posY < this.center.y)) {
            angle = -angle;
        } else if ((posX >= this.center.x) && (posY > this.center.y)) {
            angle = 180 - angle;
        } else if ((posX < this.center.x) && (posY >= this.center.y)) {
            angle = 180 - angle;
        } else if ((posX < this.center.x) && (posY < this.center.y)) {
            angle = 360 - angle;
        }

        // amount of rotation
        final int rotation = angle;

        this.view.setRotation(rotation);

        this.labels.clear();
        final ScreenText angleLabel = new ScreenText(Messages.angle + ": " + rotation + "\u00B0", x, y, Color.GREEN);
        this.labels.add(angleLabel);

        // render ROIs and annotations
        this.shapes.clear();
        final Point c = new Point(this.view.getWidth() / 2, this.view.getHeight() / 2);
        final LineShape l = new LineShape(c.x, c.y, c.x, c.y);
        l.setLabel("tickV");
        l.setColor(Color.ORANGE);
        l.setStartArrow(false);
        l.setEndArrow(false);
        this.shapes.add(l);
        final LineShape l2 = new LineShape(c.x, c.y, c.x, c.y);
        l2.setLabel("tickH");
        l2.setColor(Color.ORANGE);
        l2.setStartArrow(false);
        l2.setEndArrow(false);
        this.shapes.add(l2);
        final LineShape line = new LineShape(c.x, c.y, x, y);
        line.setColor(Color.ORANGE);
        line.setStartArrow(false);
        line.setEndArrow(false);
        this.shapes.add(line);
        // The ROIs go to the view as a fresh copy of shapes, but the labels vector itself is
        // passed, and the next drag clears and refills it.
        this.view.setRois(new Vector<>(this.shapes));
        this.view.setAnnotations(this.labels);
        return true;
    }

}
