/*
 * Runs after a split pane reports a property change; only for proportions does it copy the source
 * pane's proportions to the viewer's series panes.
 */
package pl.rentazo.netraad.diagraad.ui;

import com.jidesoft.swing.JideSplitPane;

import java.beans.PropertyChangeEvent;

final class ProportionsRunnable implements Runnable {
	private PropertyChangeEvent evt;
	private ProportionsListener l;

	ProportionsRunnable(ProportionsListener l, PropertyChangeEvent evt) {
		this.l = l;
		this.evt = evt;
	}

	@Override
	public final void run() {
		if ("proportions".equals(this.evt.getPropertyName())) {
			double[] proportions = ((JideSplitPane) this.evt.getSource())
					.getProportions();
			// Copy the proportions to every series pane with a matching pane count
			for (JideSplitPane seriesPane : this.l.viewer.seriesPanes) {
				// A null array is applied to every pane; otherwise a pane with n children needs
				// n-1 values, e.g. 3 panes take 2 proportions.
				if (proportions == null
						|| proportions.length == seriesPane.getPaneCount() - 1) {
					seriesPane.setProportions(proportions);
				}
			}
		}
	}
}
