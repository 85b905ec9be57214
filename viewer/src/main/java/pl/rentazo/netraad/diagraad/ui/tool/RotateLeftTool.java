/*
 * Each press calls rotateBy(-90) once on the view; no other event is overridden.
 */
package pl.rentazo.netraad.diagraad.ui.tool;

/**
 * Rotates the view by -90 degrees.
 *
 */
public final class RotateLeftTool extends AbstractTool {

    @Override
    public final boolean onStartDraw(final int x, final int y) {
        this.view.rotateBy(-90);
        return true;
    }

}
