package pl.rentazo.netraad.diagraad.ui.model;

import java.awt.geom.AffineTransform;

import pl.rentazo.netraad.diagraad.ui.ImageViewPanel;
import pl.rentazo.netraad.diagraad.ui.cursor.Annotation;
import pl.rentazo.netraad.diagraad.ui.cursor.ImageLabel;
import pl.rentazo.netraad.diagraad.ui.cursor.ResizableRectangle;
import pl.rentazo.netraad.diagraad.ui.messages.Messages;

/**
 * Template of a text comment: each copy is an editable text box, edited with a double click.
 */
public final class CommentShape extends ResizableRectangle {

    public CommentShape(final AffineTransform transform) {
        super();
    }

    @Override
    public Annotation copy(final int x, final int y, final ImageViewPanel context) {
        final ImageLabel label = new ImageLabel(x, y, context, Messages.comment);
        label.setEditable(true);
        return label;
    }
}
