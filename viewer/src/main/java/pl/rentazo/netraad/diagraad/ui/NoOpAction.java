/*
 * Placeholder menu entry that shows a label and does nothing when chosen; the customizer argument
 * is not kept.
 */
package pl.rentazo.netraad.diagraad.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class NoOpAction extends AbstractAction {
	NoOpAction(WindowLevelMenuCustomizer theCustomizer, String name) {
		super(name);
	}

	@Override
	public final void actionPerformed(ActionEvent ae) {
	}
}
